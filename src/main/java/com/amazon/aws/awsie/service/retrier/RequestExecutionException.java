package com.amazon.aws.awsie.service.retrier;

/**
 * A request failed for good: either its exception is not retried, or the retries ran out.
 */
public class RequestExecutionException extends Exception {

    public RequestExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
