/*
 * Exception with no state of its own whose five constructors hand message, cause and the
 * suppression and writable stack trace flags straight to Exception.
 */
package com.amazon.aws.awsie.snowball.exceptions;

public class AuthTagException extends Exception {
    public AuthTagException() {
        super();
    }

    public AuthTagException(String message) {
        super(message);
    }

    public AuthTagException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthTagException(Throwable cause) {
        super(cause);
    }

    public AuthTagException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
