/*
 * Describes one failed validation: the source name, the message and a verbosity flag fixed at
 * construction, with an optional exception added afterwards through withCause.
 */
package com.amazon.aws.awsie.snowballclient.event;

public class ValidationFailedEvent implements ProgressEvent {
    private String source;
    private String errorMessage;
    private Exception cause;
    private final boolean isVerbose;

    public ValidationFailedEvent(String name, String errorMsg, boolean verbosity) {
        source = name;
        errorMessage = errorMsg;
        isVerbose = verbosity;
    }

    /**
     * getCause returns null if this is never called.
     */
    public ValidationFailedEvent withCause(Exception e) {
        cause = e;
        return this;
    }

    public String getSource() {
        return source;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Exception getCause() {
        return cause;
    }

    public boolean isVerbose() {
        return isVerbose;
    }
}
