package com.amazon.aws.awsie.snowball.utilities.concurrency;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Thread pools whose submit blocks the caller instead of throwing when the pool is saturated.
 */
public class BlockingExecutors {

    private static final Logger log = Logger.getLogger(BlockingExecutors.class);

    /**
     * Creates a fixed thread pool whose submissions block while the work queue is full.
     * 
     * @param nThreads The number of threads to use.
     * @param threadNamePrefix The prefix of the thread names.
     * @return The fixed thread pool configured with the given parameters and a blocking queue.
     */
    public static ExecutorService newFixedThreadPool(int nThreads, String threadNamePrefix) {

        // Core and max size are both nThreads and the queue holds one task, so the rejection
        // handler runs whenever every thread is busy and one task is already waiting.
        ThreadPoolExecutor executorService = new ThreadPoolExecutor(nThreads,
            nThreads,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1),
            new ThreadFactoryBuilder().setNameFormat(threadNamePrefix + "-%d").build(),
            (runnable, executor) -> {
                // After shutdown, rejected tasks are dropped quietly rather than throwing.
                if (executor.isShutdown()) {
                    return;
                }
                try {
                    // Blocks the submitting thread until the queued task is taken by a worker.
                    executor.getQueue().put(runnable);
                }
                catch (InterruptedException e1) {
                    log.error("Work discarded, thread was interrupted while waiting for space to schedule: " + runnable, e1);
                    Thread.currentThread().interrupt();
                    throw new RejectedExecutionException("Interrupted while waiting for space to schedule: " + runnable, e1);
                }
            }
        );
        return executorService;

    }

}
