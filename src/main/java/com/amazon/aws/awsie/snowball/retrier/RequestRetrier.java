package com.amazon.aws.awsie.snowball.retrier;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;

import org.apache.log4j.Logger;

/**
 * RequestRetrier has only one purpose to perform synchronous request & retry on exceptions.
 * Callers of RequestRetrier must provide {@link RequestRetrierConfig} to perform the retrier logic
 *
 * @param <TReturn> return type - if exception is not retried
 */
public abstract class RequestRetrier<TReturn> {

    private static final Logger logger = Logger.getLogger(RequestRetrier.class);

    private RequestRetrierConfig config;
    private int attempts;

    public RequestRetrier(RequestRetrierConfig config) {
        this.config = config;
    }

    /**
     * Calls the request of the subclass, to perform the desired action
     * Caller calls this method to trigger the retry logic
     * - if the request throws the exception specified by the config. exceptionsToRetry it
     * will retry based on the config value - such as max retries and interval
     * Fail fast otherwise
     */
    public TReturn performRequestAndRetry() throws SnowballClientException, SnowballServiceException {
        // attempts is never reset, so calls on the same instance share one retry budget.
        while (true) {
            try {
                return performRequest();
            } catch (Exception e) {
                boolean shouldRetry = false;
                // Matches on the exact class name, so subclasses of a listed exception are not
                // retried. An empty list makes every failure fail fast.
                for (Class<? extends Exception> exceptionClass : config.getExceptionsToRetry()) {
                    if (e.getClass().getName().equals(exceptionClass.getName())) {
                        shouldRetry = true;
                        try {
                            backoff(e);
                        } catch (Exception thrownBack) {
                            // Once retries run out, backoff rethrows the original exception, which
                            // is wrapped here.
                            throw new SnowballClientException(thrownBack);
                        }
                        break;
                    }
                }
                if (!shouldRetry) {
                    throw new SnowballClientException(e);
                }
            }
        }
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * Calls the request for the subclass to perform request
     * @return TReturn - any return type, user defined
     * @throws Exception
     */
    protected abstract TReturn performRequest() throws Exception;

    /**
     * Helper method to calculate the sleep time and wait on the thread execution based on the
     * retry logic
     */
    private void backoff(final Exception e) throws Exception {

        // Counted before the limit check, so with maxRetry 5 the request runs up to 6 times.
        attempts++;
        if (attempts <= config.getMaxRetry()) {
            String errorMsg = "Encountered error when making request: "
                    + String.join(" - ", e.getClass().getName(), e.getMessage()) + ". Retrying. [attempts=" + attempts
                    + "]";

            Long sleepTime;
            if (config.getRetryType().equals(RetryType.EXPONENTIAL)) {
                // With the defaults of 100 and 1000 ms, the waits are 100, 200, 400, 800, then
                // 1000.
                sleepTime = Math.min((long) Math.pow(2, attempts - 1) * config.getRetryInterval(),
                        config.getMaxInterval());
            } else {
                sleepTime = config.getRetryInterval();
            }

            try {
                logger.info(errorMsg + " Sleep for " + sleepTime + " milliseconds.");
                Thread.sleep(sleepTime);
            } catch (InterruptedException e1) {
                Thread.currentThread().interrupt();
                throw e1;
            }
        } else {
            logger.error("Reached max attempts [attempts=" + attempts + "], throwing exception", e);
            throw e;
        }
    }

}
