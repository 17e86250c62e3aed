/*
 * Reports that part of one file finished transferring, with a timestamp and the part's byte count,
 * both set through chained with-methods.
 */
package com.amazon.aws.awsie.snowballclient.event;

public class FinishTransferingPartOfSingleFileEvent implements ProgressEvent {
    private Long currentTime;
    private Long partDataSize;

    public FinishTransferingPartOfSingleFileEvent() {
    }

    /**
     * Both fields stay null until set, so a getter whose with-method was skipped returns null.
     */
    public FinishTransferingPartOfSingleFileEvent withCurrentTime(Long newTime) {
        currentTime = newTime;
        return this;
    }

    public FinishTransferingPartOfSingleFileEvent withPartDataSize(Long dataSize) {
        partDataSize = dataSize;
        return this;
    }

    public Long getCurrentTime() {
        return currentTime;
    }

    public Long getPartDataSize() {
        return partDataSize;
    }
}
