/*
 * Exception with no state of its own; each constructor passes its arguments to Exception, and the
 * no-argument one leaves message and cause null.
 */
package com.amazon.aws.awsie.snowball.exceptions;

public class RequestCheckerException extends Exception {
    public RequestCheckerException() {
    }

    public RequestCheckerException(String message) {
        super(message);
    }

    public RequestCheckerException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestCheckerException(Throwable cause) {
        super(cause);
    }

    /**
     * Protected, so only subclasses and this package can turn off suppression or the writable
     * stack trace.
     */
    protected RequestCheckerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
