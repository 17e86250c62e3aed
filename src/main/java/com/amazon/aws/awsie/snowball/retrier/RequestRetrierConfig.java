/*
 * Holds what RequestRetrier reads: the retry limit, the base and capped delay in milliseconds, the
 * retry type, and the exception classes matched by exact class name. The one-argument constructor
 * fills in the defaults.
 */
package com.amazon.aws.awsie.snowball.retrier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor
@Builder(toBuilder = true)
@ToString
@EqualsAndHashCode
@Getter
@Setter
public class RequestRetrierConfig {

    private static final int DEFAULT_MAX_RETRY = 5;
    /**
     * With the defaults and EXPONENTIAL, attempts 1 to 5 sleep 100, 200, 400, 800, then 1000 ms,
     * since 1600 is capped.
     */
    private static final Long DEFAULT_RETRY_INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);
    private static final Long DEFAULT_MAX_INTERVAL = TimeUnit.MILLISECONDS.toMillis(1000);


    private int maxRetry;
    private Long retryInterval;
    private Long maxInterval;
    private List<Class<? extends Exception>> exceptionsToRetry;
    /**
     * Being final, retryType gets no Lombok setter and is fixed at construction.
     */
    private final RetryType retryType;

    public RequestRetrierConfig(RetryType retryType) {
        this.retryType = retryType;
        this.maxRetry = DEFAULT_MAX_RETRY;
        this.retryInterval = DEFAULT_RETRY_INTERVAL;
        this.maxInterval = DEFAULT_MAX_INTERVAL;
        this.exceptionsToRetry = new ArrayList<>();
    }

    public RequestRetrierConfig withMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public RequestRetrierConfig withMaxInterval(Long maxInterval) {
        this.maxInterval = maxInterval;
        return this;
    }

    @SafeVarargs
    public final RequestRetrierConfig withExceptionsToRetry(Class<? extends Exception>... exceptions) {
        // Replaces the earlier list rather than appending to it; calling this with no arguments
        // means nothing is retried.
        this.exceptionsToRetry = new ArrayList<>();
        Collections.addAll(this.exceptionsToRetry, exceptions);
        return this;
    }
}
