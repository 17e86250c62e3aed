/*
 * Exception with no state of its own; each of its five constructors forwards message, cause and
 * the suppression and stack trace flags unchanged to Exception, and the no-argument form leaves
 * message and cause null.
 */
package com.amazon.aws.awsie.snowball.exceptions;

public class SnowballUnmarshallException extends Exception {


    public SnowballUnmarshallException() {
        super();
    }

    public SnowballUnmarshallException(String message) {
        super(message);
    }

    public SnowballUnmarshallException(String message, final Throwable cause) {
        super(message, cause);
    }

    public SnowballUnmarshallException(Throwable cause) {
        super(cause);
    }

    public SnowballUnmarshallException(final String message, final Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
