package com.amazon.aws.awsie.service.retrier;

/**
 * Picks how RequestRetrier works out the sleep before each retry.
 */
public enum RetryType {
    /** Retry after a constant interval. */
    CONSTANT,
    /** Backoff exponentially after each attempt. */
    EXPONENTIAL;
}
