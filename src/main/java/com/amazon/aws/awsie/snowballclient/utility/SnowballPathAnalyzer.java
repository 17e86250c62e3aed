package com.amazon.aws.awsie.snowballclient.utility;

import com.amazon.aws.awsie.snowball.netty.SnowballClient;
import com.amazon.aws.awsie.snowballclient.exception.InvalidSnowballPathException;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * This is used to check and process Snowball path
 *
 */

public final class SnowballPathAnalyzer {

    public static final String SNOWBALL_S3_ARN = "arn:aws:s3:::";
    public static final String SNOWBALL_GLACIER_ARN = "arn:aws:glacier:";


    /**
     * Private constructor as this is a util class
     */
    private SnowballPathAnalyzer() {}

    /**
     * Get user input
     *
     * @param userInputFilePath  target copy destination with prefix
     * @param ifGetContainerName true: get s3 bucket name, false: get s3 folder
     * name
     * @return user input bucket
     */
    private static String getContainerIdOrKey(String userInputFilePath,
                                              Boolean ifGetContainerName) throws InvalidSnowballPathException {

        // The scheme is removed and separators normalised first, so the first "/" marks the end of
        // the container name.
        String snowballFilePath = SnowballClient.replaceSeparator(SnowballPathAnalyzer
                .removePrefix(userInputFilePath));

        String userInputBucketName;
        String containerObject;

        int containerEndIdx = snowballFilePath.indexOf("/");
        if (0 == containerEndIdx) {
            throw new InvalidSnowballPathException("invalid snowball path name");
        } else if (-1 == containerEndIdx) {
            userInputBucketName = snowballFilePath;
            containerObject = "";
        } else {
            userInputBucketName = snowballFilePath.substring(0,
                    containerEndIdx);
            containerObject = snowballFilePath
                    .substring(containerEndIdx + 1);

            // The object name should be file name and we should strip off any
            // trailing slashes.
            containerObject = StringUtils.stripEnd(containerObject, "/");
            // After trailing slashes are stripped, the key may neither begin with "/" nor contain
            // empty segments.
            if (containerObject.startsWith("/")) {
                throw new InvalidSnowballPathException(
                        "snowball path cannot start with \"/\"");
            } else if (containerObject.contains("//")) {
                throw new InvalidSnowballPathException(
                        "snowball path cannot start with \"/\"");
            } else if (containerObject.startsWith("../")
                    || containerObject.contains("/../")
                    || containerObject.endsWith("/..")
                    || containerObject.equals("..")) {
                throw new InvalidSnowballPathException(
                        "snowball path cannot include \"..\"");
            } else if (containerObject.startsWith("./")
                    || containerObject.contains("/./")
                    || containerObject.endsWith("/.")
                    || containerObject.equals(".")) {
                throw new InvalidSnowballPathException(
                        "snowball path cannot include \".\"");
            }
        }

        // The same validation runs whichever part is requested.
        if (ifGetContainerName) {
            return userInputBucketName;
        } else {
            return containerObject;
        }
    }

    /**
     * Get if user input root Folder
     *
     * @param s3Prefix key prefix on Snowball.
     *
     * @param sourceFilePath file/directory path
     *
     * @return new file path
     *
     *
     */

    public static String getNewKey(String sourceFilePath, String s3Prefix){
        // Uses the platform separator when normalising the source path.
        return getNewKey(sourceFilePath, s3Prefix, File.separator);
    }

    /**
     * With a prefix, the last segment is appended together with its leading "/", e.g. prefix "dir"
     * and "a/b.txt" give "dir/b.txt". With an empty prefix only the last segment remains, e.g.
     * "b.txt".
     */
    @VisibleForTesting
    static String getNewKey(String sourceFilePath, String s3Prefix, String fileSeparator) {
        String resSourceFilePath;
        if (!"".equals(s3Prefix)) {
            String sourceFilePathStr = sourceFilePath.replace(fileSeparator, "/");
            resSourceFilePath = s3Prefix + "/" + sourceFilePathStr.substring(sourceFilePathStr.lastIndexOf("/") + 1, sourceFilePath.length());
        } else {
            resSourceFilePath = sourceFilePath.substring(sourceFilePath.replace(fileSeparator, "/").lastIndexOf("/") + 1, sourceFilePath.length());
        }
        return resSourceFilePath;
    }

