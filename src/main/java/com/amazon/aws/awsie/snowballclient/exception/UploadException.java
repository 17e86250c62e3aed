/*
 * Checked exception for a failed copy, tagged through chaining setters with the source file name,
 * an ErrorType and the S3 key. The handler picks its console text from the type; a missing type,
 * or one it doesn't list, falls back to printing the file name and walking the cause chain.
 */
package com.amazon.aws.awsie.snowballclient.exception;

public class UploadException extends Exception {

    private String fileName;
    private ErrorType type;
    private String s3Key;

    public String getS3Key() {
        return s3Key;
    }

    public String getFileName() {
        return fileName;
    }

    public ErrorType getType() {
        return this.type;
    }

    public UploadException withFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public UploadException withType(ErrorType type) {
        this.type = type;
        return this;
    }

    public UploadException withKey(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }

    public UploadException() {
    }

    public UploadException(String message) {
        super(message);
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadException(Throwable cause) {
        super(cause);
    }

}
