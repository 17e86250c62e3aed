/*
 * Unchecked exception with four constructors that pass any message and cause unchanged to
 * RuntimeException, so methods can throw it without declaring it.
 */
package com.amazon.aws.awsie.common.exceptions;

public class HttpInitializationException extends RuntimeException {

    public HttpInitializationException() {
            super();
    }

    public HttpInitializationException(String message) {
            super(message);
    }

    public HttpInitializationException(String message, Throwable cause) {
            super(message, cause);
    }

    public HttpInitializationException(Throwable cause) {
            super(cause);
    }
}
