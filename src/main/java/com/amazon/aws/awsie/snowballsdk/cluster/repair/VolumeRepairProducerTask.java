/*
 * Queues every shard of one volume for repair, taking the shard list from a single healthy data
 * store. Each path becomes a work item that names all healthy nodes as sources and carries a
 * listener that counts its success or failure. The listener of the last queued item is kept, and
 * after listing the task waits up to 60 seconds for it before it writes the counts as metrics. run
 * wraps this work in a named task that also takes the optional listener set through the setter.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.cluster.ShardInfoIterable;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ShardInfo;
import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Producer;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * Lists all shards of the volume on one of the healthy data stores and queues each path for repair,
 * with all healthy nodes as sources.
 */
public class VolumeRepairProducerTask extends Producer<RepairTaskWorkItem> {
    private static final Logger log = Logger.getLogger(VolumeRepairProducerTask.class);

    // Used to wait for the notification that the consumer has processed the last item
    // This is one way of blocking until the consumer has consumed everything that was produced
    private static final long NOTIFICATION_TIMEOUT_MILLISECONDS = TimeUnit.SECONDS.toMillis(60);

    private final AtomicInteger successCount = new AtomicInteger();
    private final AtomicInteger failureCount = new AtomicInteger();

    private final Volume volume;
    private final Map<String, DataStoreWithStreaming> healthyDataStores;
    private final MetricsClient metricsClient;

    private final Consumer<RepairTaskWorkItem> onSuccess;
    private final Consumer<RepairTaskWorkItem> onFailure;
    /**
     * Raw listener given to the wrapping task in run; it has an effect only if set before run is
     * called.
     */
    private AsyncNotificationListener notificationListener;
    /**
     * Overwritten on every queued item, so after listing it refers to the last item put on the
     * queue, or stays null if none was.
     */
    private AsyncNotificationListener<RepairTaskWorkItem> lastItemNotificationListener;

    public VolumeRepairProducerTask(Volume volume,
                                    Map<String, DataStoreWithStreaming> healthyDataStores,
                                    BlockingQueue<RepairTaskWorkItem> workQueue,
                                    RepairStatusHandler statusHandler,
                                    MetricsClient metricsClient) {
        super(workQueue);
        this.volume = volume;
        this.healthyDataStores = healthyDataStores;
        this.metricsClient = metricsClient;

        this.onSuccess = (item) -> successCount.getAndIncrement();
        this.onFailure = (item) -> {
            // A failed item is also reported to the status handler given to the constructor.
            failureCount.getAndIncrement();
            statusHandler.onFailure(item);
        };

    }

    public void run() {
        String taskName = "VolumeRepairProducerTask-v" + volume.getVolumeId();

        RunnableTask.RunnableTaskBuilder builder = RunnableTask.builder()
                .name(taskName)
                .runnable(this::runDelegate)
                .metricsClient(metricsClient);
        // The wrapping task gets a listener only when one was set; otherwise the builder is left
        // as it is.
        Optional.ofNullable(notificationListener).ifPresent(builder::listener);

        builder
                .build()
                .run();
    }

    public void runDelegate() {
        try {
            Preconditions.checkNotNull(workQueue, "workQueue is null.");
            // An empty map fails here with IllegalArgumentException, so findAny below always finds
            // a store.
            Preconditions.checkArgument(!healthyDataStores.isEmpty(), "At least one datastore");

            // The listing comes from whichever store findAny returns, and the other healthy stores
            // are not listed.
            DataStoreWithStreaming dataStore = healthyDataStores.values().stream().findAny().get();
            // The map's keys are passed as the healthy source nodes on every work item.
            Set<String> nodesWithHealthyShards = healthyDataStores.keySet();
            ListShardsRequest request = ListShardsRequest.builder()
                    .volumePath(SDKUtils.getVolumePath(volume.getVolumeId()))
                    .build();

            Iterable<ShardInfo> shardInfoIterable = new ShardInfoIterable(dataStore, request);
            shardInfoIterable.iterator().forEachRemaining(
                    shardInfo -> addShardToRepairQueue(shardInfo, nodesWithHealthyShards)
            );
        } finally {
            // Block here until the consumer signals through the listener
            // that it has processed the last item
            Optional.ofNullable(lastItemNotificationListener).ifPresent(listener -> {
                try {
                    listener.waitForNotification(NOTIFICATION_TIMEOUT_MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupted wait is logged and not rethrown, so the metrics are still
                    // written.
                    log.error("InterruptedException thrown while fetching notification from listener", e);
                }
            });
        }

        // The counts include only the callbacks that had fired when the wait ended, whether it
        // ended by notification or by timeout.
        metricsClient.putValue("VolumeRepairProducer.RepairTask.Success:" + SDKUtils.getVolumePath(volume.getVolumeId()), successCount.longValue(), MetricsClient.Unit.Count);
        metricsClient.putValue("VolumeRepairProducer.RepairTask.Failure:" + SDKUtils.getVolumePath(volume.getVolumeId()), failureCount.longValue(), MetricsClient.Unit.Count);
    }

    private void addShardToRepairQueue(ShardInfo shardInfo, Set<String> nodesWithHealthyShards) {
        try {
            RepairTaskWorkItem repairTaskWorkItem = RepairTaskWorkItem.builder()
                    .pathToRepair(shardInfo.getInternalPath())
                    .volume(volume)
                    .nodesWithHealthyShards(nodesWithHealthyShards)
                    .build();

            AsyncNotificationListener<RepairTaskWorkItem> listener = AsyncNotificationListener.<RepairTaskWorkItem>builder()
                    .successConsumer(onSuccess)
                    .failureConsumer(onFailure)
                    .forItem(repairTaskWorkItem)
                    .build();

            // Drops any queued item equal to this one before adding it, so an equal item does not
            // sit in the queue twice.
            workQueue.remove(repairTaskWorkItem);
            // The listener is attached before the put, so a consumer that takes the item at once
            // already finds it.
            repairTaskWorkItem.listener(listener);
            workQueue.put(repairTaskWorkItem);
            this.lastItemNotificationListener = listener;
        } catch (InterruptedException e) {
            String errorMsg = "Internal Error (InterruptedException) occurred while populating the shared queue with internal paths to reconcile";
            // Interruption while putting ends the listing, but the finally block in runDelegate
            // still waits on the last item queued so far.
            throw new RuntimeException(errorMsg, e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VolumeRepairProducerTask that = (VolumeRepairProducerTask) o;
        // Equality and hashCode depend only on the volume id, so two producers for the same volume
        // are equal.
        return volume.getVolumeId() == that.volume.getVolumeId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(volume.getVolumeId()).hashCode();
    }

    public void setNotificationListener(AsyncNotificationListener notificationListener) {
        this.notificationListener = notificationListener;
    }
}
