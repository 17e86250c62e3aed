/*
 * Finds the shard paths of one volume whose copies disagree across data stores and queues each one
 * as a repair work item. Each data store yields its shards of the volume, and the merge steps
 * through them by internal path. A path is queued when some node lacks it or the copies differ in
 * size, unless a copy was modified in the last 15 minutes. The nodes holding the most common size
 * are named as healthy sources. Each queued item carries a listener whose callbacks update the
 * success and failure counters that runDelegate later reports as metrics.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.cluster.ShardInfoIterable;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ShardInfo;
import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Producer;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.lease.Lease;
import com.aws.snowball.concurrent.lease.LeaseProvider;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.base.Preconditions;
import com.google.common.collect.Iterators;
import com.google.common.collect.PeekingIterator;

import java.beans.ConstructorProperties;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.experimental.Accessors;
import org.apache.log4j.Logger;

/**
 * Compares shards on different nodes for the given volume.
 * If there is a shard that is present only on one node
 * or a shard that is found on multiple nodes but of different sizes,
 * then this shard should be repaired, and this task adds that path to the work queue.
 */
public class VolumeReconcilerTask extends Producer<RepairTaskWorkItem> {
    private static final Logger log = Logger.getLogger(VolumeReconcilerTask.class);
    /**
     * Passed as the lease length in run, so the lease named after this task lasts four hours.
     */
    private static final int LEASE_DURATION_HOURS = 4;
    /**
     * 15 minutes, which is 900 seconds; a mismatched path whose newest copy is younger than this
     * is not queued.
     */
    private static final long RECENTLY_WRITTEN_THRESHOLD_SECONDS = TimeUnit.MINUTES.toSeconds(15);
    /**
     * Arguments are the action, the volume id and a third value; both call sites fill the third
     * slot with the healthy node set.
     */
    private static final String ERROR_MSG_FORMAT = "Exception occurred while %s for volumeId=%s , dataStoreId = %s";
    /**
     * Incremented only from the listener callbacks attached to queued items, and read once in
     * runDelegate for the metrics.
     */
    private final AtomicLong successCount = new AtomicLong(0);
    private final AtomicLong failureCount = new AtomicLong(0);

    private final Volume volume;
    private final MetricsClient metrics;

    private final LeaseProvider leaseProvider;
    private final RepairStatusHandler statusHandler;
    /**
     * Each value gives one shard iterator, so the number of entries is the number of copies a
     * healthy shard is expected to have.
     */
    private final Map<String, ? extends SnowballDataStore> dataStoresMap;

    private final Consumer<RepairTaskWorkItem> onSuccess;
    private final Consumer<RepairTaskWorkItem> onFailure;

    public VolumeReconcilerTask(Volume volume,
                                Map<String, ? extends SnowballDataStore> dataStoresMap,
                                BlockingQueue<RepairTaskWorkItem> workQueue,
                                RepairStatusHandler statusHandler,
                                LeaseProvider leaseProvider,
                                MetricsClient metrics) {

        super(workQueue);
        this.volume = volume;
        this.dataStoresMap = dataStoresMap;
        this.statusHandler = statusHandler;
        this.leaseProvider = leaseProvider;
        this.metrics = metrics;

        this.onSuccess = (item) -> successCount.getAndIncrement();
        // A failed item also goes to the status handler, while a success only bumps the counter.
        this.onFailure = (item) -> {
            failureCount.getAndIncrement();
            statusHandler.onFailure(item);
        };
    }

    /**
     * Iterates through all the shards from all the data stores for a given volume and identifies shards to repair
     */
    private void reconcileVolume(ListShardsRequest request) {
        // One peeking iterator per data store, tagged with that store's node id; peek lets the
        // merge compare heads without consuming them.
        List<ShardIteratorAndNodeId> peekingIterators = new ArrayList<>();
        for (SnowballDataStore datastore : dataStoresMap.values()) {
            ShardInfoIterable shardInfoIterable = new ShardInfoIterable(datastore, request);
            PeekingIterator<ShardInfo> iterator = Iterators.peekingIterator(shardInfoIterable.iterator());
            peekingIterators.add(new ShardIteratorAndNodeId(iterator, datastore.getNodeId()));
        }
        findAndPopulateShardsToRepair(peekingIterators);
    }

    /**
     * We need both the shard ("top") elem from a given iterator
     * and the node id that iterator corresponds to.
     */
    private static class ShardIteratorAndNodeId {
        /**
         * Fluent accessors, so the getters are shardIterator() and nodeId() rather than
         * getShardIterator() and getNodeId().
         */
        @Getter @Accessors(fluent = true)
        private PeekingIterator<ShardInfo> shardIterator;
        @Getter @Accessors(fluent = true)
        private String nodeId;
        @ConstructorProperties({"shardIterator", "nodeId"})
        public ShardIteratorAndNodeId(PeekingIterator<ShardInfo> shardIterator, String nodeId) {
            this.shardIterator = shardIterator;
            this.nodeId = nodeId;
        }
    }

