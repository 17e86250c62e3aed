package com.amazon.aws.awsie.snowballclient.exception;

/**
 * Wraps a failure of the handshake or the version check made for the status command.
 */
public class StatusException extends Exception {

    public StatusException(Throwable cause) {
        super(cause);
    }
}
