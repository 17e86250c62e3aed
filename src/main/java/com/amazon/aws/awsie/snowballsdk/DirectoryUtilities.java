package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This is a utilities class
 */
public class DirectoryUtilities {

    /**
     * Log output from this class appears under the AmazonSnowball logger category.
     */
    private static final Logger log = Logger.getLogger(AmazonSnowball.class);

    private final SnowballDeviceIF client;
    private final FrostyManifest manifest;

    public DirectoryUtilities(final SnowballDeviceIF client, final FrostyManifest manifest) {
        this.client = client;
        this.manifest = manifest;
    }

    /**
     * Figures out the parent directories of a key.  This method always assumes
     * the provided key is a key to an object, so to build the directories
     * we need to create for an object, we take the key "my-bucket/usr/local/filename.txt"
     * and make these directories:
     *
     * my-bucket
     * my-bucket/usr
     * my-bucket/usr/local
     *
     * @param key The key to get parents for.  Ie: bucket/foo/bar.txt
     * @return the list of directories in order.  (ie. bucket, bucket/foo)
     */
    protected static List<String> getParentDirectories(String key) {
        // For example, "b/usr/local/f.txt" yields ["b", "b/usr", "b/usr/local"]. A key with no '/'
        // yields an empty list, and a null key throws NullPointerException. Each prefix ends just
        // before a '/', so the last segment is never included.
        List<String> toReturn = new ArrayList<>();
        int index = key.indexOf("/");

        while (index != -1) {
            toReturn.add(key.substring(0, index));
            index = key.indexOf("/", index + 1);
        }

        return toReturn;
    }

    /**
     * Validates key
     *
     * @param key
     * @throws AmazonSnowballException if key is not valid.  A key is not valid if it ...
     *         A) is null
     *         B) Has a length < 1
     *         C) starts with a '/'
     *         D) contains "//"
     *         E) ends with a "/"
     *
     *
     */
    public static void checkKey(final String key) throws AmazonSnowballException {
        // The checks run in this order on purpose. The null check must come first, and the length
        // check must precede substring(0, 1), which would throw on an empty key.
        if (key == null ||
            key.length() < 1 ||
            "/".equals(key.substring(0, 1)) ||
            key.contains("//") ||
            key.endsWith("/")) {

            throw new AmazonSnowballException(
                    ErrorType.UNSUPPORTED_KEY,
                    "The key provided is not supported. key = " + key);
        }
    }

    /**
     * Creates the local folders for the given parentPath if they don't exist yet.
     *
     * @param parentPath the directories to create
     * @throws IOException if there's a problem creating a folder somwhere along the path
     */
    public static void createFoldersIfNotExist(Path parentPath) throws IOException {
        try {
            // If something already exists at the path, even a regular file, nothing is created and
            // no error is raised.
            if (!parentPath.toFile().exists()) {
                Files.createDirectories(parentPath);
            }
        } catch (IOException e) {
            log.error("Unable to create random dir at " + parentPath);
            throw e;
        }
    }

    /**
     * Gets all the parent directories of an s3 key and goes sequentially from root to
     * highest parent creating "folder" objects on the snowball device.  If a folder
     * already exists, nothing happens for it.
     *
     * @param snowballObjectMetadata metadata for the object to be persisted
     * @throws AmazonSnowballException if creating a folder fails for any other reason
     */
    public void createFoldersIfNotExist(
            final String bucketId,
            final String key,
            final SnowballObjectMetadata snowballObjectMetadata)
            throws AmazonSnowballException {

        // Folders are created root first, so each parent exists before its child.
        List<String> folders = getParentDirectories(key);

        for (final String folder : folders) {
            log.trace("Attempting to create folder on snowball with folder = " +
                    folder + "; bucketId = " + bucketId);

            // The object's last-modified date must be non-null. Every folder receives the object's
            // user-defined metadata and timestamp.
            SnowballObjectCreator snowballObjectCreator = new SnowballObjectCreator()
                    .withBucketId(bucketId)
                    .withClient(client)
                    .withManifest(manifest)
                    .withS3Key(folder)
                    .withUserDefinedMetadata(snowballObjectMetadata.getUserDefinedMetadata())
                    .withLastModifiedDate(snowballObjectMetadata.getLastModifiedDate().toEpochMilli());


            try {
                snowballObjectCreator.createObject(true);
            } catch (CreateFileException e) {
                // Only a cause of OBJECT_ALREADY_EXISTS is tolerated. Any other failure stops the
                // loop, leaving any folders already created in place.
                if (e.getCause() instanceof SnowballServiceException &&
                        ((SnowballServiceException) e.getCause()).getErrorCode() == Snowball.ErrorCode.OBJECT_ALREADY_EXISTS) {
                    //The folder already exists, so there's nothing to do here
                    log.trace("An object already exists at the location folder: " + folder + "; bucketId = " + bucketId +
                            " so nothing needs to be done at this time.");
                } else {
                    log.error("There was an unexpected problem creating folder " + folder + "; bucketId = " +
                            bucketId + "; key = " + key, e);

                    // The original exception is only logged; the thrown error carries no cause or
                    // message.
                    throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
                }
            }
        }
    }
}
