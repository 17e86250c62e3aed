/*
 * Runs one action on several cluster data stores at once and tolerates a set number of failures.
 * mapWithFailureLimit submits every action to the given executor, then waits on the futures in
 * order and collects their results, throwing once failures exceed the quorum's allowance.
 * doWithFailureLimit reuses it for actions without a result, and DataStoresQuorum carries the
 * stores and the allowance.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import lombok.Value;

import org.apache.log4j.Logger;

public final class ClusterUtils {

    private static final Logger log = getLogger();

    private static Logger getLogger() {
        return Logger.getLogger(ClusterUtils.class);
    }

    /**
     * Throws so that even reflective instantiation fails.
     */
    private ClusterUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Pairs each future with its device so a failure can be logged against that device.
     */
    @Value
    private static class DeviceFutureResult<T> {

        private final Future<T> future;
        private final SnowballDataStore device;

    }

    @Value
    public static class DataStoresQuorum {
        /**
         * Number of device failures tolerated; zero means the first failure is thrown.
         */
        private final int allowedExceptionCount;
        private final Collection<DataStoreWithStreaming> dataStores;
        private final String quorumType;

    }

    public interface DeviceAction<T> {

        T act(DataStoreWithStreaming d) throws SnowballServiceException, SnowballClientException, InterruptedException;

    }

    public interface VoidDeviceAction {

        void act(DataStoreWithStreaming d) throws SnowballServiceException, SnowballClientException, InterruptedException;

    }

    public static void doWithFailureLimit(
            final VoidDeviceAction action,
            final ExecutorService executor,
            final DataStoresQuorum dataStoresQuorum
    )
            throws SnowballServiceException, SnowballClientException {
        // Each action returns null, and the resulting list of nulls is discarded.
        mapWithFailureLimit(
                d -> {
                    action.act(d);
                    return null;
                },
                executor,
                dataStoresQuorum
        );
    }

    /**
     * Runs the action on every data store in parallel and fails as soon as more devices have failed
     * than the quorum allows; earlier failures are attached as suppressed exceptions.
     */
    public static <T> List<T> mapWithFailureLimit(
            final DeviceAction<T> action,
            final ExecutorService executor,
            final DataStoresQuorum dataStoresQuorum
    )
            throws SnowballServiceException, SnowballClientException {
        final Collection<DataStoreWithStreaming> dataStores = dataStoresQuorum.getDataStores();
        final List<DeviceFutureResult<T>> deviceFutures = new ArrayList<>(dataStores.size());
        for (final DataStoreWithStreaming dataStore : dataStores) {
            // Submitting all actions before waiting on any lets them run concurrently.
            final Future<T> future = executor.submit(() -> action.act(dataStore));
            deviceFutures.add(new DeviceFutureResult<>(future, dataStore));
        }

        final List<Throwable> suppressedExceptions = new ArrayList<>();
        // Results follow data-store order, but failed stores add no entry, so a tolerated failure
        // makes the list shorter and positions no longer match stores.
        final List<T> results = new ArrayList<>(dataStores.size());

        for (final DeviceFutureResult<T> deviceFuture : deviceFutures) {
            try {
                results.add(deviceFuture.getFuture().get());
            } catch (InterruptedException ex) {
                // Restores the interrupt flag before giving up on the remaining futures.
                Thread.currentThread().interrupt();
                throw new RuntimeException("Action interrupted", ex);
            } catch (ExecutionException ex) {
                final Throwable cause = ex.getCause();
                log.debug("ExecutionException from device: " + deviceFuture.getDevice(), ex);
                // Take an allowance of 1 and three stores where the first two fail: the first
                // failure is stored (0 >= 1 is false), and the second throws (1 >= 1) with the
                // first attached. Futures not yet read are not cancelled.
                if (suppressedExceptions.size() >= dataStoresQuorum.getAllowedExceptionCount()) {
                    suppressedExceptions.forEach(cause::addSuppressed);
                    if (cause instanceof SnowballServiceException) {
                        final SnowballServiceException svcEx = (SnowballServiceException) cause;
                        // Rewrapped with the original error code kept; any other cause, including
                        // a runtime or interrupted exception from the action, becomes a
                        // SnowballClientException.
                        throw new SnowballServiceException(svcEx.getMessage(), svcEx).withErrorCode(svcEx.getErrorCode());
                    }
                    throw new SnowballClientException(cause.getMessage(), cause);
                } else {
                    suppressedExceptions.add(cause);
                }
            }
        }

        return results;
    }
}
