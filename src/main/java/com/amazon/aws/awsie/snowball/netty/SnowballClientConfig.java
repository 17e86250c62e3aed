/*
 * Holds the connection settings for a server (host, port, device id and retry settings) and writes
 * the manifest's client certificate, client key and root certificate as files into a directory. A
 * TLS client then reads them back through getClientCertFile, getClientKeyFile and getRootCertFile.
 * The factories create a fresh temporary directory, and two of them default the port to 8080; the
 * public constructor accepts any directory and reuses files already in it. Except on Windows,
 * permission bits are set on the directory and on each file before data is written.
 * deleteTempFiles removes the directory with its contents.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.SystemUtils;

/*
 * Wraps the certs into a class
 */
public class SnowballClientConfig {
    public static final int DEFAULT_PORT = 8080;
    private static final String CLIENT_CERT_FILENAME = "client-cert";
    private static final String CLIENT_KEY_FILENAME = "client-key";
    private static final String ROOT_CERT_FILENAME = "root-cert";
    private static final String IO_ERROR_MESSAGE = "Failed to extract certificates from manifest.";

    private final String host;
    private final int port;
    private final String snowballId;
    private final Path tempCertsPath;

    private final RequestRetrierConfig config;

    public static SnowballClientConfig newWithTempCertsPath(final String host, final FrostyManifest manifest)
            throws SnowballClientException {
        // Defaults to an exponential retry policy as well as DEFAULT_PORT.
        return SnowballClientConfig.newWithTempCertsPath(host, manifest, new RequestRetrierConfig(RetryType.EXPONENTIAL));
    }

    public static SnowballClientConfig newWithTempCertsPath(final String host, final FrostyManifest manifest,
                                                            final RequestRetrierConfig config)
            throws SnowballClientException {
        try {
            // createTempDirectory makes a new, empty directory with the prefix "snowball", so
            // through these factories the reuse branch in the constructor does not apply and all
            // three files are written.
            return new SnowballClientConfig(host, DEFAULT_PORT, manifest, Files.createTempDirectory("snowball"), config);
        } catch (IOException e) {
            throw new SnowballClientException(IO_ERROR_MESSAGE, e);
        }
    }

    public static SnowballClientConfig newWithTempCertsPath(final String host, final int port,
                                                            final FrostyManifest manifest, final RequestRetrierConfig config)
            throws SnowballClientException {
        try {
            return new SnowballClientConfig(host, port, manifest, Files.createTempDirectory("snowball"), config);
        } catch (IOException e) {
            throw new SnowballClientException(IO_ERROR_MESSAGE, e);
        }
    }

    /**
     * The manifest must be non-null, because the device id is read from it even when existing
     * certificate files are reused; permission and file IO failures surface as
     * SnowballClientException.
     */
    public SnowballClientConfig(final String host, final int port, final FrostyManifest manifest,
                                final Path certsPath, final RequestRetrierConfig config)
            throws SnowballClientException {

        this.host = host;
        this.snowballId = manifest.getSnowballId();
        this.tempCertsPath = certsPath;
        this.config = config;
        this.port = port;

        // Directory permissions are set before any file is created in it.
        if (! setTempDirPermissions(certsPath)) {
            throw new SnowballClientException("failed to set permission for path " + certsPath);
        }

        final String clientCert = manifest.getClientCert();
        final String clientKey = manifest.getClientCertKey();
        final String rootCert = manifest.getRootCert();

        final Path clientCertPath = this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_CERT_FILENAME);
        final Path clientKeyPath = this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_KEY_FILENAME);
        final Path rootCertPath = this.tempCertsPath.resolve(SnowballClientConfig.ROOT_CERT_FILENAME);

        try {
            // If the certs were previously written, use those directly.
            if (Files.exists(this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_CERT_FILENAME))
                    && Files.exists(this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_KEY_FILENAME))
                    && Files.exists(this.tempCertsPath.resolve(SnowballClientConfig.ROOT_CERT_FILENAME))) {
                // Reuse needs all three files. If only some exist, createFile on an existing one
                // throws FileAlreadyExistsException, an IOException that is wrapped below. On
                // reuse, the manifest's certificate strings are not compared with the file
                // contents.
                return;
            }
            // If not, create new cert files with owner-only permissions, encoded as ASCII.

            if (! (writeToNewFileWithReadOnlyPerms(clientCertPath, clientCert.getBytes("ASCII")) &&
                    writeToNewFileWithReadOnlyPerms(clientKeyPath, clientKey.getBytes("ASCII")) &&
                    writeToNewFileWithReadOnlyPerms(rootCertPath, rootCert.getBytes("ASCII")))) {
                throw new SnowballClientException("failed to set permissions for certs.");
            }

        } catch (final IOException e) {
            throw new SnowballClientException(SnowballClientConfig.IO_ERROR_MESSAGE, e);
        }
    }

    public String getHost() {
        return this.host;
    }

    public String getSnowballId() {
        return this.snowballId;
    }

    public File getClientCertFile() {
        return this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_CERT_FILENAME).toFile();
    }
    public File getClientKeyFile() {
        return this.tempCertsPath.resolve(SnowballClientConfig.CLIENT_KEY_FILENAME).toFile();
    }
    public File getRootCertFile() {
        return this.tempCertsPath.resolve(SnowballClientConfig.ROOT_CERT_FILENAME).toFile();
    }

    public RequestRetrierConfig getRetrierConfig() {
        return config;
    }

    public void deleteTempFiles() throws IOException {
        // A missing directory is skipped; otherwise the directory is deleted recursively together
        // with the certificate files.
        if (Files.isDirectory(this.tempCertsPath)) {
            FileUtils.deleteDirectory(this.tempCertsPath.toFile());
        }
    }

    public int getPort() {
        return port;
    }

    public Path getTempCertsPath() {
        return tempCertsPath;
    }

    private boolean setPermissions(Path filepath) {
        File file = filepath.toFile();
        if (SystemUtils.IS_OS_WINDOWS) {
            return true;
        }
        // Order matters. Clearing read for everyone and then granting it to the owner leaves only
        // the owner able to read; swapping those two calls would remove the owner's read bit. The
        // result is owner read and write with no owner execute bit, and Windows is skipped and
        // counts as success.
        return file.setExecutable(false) && file.setWritable(true, true)
                && file.setReadable(false, false) && file.setReadable(true, true);

    }

    private boolean setTempDirPermissions(Path directory) {
        if (SystemUtils.IS_OS_WINDOWS) {
            return true;
        }
        File dir = directory.toFile();
        // Grants the owner read, write and execute, the last needed to enter the directory;
        // because these calls are ownerOnly, bits for group and others are left as they were.
        return dir.setExecutable(true, true) && dir.setWritable(true, true)
                && dir.setReadable(true, true);

    }


    private boolean writeToNewFileWithReadOnlyPerms(Path filepath, byte[] data)
            throws IOException {
        // createFile fails if the file already exists. Permissions are applied to the still-empty
        // file before the data goes in, and the data is written even when setting them failed; the
        // caller learns of that only through the returned flag.
        Files.createFile(filepath);
        boolean result = setPermissions(filepath);
        Files.write(filepath, data);
        return result;
    }
}
