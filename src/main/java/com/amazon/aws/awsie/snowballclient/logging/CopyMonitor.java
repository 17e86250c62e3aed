/*
 * Runs a TransferSpeedLog on a two-thread utility pool and later shuts it down along with any
 * worker pools passed in. submit must come before stop or displayTestResult, because both call
 * notify on the stored speedLog, which is null until then. stop sends a stop event, pauses one
 * second, then shuts down the utility pool and each monitored pool.
 */
package com.amazon.aws.awsie.snowballclient.logging;

import com.amazon.aws.awsie.snowballclient.event.DisplayTestResultEvent;
import com.amazon.aws.awsie.snowballclient.event.StopSpeedLogObserverEvent;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CopyMonitor {
    /**
     * Core and maximum sizes are both 2 and the queue is unbounded, so the one-day keep-alive
     * never removes a thread.
     */
    private final ThreadPoolExecutor utilityPool = new ThreadPoolExecutor(2, 2, 1, TimeUnit.DAYS,
            new LinkedBlockingQueue<>());
    private TransferSpeedLog speedLog;
    private List<ThreadPoolExecutor> threadPools;

    public void submit(TransferSpeedLog speedLog) {
        this.speedLog = speedLog;
        utilityPool.submit(this.speedLog);
    }

    public void addThreadPoolsToMonitor(List<ThreadPoolExecutor> threadPools) {
        this.threadPools = threadPools;
    }

    public void stop() {
        speedLog.notify(new StopSpeedLogObserverEvent());
        try {
            // Give the speed log a moment to handle the stop event
            Thread.sleep(TimeUnit.SECONDS.toMillis(1));
        } catch (InterruptedException e) {
            ExceptionHandler.handle(new UploadException("Monitor exception", e));
        }
        utilityPool.shutdown();

        if (threadPools != null) {
            threadPools.forEach(ThreadPoolExecutor::shutdown);
        }
    }

    public void displayTestResult() {
        speedLog.notify(new DisplayTestResultEvent());
    }
}
