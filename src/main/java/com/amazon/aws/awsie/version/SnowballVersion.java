package com.amazon.aws.awsie.version;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class for holding snowball version information.
 */
public class SnowballVersion {

    /**
     * The reference to the main logger for all statements in this class and subclasses.
     */
    private static final Logger logger = Logger.getLogger(SnowballVersion.class);

    /**
     * These defaults stay when the properties lack the matching key.
     */
    private String version = "Unknown";
    private String revision = "Unknown";
    private String build = "DevBuild";
    private String dumpTruckCompatibilityVersion = "Unknown";

    private String prefix;


    /**
     * Creates snowball version object from stream.
     * @param is The input stream
     *
     * @param prefix the prefix of each property eg. presign
     * @return The snowball version object.
     * @throws IOException If there are issues reading the stream.
     */
    public static SnowballVersion fromStream(final InputStream is, final String prefix) throws IOException {
        final SnowballVersion sv = new SnowballVersion();
        sv.init(is, prefix);
        return sv;
    }

    /**
     * Properties.load leaves the stream open, so closing it falls to the caller.
     */
    private void init(InputStream versionInputStream, final String prefix) throws IOException {

        this.prefix = prefix;

        final Properties p = new Properties();
        p.load(versionInputStream);

        // Keys are the prefix plus a suffix, e.g. prefix presign reads presign.version,
        // presign.revision and presign.build.
        version = p.getProperty(this.prefix + ".version", version);

        revision = p.getProperty(this.prefix + ".revision", revision);

        dumpTruckCompatibilityVersion = p.getProperty(this.prefix + ".dumpTruckCompatibilityVersion", dumpTruckCompatibilityVersion);

        // Same effect as passing build as the default: only a key that is present replaces
        // DevBuild.
        final String pBuild = p.getProperty(this.prefix + ".build");
        if (pBuild != null) {
            build = pBuild;
        }

        logger.debug(this.toString());
    }

    @Override
    public String toString() {
        return "SnowballVersion{" +
                "version='" + version + '\'' +
                ", revision='" + revision + '\'' +
                ", build='" + build + '\'' +
                ", dumpTruckCompatibilityVersion='" + dumpTruckCompatibilityVersion + '\'' +
                '}';
    }

    public String getVersion() {
        return version;
    }

    public String getRevision() {
        return revision;
    }

    public String getBuild() {
        return build;
    }

    public String getDumpTruckCompatibilityVersion() {
        return dumpTruckCompatibilityVersion;
    }
}
