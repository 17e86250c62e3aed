package com.amazon.aws.awsie.snowballclient.exception;

/**
 * A failed transfer of one file part, named by its key and start offset.
 */
public class WorkerException extends Exception {

    private final String s3Key;
    private final Long startOffset;

    public WorkerException(String s3Key, Long startOffset, Throwable cause) {
        super(cause);
        this.s3Key = s3Key;
        this.startOffset = startOffset;
    }

    public String getS3Key() {
        return s3Key;
    }

    public Long getStartOffset() {
        return startOffset;
    }
}
