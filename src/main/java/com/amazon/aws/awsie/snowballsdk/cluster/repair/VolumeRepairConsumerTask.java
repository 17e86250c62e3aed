/*
 * Drains repair work items from a shared queue on a fixed pool of worker threads and repairs each
 * path through the data repairer. Every worker loops on the same queue until it takes a sentinel
 * item, which it puts back so the next worker also sees it and stops. A concurrent set of
 * in-progress paths, shared by all workers, keeps two workers from repairing the same path at
 * once. If a repair fails, a path that the validator accepts has its failure reported to the
 * item's listener, and a path it rejects is deleted. run blocks until every worker has returned
 * and then shuts the pool down.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Consumer;
import com.amazon.aws.awsie.snowballsdk.cluster.PathValidator;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;

/**
 * Consumes repair work items from the work queue on a fixed number of threads and repairs each path
 * through the {@link DataRepairer}. If a repair fails and the path is not accepted by the {@link PathValidator},
 * the dangling shard is deleted instead. A sentinel item ends the threads.
 */
public class VolumeRepairConsumerTask extends Consumer<RepairTaskWorkItem> {
    private static final Logger log = Logger.getLogger(VolumeRepairConsumerTask.class);

    private final MetricsClient metrics;
    private final DataRepairer dataRepairer;
    private final ExecutorService executorService;
    private final int threadPoolSize;
    private final Set<String> workItemsInProgress;
    private final PathValidator pathValidator;

    public VolumeRepairConsumerTask(BlockingQueue<RepairTaskWorkItem> workQueue,
                                    int threadPoolSize,
                                    DataRepairer dataRepairer,
                                    MetricsClient metrics,
                                    PathValidator pathValidator) {
        super(workQueue);

        this.threadPoolSize = threadPoolSize;
        // Daemon threads named VolumeRepairConsumerTaskRunnable-0, -1 and so on, so idle workers
        // do not keep the JVM alive.
        this.executorService = Executors.newFixedThreadPool(threadPoolSize,
                new ThreadFactoryBuilder()
                        .setDaemon(true)
                        .setNameFormat("VolumeRepairConsumerTaskRunnable-%d")
                        .build());
        // A set backed by ConcurrentHashMap, so every worker can add and remove paths without
        // extra locking.
        this.workItemsInProgress = Collections.newSetFromMap(new ConcurrentHashMap<>());

        this.metrics = metrics;
        this.dataRepairer = dataRepairer;
        this.pathValidator = pathValidator;
    }

    public void run() {
        Preconditions.checkNotNull(workQueue, "workQueue is null.");
        Preconditions.checkNotNull(dataRepairer, "dataRepairer is null.");

        log.info("VolumeRepairConsumerTask starting threads count = " + threadPoolSize);
        List<Future> futureList = new ArrayList<>();
        for( int i = 0 ; i < threadPoolSize ; i++ ) {
            // Submits exactly threadPoolSize workers, one per pool thread, all reading the same
            // queue.
            futureList.add(executorService.submit(new VolumeRepairConsumerTaskRunnable()));
        }

        for( Future future : futureList) {
            try {
                // Waits for each worker in turn; a worker that died with an exception is logged
                // and the wait goes on for the rest.
                future.get();
            } catch (Exception e) {
                log.error("Exception occurred while running VolumeRepairConsumerTaskRunnable", e);
            }
        }
        // Reached only after every worker has returned, so no work is cut off by the shutdown.
        executorService.shutdown();
    }

    @ThreadSafe
    private class VolumeRepairConsumerTaskRunnable implements Runnable {
        @Override
        public void run() {
            log.info("VolumeRepairConsumerTaskRunnable started, thread name: " + Thread.currentThread().getName());
            while(true) {
                RepairTaskWorkItem workItemToRepair = null;
                try {
                    // Blocks until an item is available; an interrupt here goes to the
                    // InterruptedException handler and ends this worker.
                    workItemToRepair = workQueue.take();
                    String pathToRepair = workItemToRepair.pathToRepair();
                    if (workItemToRepair.isSentinel()) {

                        log.info("VolumeRepairConsumerTask completed, thread name: " + Thread.currentThread().getName());
                        metrics.putValue("VolumeRepairConsumer.Completed", 1.0, null);

                        // Still put on queue to end up aborting other reader threads
                        workQueue.put(workItemToRepair);
                        return;
                    }
                    else {

                        long startTime = System.nanoTime();
                        // Prevent duplicate repair path requests
                        if (!workItemsInProgress.add(pathToRepair)) {
                            log.info("VolumeRepairConsumerTask.repairPath request ignored for " + workItemToRepair.pathToRepair());
                            continue;
                        }

                        try {
                            log.info("VolumeRepairConsumerTask.repairPath request received for " + workItemToRepair.pathToRepair());
                            dataRepairer.repair(workItemToRepair);
                            long runningTimeMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                            log.info("VolumeRepairConsumerTask.repairPath request completed for " + workItemToRepair.pathToRepair() + " in " + runningTimeMillis + "ms.");
                            metrics.putValue("VolumeRepairConsumer.RepairCompleted:Time", runningTimeMillis, MetricsClient.Unit.Milliseconds);
                        } finally {
                            // Runs even when the repair throws, so a failed path does not stay
                            // blocked for later items.
                            workItemsInProgress.remove(pathToRepair);
                        }

                        // Success is signalled only after the repair returned without throwing and
                        // the path was released.
                        Optional.ofNullable(workItemToRepair.listener()).ifPresent(AsyncNotificationListener::onSuccess);
                    }
                } catch (InterruptedException ie) {
                    log.error("VolumeRepairConsumerTask received InterruptedException, dying....", ie);
                    metrics.putValue("VolumeRepairConsumer.Exception: " + ie.getClass().getSimpleName(), 1.0, null);

                    // Rethrowing ends this worker; run logs the failure when it reaches this
                    // worker's future.
                    throw new RuntimeException("VolumeRepairConsumerTask Interrupted!!", ie);
                } catch (Throwable t) {
                    if (workItemToRepair != null) {
                        // If filepath isn't valid, then delete dangling file
                        try {
                            // An accepted path is a real shard whose repair failed, so the failure
                            // goes to the listener. A rejected path is treated as a dangling shard
                            // and deleted instead, with no listener callback.
                            if (pathValidator.test(workItemToRepair.pathToRepair())) {
                                Optional.ofNullable(workItemToRepair.listener()).ifPresent(AsyncNotificationListener::onFailure);
                                log.error("Exception occurred while repairing a shard: " + t.getMessage());
                                metrics.putValue("VolumeRepairConsumer.Exception:" + t.getClass().getSimpleName(), 1.0, null);
                            } else {
                                dataRepairer.delete(workItemToRepair);
                                log.info("Dangling shard was deleted for " + workItemToRepair.pathToRepair());
                            }
                        } catch (Exception e) {
                            // A failure while handling the first failure is only logged, and the
                            // worker goes on to the next item.
                            log.warn("Exception occurred while handling exception for path " + workItemToRepair.pathToRepair());
                        }
                    }
                }
            }
        }
    }
}
