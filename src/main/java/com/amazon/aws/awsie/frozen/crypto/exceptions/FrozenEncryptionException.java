/*
 * Checked exception for encryption failures, whose constructors each hand their arguments straight
 * to the matching Exception constructor, so message, cause and stack-trace handling follow the
 * standard Throwable rules.
 */
package com.amazon.aws.awsie.frozen.crypto.exceptions;

/**
 * General Exception class to represent Snowball Encryption Exceptions.
 */
public class FrozenEncryptionException extends Exception {

    public FrozenEncryptionException() {
        super();
    }

    public FrozenEncryptionException(String message) {
        super(message);
    }

    public FrozenEncryptionException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With a non-null cause, the message becomes cause.toString(), as Throwable defines.
     */
    public FrozenEncryptionException(Throwable cause) {
        super(cause);
    }

    /**
     * Passing false for writableStackTrace skips capturing the stack trace, and false for
     * enableSuppression makes later addSuppressed calls do nothing.
     */
    public FrozenEncryptionException(String message, Throwable cause, boolean enableSuppression,
                                     boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