    /**
     * Compares internal paths only, so two copies of a shard with different sizes still compare as
     * equal.
     */
    private Comparator<ShardInfo> shardPathComparator = Comparator.comparing(ShardInfo::getInternalPath);

    /**
     * Merges the sorted shard iterators of all nodes: on each step, takes the smallest head path and the iterators
     * whose head has that path. If not every node has the shard, or the sizes differ, and no copy was modified
     * recently, the path is queued for repair with the nodes holding the most common size as healthy sources.
     * The iterators with that head are then advanced.
     */
    private void findAndPopulateShardsToRepair(List<ShardIteratorAndNodeId> shardIterators) {
        // Example with nodes A, B and C: heads are A "p1" (10 bytes), B "p1" (12 bytes) and C
        // "p2". The minimum is "p1", held by A and B, so the count is 2 against 3 and the path is
        // a repair candidate. A and B then advance while C keeps "p2". The merge assumes each
        // iterator yields its paths in ascending order.
        while (true) {
            Optional<ShardInfo> mayBeMinPathShard = shardIterators.stream()
                    .map(ShardIteratorAndNodeId::shardIterator)
                    .filter(Iterator::hasNext)
                    .map(PeekingIterator::peek)
                    .min(shardPathComparator);
            // Empty only once every iterator is exhausted, which ends the reconciliation.
            if (!mayBeMinPathShard.isPresent()) {
                return;
            }
            ShardInfo minPathShard = mayBeMinPathShard.get();
            // Holds at least the iterator that supplied the minimum, so the later checks never see
            // an empty list.
            List<ShardIteratorAndNodeId> shardsWithMinPath = shardIterators.stream().filter(
                    shardIteratorAndNodeId -> shardIteratorAndNodeId.shardIterator().hasNext()
            ).filter(shardIteratorAndNodeId -> 0 == shardPathComparator.compare(
                    shardIteratorAndNodeId.shardIterator().peek(),
                    minPathShard)
            ).collect(Collectors.toList());

            // The count check catches a path missing on some node, and the size check catches
            // copies of different lengths on the nodes that have it.
            if (shardCountMismatch(shardsWithMinPath, shardIterators.size()) || shardSizeMismatch(shardsWithMinPath)) {
                if (!isShardProbablyBeingWritten(shardsWithMinPath)) {
                    populateShardToRepair(shardsWithMinPath, minPathShard.getInternalPath());
                }
            }
            // Advance every shard iterator whose top has the matching shard path.
            shardsWithMinPath.forEach(shardIteratorAndNodeId -> {
                // The advance must come after the checks and the queuing, because they all read
                // the current heads through peek.
                ShardInfo info = shardIteratorAndNodeId.shardIterator().next();
            });
        }
    }

    private void populateShardToRepair(List<ShardIteratorAndNodeId> shardsWithSamePath, String shardPath) {
        // Example: sizes 10, 10 and 12 group to {10=2, 12=1}, so 10 wins and the nodes holding 10
        // bytes are healthy. On a tie, the winner depends on the iteration order of the grouping
        // map.
        Long mostCommonShardSize = shardsWithSamePath.stream()
                .map(ShardIteratorAndNodeId::shardIterator)
                .map(PeekingIterator::peek)
                .map(ShardInfo::getSizeInBytes)
                .collect(Collectors.groupingBy(Function.identity(), Collectors.counting()))
                .entrySet().stream().max(Comparator.comparing(Map.Entry::getValue))
                .map(Map.Entry::getKey)
                .get();
        // Compares a primitive long with the boxed Long, so the Long is unboxed and the values are
        // compared.
        List<ShardIteratorAndNodeId> healthyShards = shardsWithSamePath.stream()
                .filter(
                shardQueue -> shardQueue.shardIterator().peek().getSizeInBytes() == mostCommonShardSize
        ).collect(Collectors.toList());
        Set<String> healthyNodes = healthyShards.stream().map(ShardIteratorAndNodeId::nodeId).collect(Collectors.toSet());
        addShardToRepairQueue(healthyNodes, shardPath);
    }

