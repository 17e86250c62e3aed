/*
 * Carries out moves that were recorded as volumelet statuses. Each volume with exactly one
 * MIGRATE_SOURCE and one MIGRATE_DESTINATION volumelet gets a per-volume task, run under a
 * two-hour lease named after its volume id. That task signals the start to the volume manager and
 * refuses to continue if the destination node is unhealthy. It then either copies data from the
 * source store or, when the source node is unhealthy, rebuilds through a repair task fed by
 * healthy NORMAL volumelets. A listener built per volume reports success or failure back through
 * onVolumeRebalancingCompleteEvent.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.rebalancing;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.utilities.concurrency.AsyncNotificationListener;
import com.amazon.aws.awsie.snowballsdk.cluster.copy.DataCopier;
import com.amazon.aws.awsie.snowballsdk.cluster.copy.DataCopyTask;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.VolumeRepairProducerTask;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.VolumeRepairProducerTaskFactory;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeManager;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.lease.Lease;
import com.aws.snowball.concurrent.lease.LeaseProvider;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.concurrent.task.Task;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.aws.snowball.persistence.metadatastorage.model.Volume.Volumelet;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.log4j.Logger;

/**
 * Schedules the actual task of rebalancing of a Volume(let) from source to a destination node.
 */
@AllArgsConstructor
public class DataRebalancingExecutorTask implements Runnable {

    private static final Logger log = Logger.getLogger(DataRebalancingExecutorTask.class);

    /**
     * Per-volume lease, far longer than the decider's five-minute lease.
     */
    private static final Duration LEASE_DURATION = Duration.ofHours(2);

    /**
     * Together with dstVolumePredicate, this picks out the two ends of a move set up by the
     * decider's saved rebalancing details.
     */
    private static Predicate<Volumelet> srcVolumePredicate
            = volumelet -> volumelet.getStatus() == Volumelet.VolumeletStatus.MIGRATE_SOURCE;

    private static Predicate<Volumelet> dstVolumePredicate
            = volumelet -> volumelet.getStatus() == Volumelet.VolumeletStatus.MIGRATE_DESTINATION;

    private final VolumeManager volumeManager;
    private final Function<String, SnowballDataStore> dataStoreProvider;
    private final DataCopier dataCopier;
    private final LeaseProvider leaseProvider;
    private final MetricsClient metricsClient;
    private final SnowballClusterManager clusterManager;
    private final VolumeRepairProducerTaskFactory repairProducerTaskFactory;

    @Override
    public void run() {

        final List<Volume> volumes = volumeManager.getAllVolumes();

        //Each volume is rebalanced under its own lease.
        for (Volume volume : volumes) {

            // For volume 7 this gives "VolumeDataRebalancing-v7": different volumes use separate
            // leases, while two runs for the same volume contend for one.
            String taskName = String.format("VolumeDataRebalancing-v%d", volume.getVolumeId());
            final Lease lease = leaseProvider.lease(taskName, LEASE_DURATION);
            // Built for every volume, but only passed on when a task is actually run.
            final AsyncNotificationListener listener = getListener(volume);

            List<Volumelet> srcVolumelet = volume.getVolumelets().stream().filter(srcVolumePredicate).collect(Collectors.toList());
            List<Volumelet> dstVolumelet = volume.getVolumelets().stream().filter(dstVolumePredicate).collect(Collectors.toList());

            // Both ends must exist; a volume with only a source or only a destination volumelet
            // falls to the debug branch.
            if(!srcVolumelet.isEmpty() && !dstVolumelet.isEmpty()) {
                // With more than one volumelet on either side, the volume is only logged: no task
                // runs, so no completion event is sent.
                if(srcVolumelet.size() > 1 || dstVolumelet.size() > 1) {
                    log.error("Found more than one Volumelet in migration for Volume "+volume);
                } else {
                    VolumeRebalancingExecutorTask volumeRebalancingExecutorTask
                            = new VolumeRebalancingExecutorTask(volumeManager, volume, dataStoreProvider, clusterManager, dataCopier, srcVolumelet.get(0), dstVolumelet.get(0), repairProducerTaskFactory);

                    final Task task = RunnableTask
                            .builder()
                            .name(taskName)
                            .runnable(volumeRebalancingExecutorTask)
                            .listener(listener)
                            .metricsClient(metricsClient)
                            .preCondition(lease::acquire)
                            .build();

                    task.run();

                }
            } else {
                log.debug("Volume Data Rebalancing is not needed at this time for volume: "+volume.getVolumeId());
            }

        }
    }

