package com.amazon.aws.awsie.snowballclient.event;

/**
 * This event is posted when the transfer of a single file has been stopped.
 */
public class StoppedTransferEvent implements ProgressEvent {
    private String sourcePath;

    /**
     * Path of the source file whose transfer stopped, stored as given.
     */
    public StoppedTransferEvent(String path) {
        sourcePath = path;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
