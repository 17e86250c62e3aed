/*
 * Static builders for the user-facing messages of copy and pre-check failures; each returns a
 * string and prints nothing, and file sizes go through MessageDisplayer.toReadableFileSize.
 */
package com.amazon.aws.awsie.snowballclient.exception.handler;

import com.amazon.aws.awsie.snowballclient.logging.MessageDisplayer;
import com.amazon.aws.awsie.snowballclient.logging.OutputStringPadder;

import java.io.File;

public final class ErrorMessageUtils {

    private ErrorMessageUtils() {
    }

    /**
     * Width passed to OutputStringPadder.padOutputLine for the size column of the oversize-file
     * line.
     */
    private static final int PADDING_LENGTH = 10;

    public static String getExceedFileSizeLimit(File file) {
        StringBuilder errorMessage = new StringBuilder();
        // The limit constant is 5 × 1024⁴ = 5497558138880 bytes, converted to readable form for
        // the message.
        String fileSizeLimit = MessageDisplayer.toReadableFileSize(5497558138880L);
        errorMessage.append("Cannot copy the files specified. One or more files exceed the " +
                fileSizeLimit + " maximum size for Amazon S3 objects. Modify or split the files, and then try " +
                "copying them again.\n");
        // Second line: the file's own padded size, six spaces, then its absolute path, ending with
        // a newline.
        errorMessage.append(OutputStringPadder.padOutputLine(MessageDisplayer.toReadableFileSize(file.length()), PADDING_LENGTH)
                + "      " + file.getAbsolutePath() + "\n");
        return errorMessage.toString();
    }

    public static String getNotEnoughSpace(long totalSize, long availableSize) {
        return new StringBuilder().append("Cannot finish the copy because the total size of the files is ").append(
                MessageDisplayer.toReadableFileSize(totalSize)).append(
                ", but there are only ").append(MessageDisplayer.toReadableFileSize(availableSize)).append(" left on snowball.").toString();
    }

    public static String getEmptySource() {
        return "There are no valid files to copy.";
    }

    public static String getAccessDenied(File file) {
        return "Unable to open " + file + " for reading, check file permissions";
    }

    public static String getUnknownError(File file, Exception ex) {
        // A null message from the exception shows as the word null after the hyphen, because
        // string concatenation renders null that way.
        return new StringBuilder("An unknown error occurred while traversing ")
                .append(file).append(". ").append(ex.getClass().getSimpleName() + "-" + ex.getMessage()).toString();

    }

    public static String getNotARegularFile(File file) {
        return file + " is not a regular file";
    }

    /**
     * Joins both lengths into one sentence; for example 1100 and 1024 give "Length of key
     * generated for file is 1100. Maximum supported length for snowball is 1024".
     */
    public static String getKeyLengthTooLong(int keyLength, int maxSupportedKeyLEngth) {
        return new StringBuilder("").append("Length of key generated for file is " + keyLength +
                ". Maximum supported length for snowball is " + maxSupportedKeyLEngth).toString();
    }

    public static String getCopyingFilesToExistingFiles(File file) {
        // Delegates with the absolute path, so both overloads give identical text.
        return getCopyingFilesToExistingFiles(file.getAbsolutePath());
    }

    public static String getCopyingFilesToExistingFiles(String absolutePath) {
        return "File " + absolutePath + " already exists on given path on snowball. Run the cp command with -f option to override";
    }

}
