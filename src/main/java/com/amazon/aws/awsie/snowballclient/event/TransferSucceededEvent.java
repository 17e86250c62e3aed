/*
 * Names the source of one file whose transfer succeeded, for progress subscribers.
 */
package com.amazon.aws.awsie.snowballclient.event;

public class TransferSucceededEvent implements ProgressEvent {
    private final String source;

    public TransferSucceededEvent(String file) {
        source = file;
    }

    public String getSource() {
        return source;
    }
}
