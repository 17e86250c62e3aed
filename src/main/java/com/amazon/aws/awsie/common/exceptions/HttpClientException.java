package com.amazon.aws.awsie.common.exceptions;

/**
 * A failure on the client side of an HTTP call (connection, I/O, protocol).
 */
public class HttpClientException extends Exception {

    public HttpClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
