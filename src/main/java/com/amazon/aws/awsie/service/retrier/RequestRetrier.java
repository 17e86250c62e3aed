/*
 * Runs a request supplied by a subclass until it succeeds, retrying only when the thrown exception
 * matches one of the configured classes. performRequestAndRetry loops over performRequest and
 * hands each matching failure to backoff. backoff counts the attempt and sleeps for a constant or
 * a growing interval, or rethrows once the count passes maxRetry. The attempt counter belongs to
 * the instance and is never reset, so a later call continues from the earlier count.
 */
package com.amazon.aws.awsie.service.retrier;

import org.apache.log4j.Logger;

public abstract class RequestRetrier<TReturn> {

    private Logger logger = Logger.getLogger(RequestRetrier.class);

    /** Config for request retrier */
    private RequestRetrierConfig config;
    /** Number of attempts */
    private int attempts;

    public RequestRetrier(RequestRetrierConfig config) {
        this.config = config;
    }

    /**
     * The default config built here is the only path that retries every exception; a config passed
     * to the other constructor retries nothing until classes are added.
     */
    public RequestRetrier(RetryType retryType) {
        // By default, retry on any exception.
        this.config = new RequestRetrierConfig(retryType).withExceptionsToRetry(Exception.class);
    }

    public TReturn performRequestAndRetry() throws RequestExecutionException {
        try {
            while (true) {
                try {
                    return performRequest();
                } catch (Exception e) {
                    boolean shouldRetry = false;
                    for (Class<? extends Exception> exceptionClass : config.getExceptionsToRetry()) {
                        if (exceptionClass.isInstance(e) || exceptionClass.isAssignableFrom(e.getClass())) {
                            backoff(e);
                            shouldRetry = true;
                            break;
                        }
                    }
                    if (!shouldRetry) {
                        // A non-matching exception leaves at once without counting an attempt or
                        // sleeping.
                        throw e;
                    }
                }
            }
        } catch (RuntimeException re) {
            // Unchecked exceptions propagate unwrapped; only checked ones, including the rethrown
            // InterruptedException, become RequestExecutionException.
            throw re;
        } catch (Exception e) {
            throw new RequestExecutionException(e.getMessage(), e);
        }
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * Gets called after an exception has been caught. Decide based on attempts if should throw
     * exception or retry.
     *
     * @param e exception to backoff for
     */
    private void backoff(Exception e) throws Exception {
        attempts++;
        // With maxRetry 5, performRequest runs at most six times, and the sixth failure takes the
        // else branch.
        if (attempts <= config.getMaxRetry()) {
            String errorMsg = "Encountered error when making request: " +
                    e.getClass().getName() + "-" + e.getMessage() + ". Retrying. [attempts=" + attempts + "]";
            Long sleepTime;
            if (config.getRetryType().equals(RetryType.EXPONENTIAL)) {
                // With a 100 ms interval and a 1000 ms cap, attempts 1 to 4 sleep 100, 200, 400
                // and 800 ms, and attempt 5 computes 1600 but sleeps 1000.
                sleepTime = Math.min((long) Math.pow(2, attempts - 1) * config.getRetryInterval(),
                        config.getMaxInterval());
            } else {
                sleepTime = config.getRetryInterval();
            }
            // Give up the thread for the required time.
            try {
                logger.info(errorMsg + " Sleep for " + sleepTime + " milliseconds.");
                Thread.sleep(sleepTime);
            } catch (InterruptedException ie) {
                // Restores the interrupt flag that catching cleared, so callers can still see the
                // interruption after the wrapped exception.
                Thread.currentThread().interrupt();
                throw ie;
            }
        } else {
            logger.error("Reached max attempts [attempts=" + attempts + "], throwing exception", e);
            throw e;
        }
    }

    protected abstract TReturn performRequest() throws Exception;

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

}
