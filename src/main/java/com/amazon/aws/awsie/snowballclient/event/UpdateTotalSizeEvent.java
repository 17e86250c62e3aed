/*
 * Announces the total byte count of a transfer; the value stays null until withTotalsize sets it.
 */
package com.amazon.aws.awsie.snowballclient.event;

public class UpdateTotalSizeEvent implements ProgressEvent {
    private Long totalsize;

    public UpdateTotalSizeEvent() {
    }

    public UpdateTotalSizeEvent withTotalsize(Long size) {
        totalsize = size;
        return this;
    }

    public Long getTotalsize() {
        return totalsize;
    }
}
