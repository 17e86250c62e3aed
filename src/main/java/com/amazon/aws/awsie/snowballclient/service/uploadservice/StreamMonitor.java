/*
 * Waits, on its own thread, for upload futures in the order they were queued, and stops at the
 * first failure. Each queued item is a future that yields the upload future; run takes one, waits
 * on both, and loops. close() queues an already-failed future carrying a private marker exception,
 * which ends the loop quietly once every earlier item has finished. A real failure is unwrapped
 * and logged through stop.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;

import java.io.PipedInputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.log4j.Logger;

public class StreamMonitor implements Runnable{

    private static final Logger log = Logger.getLogger(StreamMonitor.class);
    private LinkedBlockingDeque<Future<Future<?>>> futureToMonitor;
    private Observer<ProgressEvent> observer;
    private PipedInputStream pis;
    private String destination;

    private static class MonitorExpiredException extends Exception{

    }

    private Thread checker = null;

    public StreamMonitor( String destination) {
        this.futureToMonitor = new LinkedBlockingDeque<>();
        this.destination = destination;
    }

    public void addWorkerFuture(Future<Future<?>> futureToMonitor){
        this.futureToMonitor.add(futureToMonitor);
    }

    public void stop(Exception e) throws Exception {
        log.error("error when transferring file. ", e);
        if(checker != null) {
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
            } catch (Exception e1) {
                ExceptionHandler.handle(new UploadException("Cannot create error log",e1));
            }
        }
    }

    private void syncWorkerFuture() throws Exception {
        try {
            for (; ; ) {
                // take blocks until an item arrives and the loop ends only through an exception,
                // so without close() the monitoring thread waits forever after the last upload.
                Future<Future<?>> f = futureToMonitor.take();
                Future<?> uploadFuture = f.get();
                uploadFuture.get();
            }
        } catch (ExecutionException e){
            // The marker cause means close() was reached and ends normally. An Exception cause is
            // rethrown unwrapped so the log shows the real error, while a null or Error cause
            // rethrows the wrapper.
            if( e.getCause() == null) {
                throw e;
            } else if(e.getCause() instanceof MonitorExpiredException){
                return ;
            } else if (e.getCause() instanceof Exception) {
                throw (Exception) e.getCause();
            } else {
                throw e;
            }
        }
    }

    public void close(){
        CompletableFuture<Future<?>> f = new CompletableFuture<>();
        // get on this future throws ExecutionException with the marker as cause, and the FIFO
        // deque ensures items added before close() are awaited first.
        f.completeExceptionally(new MonitorExpiredException());
        futureToMonitor.add(f);
    }
}
