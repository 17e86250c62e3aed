/*
 * Holds the retry settings that RequestRetrier reads on each failure. It starts with 5 retries, a
 * 100 ms interval, a 1000 ms cap and an empty exception list, and an empty list makes every
 * exception fail at once. The with and set methods change this same instance and return it, so
 * calls can be chained, and a later change is seen by any retrier already holding the config.
 */
package com.amazon.aws.awsie.service.retrier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RequestRetrierConfig {

    // Default retry values.
    private static final int DEFAULT_MAX_RETRY = 5;
    /**
     * Converting milliseconds to milliseconds leaves the value unchanged, so this is simply 100.
     */
    private static final Long DEFAULT_RETRY_INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);
    private static final Long DEFAULT_MAX_INTERVAL = TimeUnit.MILLISECONDS.toMillis(1000);

    /** The maximum number of retries. */
    private int maxRetry;
    /** The interval between each retry in milliseconds. */
    private Long retryInterval;
    /** The maximum interval between each retry in milliseconds. */
    private Long maxInterval;
    /** List of exceptions to retry */
    private List<Class<? extends Exception>> exceptionsToRetry;
    /** The retry type */
    private RetryType retryType;

    /**
     * retryType must not be null, because backoff calls equals on it.
     */
    public RequestRetrierConfig(RetryType retryType) {
        this.retryType = retryType;
        this.maxRetry = DEFAULT_MAX_RETRY;
        this.retryInterval = DEFAULT_RETRY_INTERVAL;
        this.maxInterval = DEFAULT_MAX_INTERVAL;
        this.exceptionsToRetry = new ArrayList<>();
    }

    @SafeVarargs
    public final RequestRetrierConfig setExceptionsToRetry(
            Class<? extends Exception>... exceptions) {
        // Same effect as the varargs withExceptionsToRetry: the list is replaced, not extended.
        return withExceptionsToRetry(exceptions);
    }

    public RequestRetrierConfig withMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public RequestRetrierConfig withRetryInterval(Long retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public RequestRetrierConfig withMaxInterval(Long maxInterval) {
        this.maxInterval = maxInterval;
        return this;
    }

    public RequestRetrierConfig withExceptionsToRetry(
            List<Class<? extends Exception>> exceptionsToRetry) {
        // Stores the caller's list itself, so the caller's later edits change which exceptions are
        // retried.
        this.exceptionsToRetry = exceptionsToRetry;
        return this;
    }

    @SafeVarargs
    public final RequestRetrierConfig withExceptionsToRetry(
            Class<? extends Exception>... exceptions) {
        // Starts a fresh list each call, so earlier classes are dropped rather than appended to.
        this.exceptionsToRetry = new ArrayList<>();
        Collections.addAll(this.exceptionsToRetry, exceptions);
        return this;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public RequestRetrierConfig setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public Long getRetryInterval() {
        return retryInterval;
    }

    public RequestRetrierConfig setRetryInterval(Long retryInterval) {
        this.retryInterval = retryInterval;
        return this;
    }

    public Long getMaxInterval() {
        return maxInterval;
    }

    public RequestRetrierConfig setMaxInterval(Long maxInterval) {
        this.maxInterval = maxInterval;
        return this;
    }

    public List<Class<? extends Exception>> getExceptionsToRetry() {
        return exceptionsToRetry;
    }

    public RetryType getRetryType() {
        return retryType;
    }

}
