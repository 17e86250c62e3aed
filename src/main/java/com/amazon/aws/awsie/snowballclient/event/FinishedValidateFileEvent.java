package com.amazon.aws.awsie.snowballclient.event;

/**
 * This event is posted when the "validate" command has finished validating
 * a Part file of a complete file.
 */
public class FinishedValidateFileEvent implements ProgressEvent {
    /**
     * Holds the number of bytes validated, as passed to the constructor.
     */
    private final Long fileValidated;

    public FinishedValidateFileEvent(Long bytesValidated) {
        fileValidated = bytesValidated;
    }

    public Long getFileValidated() {
        return fileValidated;
    }
}