    /**
     * Both consumers report on the same volume; the boolean tells the volume manager whether the
     * move succeeded.
     */
    private AsyncNotificationListener getListener(Volume v) {

        Consumer<Volume> onSuccess = volume -> volumeManager.onVolumeRebalancingCompleteEvent(volume, true);
        Consumer<Volume> onFailure = volume -> volumeManager.onVolumeRebalancingCompleteEvent(volume, false);

        AsyncNotificationListener<Volume> listener = AsyncNotificationListener
                .<Volume>builder()
                .forItem(v)
                .successConsumer(onSuccess)
                .failureConsumer(onFailure)
                .build();

        return listener;

    }

    /**
     * Moves one volume from srcVolumelet's node to dstVolumelet's node; run relies on the health
     * reported by the cluster manager at call time.
     */
    @AllArgsConstructor
    private static class VolumeRebalancingExecutorTask implements Runnable {

        private final VolumeManager volumeManager;
        private final Volume volume;
        private final Function<String, SnowballDataStore> dataStoreProvider;
        private final SnowballClusterManager clusterManager;
        private final DataCopier dataCopier;
        private final Volumelet srcVolumelet;
        private final Volumelet dstVolumelet;
        private final VolumeRepairProducerTaskFactory repairProducerTaskFactory;

        @Override
        public void run() {
            // Sent before any health check, so an unhealthy destination still produces a begin
            // event before the exception.
            volumeManager.onVolumeRebalancingBeginEvent(volume);

            // Both stores are looked up up front, even though the repair branch uses neither of
            // them.
            SnowballDataStore src = dataStoreProvider.apply(srcVolumelet.getNode());
            SnowballDataStore dst = dataStoreProvider.apply(dstVolumelet.getNode());

            if(!clusterManager.getDeviceHealth(dstVolumelet.getNode()).isHealthy()) {
                String errMsg = "Unable to to execute Rebalancing task for source node "+
                        srcVolumelet.getNode() +
                        " destination node "+
                        dstVolumelet.getNode()+" since the destination node is unhealthy for volume "+
                        volume.getVolumeId();
                log.error(errMsg);
                // Ends run before any data is copied or repaired.
                throw new RuntimeException(errMsg);
            }

            //Copy directly from a healthy source, otherwise repair from the healthy volumelets.
            if(clusterManager.getDeviceHealth(srcVolumelet.getNode()).isHealthy()) {

                DataCopyTask dataCopyTask = new DataCopyTask(volume, src, dst, dataCopier);
                dataCopyTask.run();

            } else {

                // The repair source map leaves out the migrating volumelets, since only NORMAL
                // volumelets on healthy nodes are included.
                VolumeRepairProducerTask repairProducerTask = repairProducerTaskFactory.create(volume, getHealthyNodesMap());
                repairProducerTask.runDelegate();

            }

        }

        /**
         * Health is queried separately for each volumelet. Example: A (NORMAL, healthy), B
         * (NORMAL, unhealthy) and C (MIGRATE_SOURCE) give a map holding only A.
         */
        private Map<String, DataStoreWithStreaming> getHealthyNodesMap() {
            Map<String, DataStoreWithStreaming> healthyNodes = new HashMap<>();
            for(Volumelet vlet : volume.getVolumelets()) {
                if (vlet.getStatus() == Volumelet.VolumeletStatus.NORMAL && clusterManager.getDeviceHealth(vlet.getNode()).isHealthy()) {
                    healthyNodes.put(vlet.getNode(), clusterManager.getDataStore(vlet.getNode()));
                }
            }
            return healthyNodes;
        }
    }



}
