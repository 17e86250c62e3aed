/*
 * Carries the source and destination of one failed transfer, fixed at construction, plus a cause
 * attached afterwards.
 */
package com.amazon.aws.awsie.snowballclient.event;

/**
 * This event is posted when the transfer of a single file has failed.
 */
public class TransferFailedEvent implements ProgressEvent {
    private final String source;
    private final String destination;
    private Exception cause;

    public TransferFailedEvent(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    /**
     * Sets the cause on this instance and returns it, so it chains after the constructor; until it
     * is called, getCause returns null.
     */
    public TransferFailedEvent withCause(Exception e) {
        cause = e;
        return this;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    public Exception getCause() {
        return cause;
    }
}