    private void addShardToRepairQueue(Set<String> healthyNodes, String path) {
        try {
            log.debug("Submitting path to repair " + path);

            RepairTaskWorkItem workItem = RepairTaskWorkItem.builder()
                    .nodesWithHealthyShards(healthyNodes)
                    .pathToRepair(path)
                    .volume(volume)
                    .build();
            AsyncNotificationListener<RepairTaskWorkItem> listener = AsyncNotificationListener.<RepairTaskWorkItem>builder()
                    .successConsumer(onSuccess)
                    .failureConsumer(onFailure)
                    .forItem(workItem)
                    .build();


            // Drops any queued item equal to the new one before adding it, so repeated
            // reconciliation does not stack equal items in the queue.
            workQueue.remove(workItem);
            // Blocks while a bounded queue is full, which is where an InterruptedException can
            // come from.
            workQueue.put(workItem);
            workItem.listener(listener);
        }
        catch (InterruptedException e) {
            // Interruption is logged and counted, then rethrown, which ends the whole merge for
            // this volume.
            String errorMsg = String.format(ERROR_MSG_FORMAT, "adding RepairTask to workQueue",
                    volume.getVolumeId(), healthyNodes.toString());
            log.error(errorMsg, e);
            metrics.putValue("VolumeReconciliationTask.Exception " + e.getClass().getSimpleName(), 1.0, null);
            throw new RuntimeException(errorMsg, e);
        }
        catch (Exception ex)
        {
            // Any other failure is logged and counted but swallowed, so the merge goes on with the
            // next path.
            String errorMsg = String.format(ERROR_MSG_FORMAT, "adding RepairTask to workQueue: " + ex.getMessage(),
                    volume.getVolumeId(), healthyNodes.toString());
            log.error(errorMsg, ex);
            metrics.putValue("VolumeReconciliationTask.Exception " + ex.getClass().getSimpleName(), 1.0, null);
        }
    }

    private boolean shardCountMismatch(List<ShardIteratorAndNodeId> shardsWithSamePath, int expectedSize) {
        // The expected size is the total number of data stores, so a shard found on 2 of 3 nodes
        // counts as a mismatch.
        return shardsWithSamePath.size() != expectedSize;
    }

    private boolean isShardProbablyBeingWritten(List<ShardIteratorAndNodeId> shardsWithSamePath) {
        // Takes the newest last-modified time among the copies; the list is never empty, so get()
        // below always has a value.
        Optional<Instant> mostRecentlyWrittenShard = shardsWithSamePath.stream()
                .map(ShardIteratorAndNodeId::shardIterator)
                .map(PeekingIterator::peek)
                .map(ShardInfo::getLastModifiedDate)
                .max(Comparator.naturalOrder());
        // Example: if the newest copy was modified 5 minutes ago, that is after now minus 900
        // seconds, so the path is treated as still being written and is skipped.
        return mostRecentlyWrittenShard.get().isAfter(Instant.now().minusSeconds(RECENTLY_WRITTEN_THRESHOLD_SECONDS));
    }

    private boolean shardSizeMismatch(List<ShardIteratorAndNodeId> shardsWithSamePath) {
        // One distinct size means all copies agree; a path held on only one node always yields one
        // size and passes this check.
        Set<Long> uniqueShardSizes = shardsWithSamePath.stream()
                .map(ShardIteratorAndNodeId::shardIterator)
                .map(PeekingIterator::peek)
                .map(ShardInfo::getSizeInBytes)
                .collect(Collectors.toSet());
        return uniqueShardSizes.size() != 1;
    }

    public void run() {
        // Example: volume id 7 gives "VolumeReconcilerTask-v7", which names both the task and its
        // lease.
        String taskName = String.format("VolumeReconcilerTask-v%d", volume.getVolumeId());
        Lease lease = leaseProvider.lease(taskName, Duration.ofHours(LEASE_DURATION_HOURS));
        RunnableTask
                .builder()
                .name(taskName)
                .runnable(this::runDelegate)
                .metricsClient(metrics)
                .preCondition(lease::acquire)
                .build()
                .run();
    }

    private void runDelegate() {
        Preconditions.checkNotNull(workQueue, "workQueue is null.");
        Preconditions.checkNotNull(volume, "volume is null.");
        Preconditions.checkNotNull(leaseProvider, "leaseProvider is null.");

        ListShardsRequest request = ListShardsRequest.builder()
                .volumePath(SDKUtils.getVolumePath(volume.getVolumeId()))
                .build();

        // The status handler learns of the start before any item is queued, and its onFailure is
        // later called through the failure listener.
        statusHandler.onBegin(volume.getVolumeId());
        // The metrics written after this call count only the callbacks that have fired by then;
        // this method does not wait for queued items to be processed.
        reconcileVolume(request);

        // metrics
        metrics.putValue("VolumeReconciler.RepairTask.Success:" + SDKUtils.getVolumePath(volume.getVolumeId()), successCount.longValue(), MetricsClient.Unit.Count);
        metrics.putValue("VolumeReconciler.RepairTask.Failure:" + SDKUtils.getVolumePath(volume.getVolumeId()), failureCount.longValue(), MetricsClient.Unit.Count);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        VolumeReconcilerTask that = (VolumeReconcilerTask) o;
        // Two tasks are equal when they reconcile the same volume id, whatever their data stores
        // or queue; hashCode follows the same rule.
        return volume.getVolumeId() == that.volume.getVolumeId();
    }

    @Override
    public int hashCode() {
        return Long.valueOf(volume.getVolumeId()).hashCode();
    }

    @Override
    public String toString() {
        return "VolumeReconcilerTask{" + "volumeId=" + volume.getVolumeId() + '}';
    }
}
