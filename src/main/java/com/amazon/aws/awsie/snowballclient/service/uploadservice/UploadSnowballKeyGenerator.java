package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Generates a snowball key for local files/folders
 * in the context of a snowball upload.
 */
public class UploadSnowballKeyGenerator {
    private final S3Coordinates s3Coordinates;
    private final String localRootPath;

    /**
     * localRootPath and filePath must both be absolute or both relative, or relativize throws.
     */
    public UploadSnowballKeyGenerator(String localRootPath, S3Coordinates s3Coordinates) {
        this.localRootPath = localRootPath;
        this.s3Coordinates = s3Coordinates;
    }

    /**
     * Generates a target snowball key given the original path on
     * local file system.
     * @param filePath the path of a file on local file system that needs
     *                 to be transferred to s3Coordinates
     * @return  the new s3Coordinates with the bucket remaining the same
     * and the key being changed according to
     * the relative path between the file and <code>localRootPath</code>.
     */
    public S3Coordinates getTargetSnowballKey(Path filePath) {
        // With key "backup", localRootPath "/data" and file "/data/a/b.txt", the result is
        // "backup/a/b.txt".
        String sbRootPath  = s3Coordinates.getKey();
        String newSbPath = Paths.get(sbRootPath).resolve(
                Paths.get(localRootPath).relativize(filePath))
                .toString().replace(File.separator, "/");
        return new S3Coordinates(s3Coordinates.getBucketName(), newSbPath);
    }
}
