/*
 * Checked exception for failures tied to test mode, offering the four standard Exception
 * constructor forms for message and cause.
 */
package com.amazon.aws.awsie.snowballclient.exception;

public class TestModeException extends Exception {

    public TestModeException() {
    }

    public TestModeException(String message) {
        super(message);
    }

    public TestModeException(String message, Throwable cause) {
        super(message, cause);
    }

    public TestModeException(Throwable cause) {
        super(cause);
    }


}
