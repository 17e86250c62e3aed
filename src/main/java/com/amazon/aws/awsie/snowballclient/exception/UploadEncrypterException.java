/*
 * Checked exception for a failed encryption of one file part, optionally tagged with its S3 key
 * and index through chaining setters. The handler prints the part only when both tags are set, and
 * test mode silences it anywhere in a cause chain.
 */
package com.amazon.aws.awsie.snowballclient.exception;

public class UploadEncrypterException extends Exception {

    private String s3Key;
    private Long index;

    public UploadEncrypterException withIndex(Long index) {
        this.index = index;
        return this;
    }

    public UploadEncrypterException withS3Key(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }

    public String getS3Key() {
        return s3Key;
    }

    public Long getIndex() {
        return index;
    }

    public UploadEncrypterException() {
    }

    public UploadEncrypterException(String message) {
        super(message);
    }

    public UploadEncrypterException(String message, Throwable cause) {
        super(message, cause);
    }

    public UploadEncrypterException(Throwable cause) {
        super(cause);
    }
}
