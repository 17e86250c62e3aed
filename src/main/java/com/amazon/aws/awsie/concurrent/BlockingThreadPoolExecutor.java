package com.amazon.aws.awsie.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

public class BlockingThreadPoolExecutor extends ThreadPoolExecutor {
    private static final Logger logger = Logger.getLogger(BlockingThreadPoolExecutor.class);
    /**
     * Held across the count check and the hand-off to the pool, so two submitters cannot both pass
     * the check and overfill the queue.
     */
    private final ReentrantLock lock;    // Need serialized execution so we do not throw exception over the max size of the work queue
    private final Condition notFull;     // Condition variable for checking full blocking queue
    private int maxTasksInQueue;         // Blocking queue(buffer) size, this should not be configured larger than the size of blocking work queue
    /**
     * Tasks submitted through submit that have not finished yet, running or waiting. Changed only
     * while holding lock.
     */
    private volatile int taskCount = 0;
    private final String poolName;

    public BlockingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, int maxTasksInQueue) {
        // A null pool name means the default thread factory is used.
        this(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, maxTasksInQueue, null);
    }

    /**
     * @param corePoolSize    the number of threads to keep in the pool, even if they are idle.
     * @param maximumPoolSize the maximum number of threads to allow in the pool.
     * @param keepAliveTime   when the number of threads is greater than the core, this is the maximum time that excess idle threads will wait for new tasks before terminating.
     * @param unit            the time unit for the keepAliveTime argument.
     * @param workQueue       the queue to use for holding tasks before they are executed. This queue will hold only the Runnable tasks submitted by the execute method.
     * @param maxTasksInQueue max tasks waiting in the queue before submit blocks.
     * @param threadPoolName  the prefix for thread names, or null to use the default thread factory.
     * @throws IllegalArgumentException if one of the following holds:
     *                                  corePoolSize < 0
     *                                  keepAliveTime < 0
     *                                  maximumPoolSize <= 0
     *                                  maximumPoolSize < corePoolSize
     * @throws NullPointerException     if workQueue is null
     */
    public BlockingThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                      long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, int maxTasksInQueue, String threadPoolName) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadPoolName == null ? Executors.defaultThreadFactory() :
                        new ThreadFactoryBuilder().withNamePrefix(threadPoolName).build());
        lock = new ReentrantLock();
        notFull = lock.newCondition();
        this.maxTasksInQueue = maxTasksInQueue;
        this.poolName = threadPoolName;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The task has just left the work queue (or went straight to a new worker), so a
        // submitter waiting for room is woken.
        lock.lock();
        try {
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Method invoked upon completion of execution of the given Runnable. This method is invoked by the thread that
     * executed the task.
     *
     * @param r the runnable that has completed
     * @param t the exception that caused termination, or null if execution completed normally
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Runs on the worker thread after each task, including failed ones. Each finished task
        // frees one slot, so one blocked submitter is woken.
        lock.lock();
        try {
            taskCount--;
            notFull.signal();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Submits a value-returning task for execution and returns a Future representing the pending results of the task.
     * This method will block until the work queue holds fewer than maxTasksInQueue tasks.
     *
     * @param task the task to submit
     * @return a Future representing pending completion of the task
     */
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        // The lock stays held through super.submit so the check, the increment and the enqueue
        // happen as one step. await releases it while waiting.
        lock.lock();
        try {
            waitUntilNotFull();
            return super.submit(task);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Submits a Runnable task for execution and returns a Future representing that task.
     * The Future's get method will return null upon successful completion.
     * This method will block until the work queue holds fewer than maxTasksInQueue tasks.
     *
     * @param task the task to submit
     * @return a Future representing pending completion of the task
     */
    @Override
    public Future<?> submit(Runnable task) {
        lock.lock();
        try {
            waitUntilNotFull();
            return super.submit(task);
        } finally {
            lock.unlock();
        }
    }

    private void waitUntilNotFull() {
        // The work queue size is the number of tasks still waiting. For example, with
        // maxTasksInQueue 10 and 10 tasks in the queue, the call
        // blocks. A loop is used because a wakeup does not guarantee a free slot.
        while (getQueue().size() >= maxTasksInQueue) {
            try {
                notFull.await();
            } catch (InterruptedException e) {
                // On interrupt, the task is not submitted and taskCount is left unchanged.
                throw new RuntimeException(e);
            }
        }
        taskCount = taskCount + 1;
    }

    /**
     * This method is provided for waiting for all submitted tasks to be finished.
     *
     * @param sleepTime the time waiting for tasks complete before rechecking.
     * @throws InterruptedException if interrupted while sleeping
     */
    public void waitCompletion(Long sleepTime) throws InterruptedException {
        waitCompletionUntil(sleepTime, 0);
    }

    /**
     * This method is provided for waiting until there are activeTasksLeft submitted tasks left.
     *
     * @param sleepTime      the time waiting for tasks complete before rechecking.
     * @param activeTasksLeft the while loop stops until there are no more than activeTasksLeft left.
     * @throws InterruptedException if interrupted while sleeping
     */
    public void waitCompletionUntil(Long sleepTime, int activeTasksLeft) throws InterruptedException {
        // This polls instead of waiting on notFull. An activeTasksLeft of 0 waits for every
        // submitted task.
        while (taskCount > activeTasksLeft) {
            logger.info(poolName + " " + getActiveCount() + " task still executing and " + getQueue().size() + " task still in queue." + " Sleep for "
                    + TimeUnit.MILLISECONDS.toSeconds(sleepTime) + " seconds....");
            Thread.sleep(sleepTime);
        }
    }
}
