/*
 * Waits on its own thread for every upload task queued for one file and reports the first failure.
 * Callers queue futures that each yield a worker's future, and run() takes them in FIFO order and
 * waits on both levels. The loop ends when close() queues an already-failed marker. An exception
 * from a worker becomes a TransferFailedEvent sent to the observer.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.log4j.Logger;

/**
 * Monitor the progress of a file uploading.
 */
public class SingleFileMonitor implements Runnable {
    /**
     * This is the cause carried only by the marker future from close(); syncWorkerFuture stops
     * when it sees it.
     */
    private static class MonitorExpiredException extends Exception {
    }

    private static final Logger logger = Logger.getLogger(SingleFileMonitor.class);
    private LinkedBlockingDeque<Future<Future<?>>> futureToMonitor;
    private Observer<ProgressEvent> observer;
    private File file;
    private String destination;
    private Thread checker = null;

    public SingleFileMonitor(final File file, final String destination, final Observer<ProgressEvent> observer) {
        futureToMonitor = new LinkedBlockingDeque<Future<Future<?>>>();
        this.file = file;
        this.destination = destination;
        this.observer = observer;
    }

    public void addWorkerFuture(Future<Future<?>> futureToMonitor) {
        this.futureToMonitor.add(futureToMonitor);
    }

    public void stop(final Exception e) throws Exception {
        logger.error("error when transferring file. ", e);
        this.observer.notify(new TransferFailedEvent(file.getAbsolutePath(), destination).withCause(e));
        if (checker != null) {
            checker.interrupt();
        }
    }

    @Override
    public void run() {
        try {
            syncWorkerFuture();
        } catch (Exception e) {
            try {
                stop(e);
            } catch (Exception subException) {
                ExceptionHandler.handle(new UploadException("Cannot create error log", subException));
            }
        }
    }

    /**
     * Waits on each queued worker future in turn until the expiry marker added by close() is reached.
     */
    private void syncWorkerFuture() throws Exception {
        while (true) {
            try {
                // take() blocks until something is queued, so the loop ends only at the marker or
                // on a failure. Work queued before close() is awaited first because the deque is
                // FIFO.
                futureToMonitor.take().get().get();
            } catch (ExecutionException e) {
                if (e.getCause() != null) {
                    if (e.getCause() instanceof MonitorExpiredException) {
                        break;
                    } else if (e.getCause() instanceof Exception) {
                        // A worker's own exception is unwrapped, so the failure event carries it
                        // instead of the ExecutionException; an Error cause is rethrown still
                        // wrapped.
                        throw (Exception) e.getCause();
                    } else {
                        throw e;
                    }
                } else {
                    throw e;
                }
            }
        }
    }

    public void close() {
        CompletableFuture f = new CompletableFuture();
        // Completing the marker exceptionally makes its get() throw at once with the expiry cause.
        f.completeExceptionally(new MonitorExpiredException());
        futureToMonitor.add(f);
    }
}
