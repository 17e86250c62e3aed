package com.amazon.aws.awsie.version;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Utility class for getting and writing out version details
 */
public class SnowballVersionUtility {

    /**
     * The reference to the main logger for all statements in this class and subclasses.
     */
    public static Logger logger = Logger.getLogger(SnowballVersion.class);

    private SnowballVersionUtility() {
        // prevent instantiation
    }

    /**
     * Return the version of the release read from the resource at versionFilePath,
     * using prefix for the property names. @see #SnowballVersion
     */
    public static SnowballVersion getVersion(final String prefix, final String versionFilePath) throws SnowballServiceException {
        logger.debug("Trying to load resource: " + versionFilePath);

        // Looked up through the class loader, so versionFilePath is relative to the classpath
        // root. A missing resource gives null rather than an exception.
        final InputStream versionResourceStream = SnowballVersion.class.getClassLoader().getResourceAsStream(versionFilePath);

        // A missing resource and an unreadable one both surface as SnowballServiceException. Only
        // the read failure carries a cause.
        if (versionResourceStream == null) {
            throw new SnowballServiceException("Snowball version information not found.");
        }
        try {
            return SnowballVersion.fromStream(versionResourceStream, prefix);
        } catch (final IOException e) {
            throw new SnowballServiceException("Unable to read version information from resource stream.", e);
        } finally {
            try {
                versionResourceStream.close();
            } catch (final IOException e) {
                logger.debug("Unable to close version resource stream.", e);
            }
        }
    }
}
