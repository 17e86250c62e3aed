/*
 * Fixed-size worker pool: core and maximum size are both workerPoolSize, idle threads are kept for
 * a day, and tasks wait in an unbounded LinkedBlockingQueue, while workerQueueSize and the
 * optional name go to BlockingThreadPoolExecutor.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class InternalThreadPool extends BlockingThreadPoolExecutor {

    public InternalThreadPool(int workerPoolSize, int workerQueueSize) {
        // Builds the pool with a null name.
        this(workerPoolSize, workerQueueSize, null);
    }

    public InternalThreadPool(int workerPoolSize, int workerQueueSize, String threadPoolName)  {
        super(
                workerPoolSize,
                workerPoolSize,
                1L,
                TimeUnit.DAYS,
                new LinkedBlockingQueue<Runnable>(),
                workerQueueSize,
                threadPoolName
        );
    }
}
