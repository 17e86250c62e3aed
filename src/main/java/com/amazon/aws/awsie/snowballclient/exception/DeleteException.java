/*
 * Declares a checked exception whose constructors take nothing, a message, or a wrapped cause.
 */
package com.amazon.aws.awsie.snowballclient.exception;

/**
 * Checked exception of the rm command.
 */
public class DeleteException extends Exception {

    public DeleteException() {
    }

    public DeleteException(String message) {
        super(message);
    }

    public DeleteException(Throwable cause) {
        super(cause);
    }
}