    /**
     * Remove Prefix
     *
     * @param userInputPath user input Path
     * @return user input Path without preix
     */

    public static String removePrefix(String userInputPath) throws InvalidSnowballPathException{
        String trimedUserInputPath = "";
        if (userInputPath.startsWith("glacier://")) {
            trimedUserInputPath = userInputPath.substring(
                    "glacier://".length(),
                    userInputPath.length());
            return trimedUserInputPath;
        } else if (userInputPath.startsWith("s3://")) {
            trimedUserInputPath = userInputPath.substring(
                    "s3://".length(), userInputPath.length());
            return trimedUserInputPath;
        } else {
            throw new InvalidSnowballPathException(
                    "Invalid path on Snowball: " + "for S3, path should start with " + "s3://");
        }

    }

    /**
     * @param arnName ARN name
     * @return true if arn name is valid
     */

    public static Boolean validS3ARN(String arnName) {
        // Prefix check only; the rest of the ARN is not validated.
        if (arnName.startsWith(SNOWBALL_S3_ARN)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Check if user input vault name is ARN
     *
     * @param arnName ARN name
     * @return true if arn name is valid
     */
    public static Boolean validGlacierARN(String arnName) {
        if (arnName.startsWith(SNOWBALL_GLACIER_ARN)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * @param arnName ARN name
     * @return the real bucket name
     */

    public static String getBucketName(String arnName) {
        // Returns everything after "arn:aws:s3:::", e.g. arn:aws:s3:::my-bucket gives my-bucket.
        // Callers should check validS3ARN first.
        return arnName.substring(SNOWBALL_S3_ARN.length(), arnName.length());
    }

    /**
     * Get vault names
     *
     * @param arnName ARN name
     * @return the real vault name
     */
    public static String getVaultName(String arnName) {
        // Returns the last path segment, e.g. an ARN ending "vaults/archive" gives "archive". A
        // string without "/" is returned whole.
        return arnName.substring(arnName.lastIndexOf("/") + 1);
    }

    /**
     * Add s3 prefix at the beginning of path
     *
     * @param filePath filePath
     * @return path with prefix
     */
    public static String addPrefixS3(String filePath) {
        return "s3://" + filePath;
    }

    /**
     * Add glacier prefix at the beginning of path
     *
     * @param filePath filePath
     * @return path with prefix
     */

    public static String addPrefixGlacier(String filePath) {
        return "glacier://" + filePath;
    }

    /**
     * Check if user input path is snowball path.
     *
     * @param path filePath
     * @return true if it has glacier or s3 prefix.
     */

    public static Boolean isSnowballPath(String path){
        if (path.startsWith("s3://") || path.startsWith("glacier://")) {
            return true;
        }
        return false;
    }

    /**
     * get a snowball path, which is bucket name + obj path
     *
     * @param bucketName bucket name
     *
     * @param s3Key obj path
     *
     * @return snowball path
     *
     */

    public static String getSnowballPath(String bucketName, String s3Key) {
        StringBuilder sb = new StringBuilder();
        sb.append(bucketName);
        sb.append("/");
        sb.append(s3Key);
        return addPrefixS3(sb.toString());
    }

    /**
     * fix the path separator and add s3 prefix
     * @param path windows path
     * @return fixed path with backslash changed to slash and added s3 prefix
     */
    public static String replaceSeparatorAndAddPrefix(String path) {
        return addPrefixS3(SnowballClient.replaceSeparator(path));
    }

      /**
       * Keeps only the container ARNs, in input order.
       */
      public static Collection<String> getContainerMapSDK (Collection<CoordinatesIF> listCoordinateIF) {
        return listCoordinateIF.stream()
                .map(i -> i.getContainerARN())
                .collect(Collectors.toList());
    }


    /**
     * Get bucket name
     *
     * @param userInputFilePath target copy destination with prefix
     * @return user input bucket name
     */

    public static String getContainerName(String userInputFilePath) throws InvalidSnowballPathException {
        return getContainerIdOrKey(userInputFilePath, true);
    }



    public static String getContainerARN(String userInputFilePath, String containerName, Collection<String> containerNames) throws InvalidSnowballPathException {

        // The scheme of the user path decides whether S3 or Glacier ARNs are searched.
        if (userInputFilePath.startsWith("glacier://")) {
            return checkContainerARNList(containerName, containerNames, SNOWBALL_GLACIER_ARN);
        } else if (userInputFilePath.startsWith("s3://")) {
            return checkContainerARNList(containerName, containerNames, SNOWBALL_S3_ARN);
        } else {
            throw new InvalidSnowballPathException(
                    "Failed to obtain bucketname for given file path");
        }
    }

    /**
     * Returns the first matching entry in iteration order, or null when none matches. Entries
     * already in ARN form must equal prefix plus name for S3, but for Glacier must have the name
     * as their last segment. Bare entries equal to the name get the prefix added.
     */
    private static String checkContainerARNList(String container, Collection<String> containerNames, String importType) {
        String matchBucket = null;

        for (String containerName : containerNames) {
            if (containerName.startsWith(importType)) {

                if (containerName.equals(importType.concat(container)) && importType.contains("s3")) {
                    matchBucket = containerName;
                    break;
                } else if (getVaultName(containerName).equals(container) && importType.contains("glacier")) {
                    matchBucket = containerName;
                    break;
                }
            } else if (containerName.equals(container)) {
                matchBucket = importType.concat(containerName);
                break;
            }
        }
        return matchBucket;
    }


    /**
     * Get folder name
     *
     * @param userInputFilePath target copy destination with prefix
     * @return user input folder name
     */


    public static String getKey(String userInputFilePath) throws InvalidSnowballPathException {
        return getContainerIdOrKey(userInputFilePath, false);
    }

    /**
     * Get Object name
     *
     * @param s3Key s3 object key
     * @return object name at the end of s3 object key.
     */

    public static String getObjectName(String s3Key) {
        String res = null;
        // Empty keys and keys made only of slashes are returned unchanged.
        if (s3Key.replace("/", "").length() == 0) {
            return s3Key;
        }
        String filePathWithoutSlashTail = s3Key;
        // One trailing slash is dropped, e.g. "dir/sub/" gives "sub".
        if (s3Key.substring(s3Key.length() - 1).equals("/")) {
            filePathWithoutSlashTail = s3Key.substring(0, s3Key.length() - 1);
        }

        if (filePathWithoutSlashTail.contains("/")) {
            res = filePathWithoutSlashTail.substring(filePathWithoutSlashTail.lastIndexOf("/")+1);
        } else{
            res = filePathWithoutSlashTail;
        }
        return res;
    }

    public static String getTargetKeyOnSnowball(String oldS3Key, String newFileRelativePath) {
        // Paths joins with the platform separator, so the result goes through replaceSeparator
        // before use as a key.
        return SnowballClient.replaceSeparator(Paths.get(oldS3Key).resolve(newFileRelativePath).toString());
    }

    /**
     * Appends the traversed path, relative to the local root, to the Snowball target. E.g. root
     * /data, file /data/a/b.txt and target dir give dir/a/b.txt.
     */
    public static String getS3Key(Path localRootPath, Path pathBeingTraversed, String targetOnSnowball) {
        return getTargetKeyOnSnowball(targetOnSnowball, localRootPath.relativize(pathBeingTraversed).toString());
    }

}
