/*
 * Keeps the cluster's volume metadata in a memoized cache, creates new volumes when too few are
 * writable, and schedules the background jobs that reconcile, repair, rebalance and clean up
 * volumes. Every reader goes through the cache, which is rebuilt from the metadata store once it
 * expires. Each rebuild may also create volumes, under a cluster-wide lease. Metadata changes go
 * through updateVolumeWithRetry, which reapplies an update function to the latest cached volume
 * whenever the store rejects a conditional update. Rebalancing moves volumelets through
 * MIGRATE_SOURCE/MIGRATE_DESTINATION, then NORMAL/DEPRECATED, and deprecated volumelets are later
 * deleted by the cleanup job.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballClusterMetadataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDistributedDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Producer;
import com.amazon.aws.awsie.snowballsdk.cluster.DeleteCleanup;
import com.amazon.aws.awsie.snowballsdk.cluster.PathValidator;
import com.amazon.aws.awsie.snowballsdk.cluster.copy.ShardDataCopier;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.rebalancing.DataRebalancingDeciderTask;
import com.amazon.aws.awsie.snowballsdk.cluster.rebalancing.DataRebalancingExecutorTask;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.RepairStatusHandler;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.RepairTaskWorkItem;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.VolumeReconcilerTask;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.VolumeRepairProducerTaskFactory;
import com.amazon.aws.awsie.snowballsdk.cluster.repair.VolumeRepairTaskExecutor;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.lease.Lease;
import com.aws.snowball.concurrent.lease.LeaseProvider;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.persistence.metadatastorage.model.SaveVolumeRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableMap;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.Value;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.distribution.EnumeratedDistribution;
import org.apache.commons.math3.random.RandomGenerator;
import org.apache.commons.math3.random.Well512a;
import org.apache.commons.math3.util.Pair;
import org.apache.log4j.Logger;

public class VolumeManager {

    private static final Logger log = Logger.getLogger(VolumeManager.class);

    /**
     * Public default quorum; it is not referenced elsewhere in this class, where quorum checks use
     * each volume's own read quorum.
     */
    public static final VolumeQuorum DEFAULT_QUORUM = new VolumeQuorum(3, 5);
    /**
     * Total save attempts per update, counting the first, before the last conditional-update
     * failure is rethrown.
     */
    private static final int UPDATE_VOLUME_RETRY_ATTEMPTS = 3;

    @Inject
    @Named("volumeRebalancingIntervalInSec")
    private int volumeRebalancingIntervalInSec;

    @Inject
    @Named("volumeReconcileIntervalInSec")
    private int volumeReconcileIntervalInSec;

    @Inject
    @Named("deprecatedVolumeletCleanupIntervalInSec")
    private int deprecatedVolumeletCleanupIntervalInSec;

    // minimum number of writable volumes we need to have in the system
    private static final int MIN_INITIAL_VOLUME_COUNT = 2;
    /**
     * Multiplied by the number of data stores to get the writable-volume target; for example, 3
     * stores give a target of 60.
     */
    private static final int VOLUME_COUNT_PER_DATASTORE = 20;
    /**
     * Starts at 2 and never decreases, because each cache rebuild raises it with Math.max against
     * the store-based target.
     */
    private int minVolumeCount = MIN_INITIAL_VOLUME_COUNT;

    /**
     * A volumelet in one of these states counts toward writability and is kept in the writable
     * view of a volume; DEPRECATED and ORPHANED volumelets are excluded.
     */
    private final static Set<Volume.Volumelet.VolumeletStatus> WRITABLE_VOLUMELET_STATES =
            EnumSet.of(Volume.Volumelet.VolumeletStatus.NORMAL,
                       Volume.Volumelet.VolumeletStatus.MIGRATE_SOURCE,
                       Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION,
                       Volume.Volumelet.VolumeletStatus.PENDING_REPAIR);

    /**
     * Shared generator for random scheduling delays and new volumelet uids; the uid draw in
     * saveRebalancingDetails synchronizes on it because it can run on many threads.
     */
    private static final RandomGenerator random64 = new Well512a();

    @Inject
    private ScheduledExecutorService executorService;

    @Inject
    @Nullable
    private LeaseProvider leaseProvider;

    private final SnowballClusterMetadataStore clusterMetadataStore;
    private final SnowballClusterManager clusterManager;
    /**
     * Memoized snapshot of writable and all volumes; a call to get() after the timeout runs
     * buildVolumeMetadata() again, including any volume creation.
     */
    private final Supplier<VolumeMetadataRecords> volumeMetadataCache;

    @Inject
    private DeleteCleanup deleteCleanup;

    @Inject
    @Named("deleteCleanupPeriodInSeconds")
    private int deleteCleanupPeriodInSeconds;

    @Inject
    private VolumeQuorum volumeQuorum;
    @Inject private VolumeGenerator volumeGenerator;
    @Inject private MetricsClient metrics;

    @Inject
    private RepairStatusHandler repairStatusHandler;

    @Inject
    private PathValidator pathValidator;

    /**
     * Set by scheduleVolumeReconciliationAndRepair or setRepairExecutor; the rebalancing and
     * reconciler tasks read its work-item queue, so it must be set before they are built.
     */
    private VolumeRepairTaskExecutor repairExecutor;

    @Inject
    @Named("RepairProducerThreadPoolSize")
    private int producerThreadPoolSize;

    @Inject
    @Named("RepairConsumerThreadPoolSize")
    private int consumerThreadPoolSize;

    @Inject
    @Named("RepairProducerQueueSize")
    private int producersQueueSize;

    @Inject
    @Named("volumeCacheTimeoutInSec")
    private int volumeCacheTimeoutSeconds;

    /**
     * Cluster-wide lease named "CreateVolumeResource"; only its holder may create volumes.
     */
    private Lease createVolumeLease;

    @Inject
    public VolumeManager(@Named("cachedVolumeMetadataStre") SnowballClusterMetadataStore clusterMetadataStore,
                         SnowballClusterManager clusterManager,
                         @Named("volumeCacheTimeoutInSec") int volumeCacheTimeoutSeconds,
                         @Nullable LeaseProvider leaseProvider) {
        this.clusterMetadataStore = clusterMetadataStore;
        this.clusterManager = clusterManager;
        // The supplier runs buildVolumeMetadata at most once per timeout window, so reads within
        // the window share one snapshot and may be up to volumeCacheTimeoutSeconds stale.
        this.volumeMetadataCache = Suppliers.memoizeWithExpiration(this::buildVolumeMetadata,
                                                                   volumeCacheTimeoutSeconds,
                                                                   TimeUnit.SECONDS);
        if (leaseProvider != null) {
            createVolumeLease = leaseProvider.lease("CreateVolumeResource");
        }
    }

    public Map<Long, Volume> getAllVolumesMap() {
        // Includes read-only volumes, unlike getAllWritableVolumes; it reads the cached snapshot
        // and never queries the store directly.
        return getVolumeMetadataCache().get().getAllVolumesMap();
    }

    public List<Volume> getAllVolumes() {
        return new ArrayList<>(getAllVolumesMap().values());
    }

    /**
     * Rebuilds the cache contents: lists volumes from the store, creates the first volume if none
     * exist, then creates at most one more if writable volumes are below minVolumeCount. A single
     * rebuild can therefore add up to two volumes.
     */
    VolumeMetadataRecords buildVolumeMetadata() {
        try {
            // Get latest volume info
            List<Volume> volumes = new ArrayList<>();
            volumes.addAll(clusterMetadataStore.getVolumeMetadata());

            // With no volumes at all, a volume is created before the count. A failure here is not
            // caught locally, unlike the later creation.
            if (volumes.isEmpty()) {
                // Potentially creating the very first volume in the cluster
                Volume createdVolume = createVolume(volumes);
                if (createdVolume != null) {
                    volumes.add(createdVolume);
                }
            }

            // calculate required minimum writable volumes required using the number of datastores
            minVolumeCount = Math.max(minVolumeCount, clusterManager.dataStores().size() * VOLUME_COUNT_PER_DATASTORE);

            // Find out how many are writable
            Long justCreatedVolumeId = null;
            // Writability is judged on the raw volumes, before writableVolume strips non-writable
            // volumelets.
            final long writableVolumesCount = volumes
                    .stream()
                    .filter(VolumeManager::isVolumeWritable)
                    .count();

            // Only one volume is created per rebuild, so a large shortfall (say 0 of 60) is closed
            // over many cache expiries.
            if (writableVolumesCount < minVolumeCount) {
                // Not enough writable volumes. Create another one
                try {
                    Volume createdVolume = createVolume(volumes);
                    if (createdVolume != null) {
                        volumes.add(createdVolume);
                        justCreatedVolumeId = createdVolume.getVolumeId();
                    }
                } catch (Exception ex) {
                    // suppress exception so that we continue to build a cache with the volume we've already discovered.
                    log.error("Exception occurred while creating a new volume, possibly while storing the volume metadata", ex);
                }
            }
            // The just-created id is passed on so that the new volume is listed among all volumes
            // but not among writable ones.
            return buildVolumeMetadata(volumes, justCreatedVolumeId);
        } catch (SnowballServiceException | SnowballClientException e) {
            log.error("Unable to list volumes", e);
            // A listing failure yields empty maps, and the memoized supplier keeps serving them
            // until the next expiry.
            return new VolumeMetadataRecords(ImmutableMap.of(), ImmutableMap.of());
        }
    }

    /**
     * Splits the volumes into two id-keyed maps and skips any volume flagged by invalidVolume from
     * both. Writable entries hold the stripped copy from writableVolume, while the all-volumes map
     * keeps the original.
     */
    private VolumeMetadataRecords buildVolumeMetadata(List<Volume> volumes,
                                                      Long justCreatedVolumeId) {
        ImmutableMap.Builder<Long, Volume> writableVolumes = ImmutableMap.builder();
        ImmutableMap.Builder<Long, Volume> allVolumes = ImmutableMap.builder();
        for (Volume volume : volumes) {
            if (invalidVolume(volume)) {
                // this should never happen
                continue;
            }
            if (isVolumeWritable(volume) && !Objects.equals(volume.getVolumeId(), justCreatedVolumeId)) {
                // a just created volume may not be ready to serve reads and writes yet
                writableVolumes.put(volume.getVolumeId(), writableVolume(volume));
            }
            allVolumes.put(volume.getVolumeId(), volume);
        }

        return new VolumeMetadataRecords(writableVolumes.build(),
                                            allVolumes.build());
    }

    /**
     * Returns the same instance when every volumelet is writable and has a serial; otherwise it
     * returns a clone holding only those volumelets, so callers writing data never see deprecated,
     * orphaned or uncreated volumelets.
     */
    static Volume writableVolume(Volume volume) {
        Set<Volume.Volumelet> writableVolumelets = volume.getVolumelets()
                                                         .stream()
                                                         .filter(vlet -> WRITABLE_VOLUMELET_STATES.contains(vlet.getStatus()) && Objects.nonNull(vlet.getVolumeletSerial()))
                                                         .collect(Collectors.toSet());
        if (volume.getVolumelets().size() == writableVolumelets.size()) {
            return volume;
        }
        return volume.cloneWithVolumelets(writableVolumelets);
    }

    /**
     * Counts distinct shard indexes among volumelets that have a serial and a writable state, and
     * needs more than the read quorum. With read quorum 3 and shards 0,1,2,3 healthy, the
     * cardinality is 4 >= 4, so the volume is writable. A MIGRATE_SOURCE and MIGRATE_DESTINATION
     * pair on one shard counts once because the BitSet is keyed by shard index.
     */
    static boolean isVolumeWritable(Volume volume) {
        BitSet healthyVolumelets = new BitSet();
        for (Volume.Volumelet volumelet : volume.getVolumelets()) {
            if (volumelet.getVolumeletSerial() == null) {
                // A serial-less MIGRATE_DESTINATION is a planned rebalancing target and a
                // serial-less DEPRECATED is being removed; neither blocks writes, so both are
                // skipped instead of failing the check.
                if (volumelet.getStatus() != Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION
                        && volumelet.getStatus() != Volume.Volumelet.VolumeletStatus.DEPRECATED) {
                    // One volumelet was partially created.
                    // The reconciler is going to take care of filling it.
                    // Until it is fixed, this is a read-only volume
                    return false;
                }
                continue;
            }
            if (WRITABLE_VOLUMELET_STATES.contains(volumelet.getStatus())) {
                healthyVolumelets.set(volumelet.getShardIndex());
            }
        }

        return healthyVolumelets.cardinality() >= volume.getReadQuorum() + 1;
    }

    /**
     * A NORMAL volumelet must always have a serial. A volume breaking that rule is left out of
     * both cache maps entirely.
     */
    static boolean invalidVolume(Volume volume) {
        for (Volume.Volumelet volumelet : volume.getVolumelets()) {
            if (Volume.Volumelet.VolumeletStatus.NORMAL == volumelet.getStatus()
                    && null == volumelet.getVolumeletSerial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a volume only while holding the creation lease, renewing it or else trying to
     * acquire it; otherwise it returns null and callers add nothing. Metadata is saved before any
     * volumelet exists, then saved again with the volumelets the data stores returned.
     */
    Volume createVolume(final Collection<Volume> allVolumes) throws SnowballServiceException, SnowballClientException {
        if (createVolumeLease == null || (!createVolumeLease.renew() && !createVolumeLease.acquire())) {
            return null;
        }
        // The generator receives all known volumes, including read-only ones.
        Volume volumeMetadata = volumeGenerator.generateVolume(allVolumes);
        // First store the metadata
        final Volume preCreationMetadata = saveNewVolumeMetadata(volumeMetadata);

        // Now create the volumelets
        log.info("About to create volume: " + preCreationMetadata);
        Exception exceptionOnCreateVolumelet = null;
        final Set<Volume.Volumelet> createdVolumelets = new HashSet<>();
        final Map<String, DataStoreWithStreaming> dataStores = clusterManager.dataStores();
        // One volumelet's failure does not stop the others. A node with no data store makes get()
        // return null, and the resulting exception is caught like any other failure.
        for (Volume.Volumelet volumeletMetadata : volumeMetadata.getVolumelets()) {
            try {
                final Volume.Volumelet volumelet = dataStores.get(volumeletMetadata.getNode())
                        .createVolumelet(volumeMetadata.getVolumeId(), volumeletMetadata);
                if (StringUtils.isEmpty(volumelet.getNode())) {
                    throw new SnowballClientException("Got back empty node: " + volumelet);
                }
                createdVolumelets.add(volumelet);
            } catch (Exception e) {
                log.warn("Failed to create volumelet " + volumeletMetadata, e);
                exceptionOnCreateVolumelet = e;
                // Add it here anyway so that we can try later
                createdVolumelets.add(volumeletMetadata);
            }
        }

        // Update volume info and save it
        final Volume createdVolume = saveNewVolumeMetadata(preCreationMetadata.cloneWithVolumelets(createdVolumelets));
        if (exceptionOnCreateVolumelet == null) {
            log.info("Created volume " + createdVolume);
        } else {
            log.error("Failed to create volumelet: " + createdVolume, exceptionOnCreateVolumelet);
            // Only the last volumelet failure is logged and counted; the metric name embeds that
            // exception's message.
            metrics.putValue("VolumeManager:CreateVolumeException:" + exceptionOnCreateVolumelet.getMessage(), 1, MetricsClient.Unit.Count);
        }
        return createdVolume;
    }

    @VisibleForTesting
    Set<String> nodesToPlaceVolumeBasedOnAvailableSpace(Map<String, DataStoreWithStreaming> dataStores, int volumeletCount) {
        List<Pair<String, Double>> nodesAndAvailableSpace = dataStores.entrySet()
                .stream()
                .parallel()
                .map(entry -> {
                    try {
                        final DataStoreWithStreaming dataStore = entry.getValue();
                        final HandshakeResult result = dataStore.handShake();
                        return new Pair<>(entry.getKey(), (double) result.getEmptySpace());
                    } catch (Exception e) {
                        // Skip this store and do not add it to the candidate list for this invocation
                        return null;
                    }
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        if (nodesAndAvailableSpace.size() < volumeletCount) {
            log.warn("We have only " + nodesAndAvailableSpace.size() + " stores available; need " + volumeletCount + " to create volumes");
            return null;
        }
        Set<String> selectedNodes = new HashSet<>();
        for (int i = 0; i < volumeletCount; i ++) {
            // A new distribution is built each round from the shrinking list. For example, with
            // A=300 and B=100 free, A is picked first with probability 0.75; the other node is
            // then the only candidate left.
            EnumeratedDistribution<String> probabilityDistribution = new EnumeratedDistribution<>(nodesAndAvailableSpace);
            final String selectedNode = probabilityDistribution.sample();
            selectedNodes.add(selectedNode);
            // Remove the selected node from the candidate list because we cannot select the same node twice for one volume
            nodesAndAvailableSpace.removeIf(pair -> pair.getKey().equals(selectedNode));
        }
        return selectedNodes;
    }

    /**
     * Stores the volume and returns a local copy whose version is one higher than the one passed
     * in; for example, saving version 4 returns version 5, which is what the next save of this
     * volume must start from.
     */
    Volume saveNewVolumeMetadata(Volume volumeMetadata) throws SnowballServiceException, SnowballClientException {
        final SaveVolumeRequest saveVolumeRequest = new SaveVolumeRequest(volumeMetadata);
        clusterMetadataStore.saveVolumeMetadata(saveVolumeRequest);
        final Volume updatedVolume = new Volume(volumeMetadata.getVolumeId(), volumeMetadata.getReadQuorum(), volumeMetadata.getVolumelets(), volumeMetadata.getVersion() + 1);
        log.info("Saved new metadata " + updatedVolume);
        return updatedVolume;
    }

    public Collection<Volume> getAllWritableVolumes() {
        // Volumes in this map are the stripped writable copies, and a volume created during the
        // latest rebuild is absent until the following rebuild.
        return volumeMetadataCache.get().getWritableVolumes().values();
    }

    public Volume getWritableVolume(long volumeId) {
        // Returns null both for unknown ids and for volumes that exist but are not currently
        // writable.
        return volumeMetadataCache.get().getWritableVolumes().get(volumeId);
    }

    /**
     * Starts the repair executor, which consumes work items from reconciler producers, then
     * schedules periodic submission of reconcilers for every writable volume.
     */
    void scheduleVolumeReconciliationAndRepair(SnowballDistributedDataStore snowballDistributedDataStore) {
        if (clusterManager == null) {
            return;
        }
        repairExecutor = new VolumeRepairTaskExecutor(snowballDistributedDataStore, producerThreadPoolSize, consumerThreadPoolSize,
                producersQueueSize, metrics, pathValidator);
        executorService.submit(repairExecutor);

        // Fixed-rate scheduling with a random first delay below the interval. Catching every
        // exception inside the task is needed because a scheduled executor cancels later runs once
        // a task throws.
        executorService.scheduleAtFixedRate(() -> {
            try {
                addVolumesToReconcilerTask();
            } catch (Exception ex) {
                final Collection<String> volumeIds = getAllVolumes().stream().map(Volume::getVolumeId).map(String::valueOf).collect(Collectors.toList());
                log.error("Exception occurred while scheduling volumes for reconciliation, volumes " + volumeIds, ex);
                metrics.putValue("VolumeReconciliation.Submit.Exception:" + ex.getClass().getSimpleName(), 1, null);
            }
        }, random64.nextInt(volumeReconcileIntervalInSec), volumeReconcileIntervalInSec, TimeUnit.SECONDS);
    }

    /**
     * Schedules cleanUpDeprecatedVolumelets with a fixed delay, so a run that sleeps for a long
     * time pushes the next run back instead of overlapping it.
     */
    void scheduleDeprecatedVolumeletCleanup() {
        if (clusterManager == null) {
            return;
        }
        log.info("Scheduling DeprecatedVolumeletCleanupTask");
        executorService.scheduleWithFixedDelay(this::cleanUpDeprecatedVolumelets,
                                               random64.nextInt(deprecatedVolumeletCleanupIntervalInSec),
                                               deprecatedVolumeletCleanupIntervalInSec,
                                               TimeUnit.SECONDS);
    }

    /**
     * Each run is gated by a lease whose duration equals the cleanup interval, so only one holder
     * sweeps at a time. Per volume, at most one DEPRECATED volumelet is handled each run: its data
     * is deleted where possible, then it is removed from the metadata. A failure on one volume is
     * logged and counted without stopping the others.
     */
    void cleanUpDeprecatedVolumelets() {
        try {
            Lease lease = leaseProvider.lease("VolumeDeprecatedCleanupTask",
                                              Duration.ofSeconds(deprecatedVolumeletCleanupIntervalInSec));
            if (!lease.acquire()) {
                return;
            }

            for (Volume volume : getAllVolumes()) {
                try {
                    Optional<Volume.Volumelet> deprecatedVlet = volume.getVolumelets()
                                                                      .stream()
                                                                      .filter(vlet -> vlet.getStatus() == Volume.Volumelet.VolumeletStatus.DEPRECATED)
                                                                      .findAny();
                    if (deprecatedVlet.isPresent()) {
                        final Volume.Volumelet vletToBeDeleted = deprecatedVlet.get();
                        log.info("Deleting deprecated volumelet " + vletToBeDeleted + " for volume " + volume.getVolumeId());
                        final SnowballDataStore dataStore = clusterManager.getDataStore(vletToBeDeleted.getNode());
                        if (dataStore != null) {
                            // Waits two cache timeout periods before deleting, which spans two
                            // expiries of the memoized snapshot. Because this happens inside the
                            // loop, a run with several deprecated volumes takes that long for each
                            // one.
                            Thread.sleep(2 * volumeCacheTimeoutSeconds * 1000);
                            dataStore.deleteVolumelet(volume.getVolumeId(), vletToBeDeleted.getVolumeletUid());
                        } else if (clusterManager.devices().contains(vletToBeDeleted.getNode())) {
                            // device is known but its data store is unavailable; keep the metadata for a later attempt
                            continue;
                        }
                        //  Update metadata to reflect that this no longer exists
                        updateVolumeWithRetry(volume.getVolumeId(), (recentVolume) -> {
                            // The update works on the latest cached volume and removes the
                            // volumelet by uid, so it still applies if the volume changed since
                            // this loop read it.
                            Set<Volume.Volumelet> updatedVolumelets = recentVolume.getVolumelets()
                                                                                  .stream()
                                                                                  .filter(vlet -> vlet.getVolumeletUid() != vletToBeDeleted.getVolumeletUid())
                                                                                  .collect(Collectors.toSet());
                            return recentVolume.cloneWithVolumelets(updatedVolumelets);
                        });
                    }
                } catch (Exception ex) {
                    log.error("Exception occurred while deleting deprecated volumelet " + volume, ex);
                    metrics.putValue("DeprecatedVolumeletCleanup.Exception:" + ex.getClass().getSimpleName(), 1, MetricsClient.Unit.Count);
                }
            }
        } catch (Exception ex) {
            log.error("Exception occurred while looking for deprecated volumelet", ex);
            metrics.putValue("DeprecatedVolumeletCleanupSubmit.Exception:" + ex.getClass().getSimpleName(), 1, MetricsClient.Unit.Count);
        }
    }

    /**
     * Builds the decider and the executor rebalancing tasks and schedules each with its own random
     * first delay. It reads repairExecutor, so scheduleVolumeReconciliationAndRepair must run
     * first; onClusterInit calls them in that order.
     */
    void scheduleDataRebalancingTasks() {
        if (clusterManager == null) {
            return;
        }

        java.util.function.Supplier<Set<String>> nodesSupplier = clusterManager::devices;
        // Health is looked up per call, so each decision uses the device's current health.
        Function<String, Boolean> nodeHealthProvider = (s) -> clusterManager.getDeviceHealth(s).isHealthy();

        final VolumeRepairProducerTaskFactory repairProducerTaskFactory =
                new VolumeRepairProducerTaskFactory(repairExecutor.repairTaskWorkItems(), repairStatusHandler, metrics);

        final DataRebalancingDeciderTask rebalancingDeciderTask = new DataRebalancingDeciderTask(this,
                                                                                                 nodesSupplier,
                                                                                                 nodeHealthProvider,
                                                                                                 leaseProvider,
                                                                                                 metrics);
        final DataRebalancingExecutorTask rebalancingExecutorTask =
                new DataRebalancingExecutorTask(this,
                                                clusterManager.dataStores()::get,
                                                new ShardDataCopier(),
                                                leaseProvider,
                                                metrics,
                                                clusterManager,
                                                repairProducerTaskFactory);

        log.info("Scheduling DataRebalancingDeciderTask");
        executorService.scheduleWithFixedDelay(
                () -> {
                    try {
                        rebalancingDeciderTask.run();
                    } catch (Exception ex) {
                        log.info("Exception occurred while submitting rebalancing decider", ex);
                        metrics.putValue("DataRebalancingDecider.Submit.Exception:" + ex.getClass().getSimpleName(), 1, MetricsClient.Unit.Count);
                    }
                },
                random64.nextInt(volumeRebalancingIntervalInSec),
                volumeRebalancingIntervalInSec,
                TimeUnit.SECONDS
        );

        log.info("Scheduling DataRebalancingExecutorTask");
        executorService.scheduleWithFixedDelay(
                () -> {
                    try {
                        rebalancingExecutorTask.run();
                    } catch (Exception ex) {
                        log.info("Exception occurred while submitting rebalancing executor", ex);
                        metrics.putValue("DataRebalancingExecutor.Submit.Exception:" + ex.getClass().getSimpleName(), 1, MetricsClient.Unit.Count);
                    }
                },
                random64.nextInt(volumeRebalancingIntervalInSec),
                volumeRebalancingIntervalInSec,
                TimeUnit.SECONDS
        );
    }

    /**
     * Submits a reconciler for each writable volume in a random order. Each reconciler is limited
     * to the data stores that hold that volume's volumelets. A failure on one volume is logged and
     * the loop moves on to the next.
     */
    private void addVolumesToReconcilerTask() {
        final Map<String, DataStoreWithStreaming> dataStores = clusterManager.dataStores();
        List<Volume> shuffledVolumes = new ArrayList<>(getVolumeMetadataCache().get().getWritableVolumes().values());
        Collections.shuffle(shuffledVolumes);
        shuffledVolumes.forEach(volume -> {
            try {
                final Optional<Volume> volumeForReconciliation = getVolumeForReconciliation(volume);
                if (!volumeForReconciliation.isPresent()) {
                    return;
                }
                final Map<String, DataStoreWithStreaming> dataStoresForVolume = getDataStoresForVolume(volumeForReconciliation.get(), dataStores);
                final Producer<RepairTaskWorkItem> repairTaskProducer = new VolumeReconcilerTask(volumeForReconciliation.get(),
                        dataStoresForVolume,
                        repairExecutor.repairTaskWorkItems(),
                        repairStatusHandler,
                        leaseProvider,
                        metrics);
                repairExecutor.addReconciler(repairTaskProducer);
                metrics.putValue("VolumeReconciliation.Submit:" + volume.getVolumeId(), 1, MetricsClient.Unit.None);
            } catch (Exception ex) {
                log.error("Exception occurred while submitting volume for the reconciliation for volume " + volume, ex);
            }
        });
    }

    /**
     * Drops ORPHANED volumelets and those without a serial. It returns empty when none remain, and
     * the volume is then skipped for reconciliation.
     */
    Optional<Volume> getVolumeForReconciliation(final Volume volume) {
        final Set<Volume.Volumelet> volumelets = volume.getVolumelets()
                .stream()
                .filter(volumelet -> volumelet.getStatus() != Volume.Volumelet.VolumeletStatus.ORPHANED)
                .filter(volumelet -> Objects.nonNull(volumelet.getVolumeletSerial()))
                .collect(Collectors.toSet());
        if (volumelets.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(volume.cloneWithVolumelets(volumelets));
    }

    /**
     * Maps node id to data store for the volume's volumelets, skipping nodes with no store. Two
     * volumelets on the same node would make toMap throw on the duplicate key, which the
     * per-volume catch in the caller logs.
     */
    Map<String, DataStoreWithStreaming> getDataStoresForVolume(Volume volume, Map<String, DataStoreWithStreaming> dataStores) {
        return volume.getVolumelets()
                .stream()
                .map(Volume.Volumelet::getNode)
                .map(dataStores::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(SnowballDataStore::getNodeId, Function.identity()));
    }

    // This is called on cluster initialization.
    public void onClusterInit(SnowballDistributedDataStore snowballDistributedDataStore) throws AmazonSnowballException {
        // Periodically clean up files that were deleted by user
        scheduleDeletedFilesCleanup();

        // Periodically reconcile and repair the volumes.
        scheduleVolumeReconciliationAndRepair(snowballDistributedDataStore);

        /**
         * Periodically check if rebalancing is needed.
         */
        log.error("Data Rebalancing is enabled.");
        // Must follow scheduleVolumeReconciliationAndRepair, which creates the repair executor
        // this method reads.
        scheduleDataRebalancingTasks();

        /**
         * Periodically check if deprecated volumelets can be cleaned up.
         */
        scheduleDeprecatedVolumeletCleanup();
    }

    /**
     * Schedules the delete-cleanup runnable with a fixed delay. Its precondition renews or
     * acquires a lease lasting ten periods, so the node holding the lease keeps running the
     * cleanup and the others skip it.
     */
    void scheduleDeletedFilesCleanup() {
        // Without a persistence client no lease provider is bound, and delete cleanup stays off.
        if (leaseProvider == null) {
            return;
        }

        final Lease lease = leaseProvider.lease("DeletedFilesCleanupTask",
                                                Duration.ofSeconds(deleteCleanupPeriodInSeconds * 10));
        final Runnable deleteCleanupTask = RunnableTask.builder()
                                                       .name("DeletedFilesCleanupTask")
                                                       .runnable(deleteCleanup)
                                                       .metricsClient(metrics)
                                                       .preCondition(() -> lease.renew() || lease.acquire())
                                                       .build();
        executorService.scheduleWithFixedDelay(deleteCleanupTask,
                                               random64.nextInt(deleteCleanupPeriodInSeconds),
                                               deleteCleanupPeriodInSeconds,
                                               TimeUnit.SECONDS);
    }

    /**
     * Sets every volumelet in expectedStatus to requiredStatus on the latest copy of the volume,
     * keeping node, shard, uid and serial. Matching is by status alone, so all volumelets in that
     * state change together.
     */
    Volume moveVletsStates(Volume volume,
                           Volume.Volumelet.VolumeletStatus expectedStatus,
                           Volume.Volumelet.VolumeletStatus requiredStatus) throws Exception {
        Function<Volume, Volume> update = recentVolume -> {
            Set<Volume.Volumelet> vlets = recentVolume.getVolumelets();
            Set<Volume.Volumelet> vletsWithUpdatedMetadata = new HashSet<>();
            for (Volume.Volumelet volumelet : vlets) {
                if (volumelet.getStatus() == expectedStatus) {
                    Volume.Volumelet updatedVlet = new Volume.Volumelet(volumelet.getNode(),
                                                                        volumelet.getShardIndex(),
                                                                        volumelet.getVolumeletUid(),
                                                                        volumelet.getVolumeletSerial(),
                                                                        requiredStatus);
                    vletsWithUpdatedMetadata.add(updatedVlet);
                } else {
                    vletsWithUpdatedMetadata.add(volumelet);
                }
            }
            // The set is empty only when the volume has no volumelets; null then tells
            // updateVolumeWithRetry that there is nothing to save.
            if (!vletsWithUpdatedMetadata.isEmpty()) {
                return recentVolume.cloneWithVolumelets(vletsWithUpdatedMetadata);
            }
            return null;
        };
        return updateVolumeWithRetry(volume.getVolumeId(), update);
    }

    private Volume.Volumelet copyVolumelet(Volume.Volumelet volumelet, Volume.Volumelet.VolumeletStatus newVletStatus) {
        return new Volume.Volumelet(volumelet.getNode(),
                                    volumelet.getShardIndex(),
                                    volumelet.getVolumeletUid(),
                                    volumelet.getVolumeletSerial(),
                                    newVletStatus);
    }

    /**
     * Optimistic update loop: each attempt reads the volume from the cache, applies the function
     * and saves the result. On CONDITIONAL_UPDATE_FAILED it sleeps one cache timeout so that the
     * next read rebuilds the snapshot, then tries again. After three conflicts the last one is
     * thrown; other save errors are thrown at once.
     */
    Volume updateVolumeWithRetry(long volumeId, Function<Volume, Volume> update) throws Exception {
        Exception exception = null;
        for (int i = 0; i < UPDATE_VOLUME_RETRY_ATTEMPTS; i++) {
            // for each retry get the latest version
            Volume recentVolume = getAllVolumesMap().get(volumeId);
            // The update function must tolerate stale input and return null when no change is
            // needed; in that case nothing is saved and null is returned.
            Volume updatedVolume = update.apply(recentVolume);
            if (updatedVolume == null) {
                // update has been applied by some other processes or there is no need to apply the update
                return null;
            }
            try {
                // Exit loop when we find that the update succeeded
                return saveNewVolumeMetadata(updatedVolume);
            } catch (SnowballServiceException ex) {
                if (ex.getErrorCode() == Snowball.ErrorCode.CONDITIONAL_UPDATE_FAILED) {
                    // This volume has been updated by some other thread/process since we cached it here
                    // Retry
                    exception = ex;
                    Thread.sleep(volumeCacheTimeoutSeconds * 1000);
                } else {
                    // All other exceptions are final
                    throw ex;
                }
            }
        }
        throw exception;
    }

    /**
     * Replaces existing volumelets that have the same uid and adds any with a new uid. For
     * example, a new MIGRATE_DESTINATION with a fresh uid is added alongside the source it was
     * copied from.
     */
    private Volume mergeVolumelets(Volume volume, List<Volume.Volumelet> volumelets) {
        Map<Long, Volume.Volumelet> updatedVolumelet = volume.getVolumelets()
                                                             .stream()
                                                             .collect(Collectors.toMap(Volume.Volumelet::getVolumeletUid, Function.identity()));
        for (Volume.Volumelet volumelet : volumelets) {
            updatedVolumelet.put(volumelet.getVolumeletUid(), volumelet);
        }
        return volume.cloneWithVolumelets(new HashSet<>(updatedVolumelet.values()));
    }

    /**
     * Creates on its node the destination volumelet that saveRebalancingDetails planned, then
     * stores it with its new serial while keeping its MIGRATE_DESTINATION status. Any failure,
     * including running out of retries, is rethrown as a RuntimeException.
     */
    public void onVolumeRebalancingBeginEvent(final Volume volume) {
        final Function<Volume, Volume> updateVolume = (Volume recentVolume) -> {
            Optional<Volume.Volumelet> mayBeDstVolumelet = recentVolume
                    .getVolumelets()
                    .stream()
                    .filter(volumelet -> volumelet.getStatus() == Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION)
                    .findFirst();
            if (!mayBeDstVolumelet.isPresent()) {
                throw new RuntimeException("DestinationVolumeletNotFound: Expected Volume to have one MIGRATION_DESTINATION volumelet, but found none." + recentVolume);
            } else {
                Volume.Volumelet dstVolumelet = mayBeDstVolumelet.get();
                // ensure that the volumelet is in `pendingAction`
                if (dstVolumelet.getVolumeletSerial() != null) { // pending action missing
                    // A serial means the destination already exists, possibly created by an
                    // earlier attempt, so the update is skipped.
                    return null;
                }
                SnowballDataStore dataStore = clusterManager.getDataStore(dstVolumelet.getNode());
                if (dataStore == null) { // volumelet not in possible state
                    throw new RuntimeException("DestinationNode NotFound or Unhealthy: Expected Volumelet with MIGRATION_DESTINATION status" +
                            "on a non-existent node for cluster." + recentVolume);
                }
                Volume.Volumelet createdVolumelet;
                try {
                    createdVolumelet = dataStore.createVolumelet(recentVolume.getVolumeId(), dstVolumelet);
                } catch (SnowballServiceException |SnowballClientException e1) {
                    throw new RuntimeException("Exception occurred while create volumelet on node." + dstVolumelet);
                }
                // The status is reset to MIGRATE_DESTINATION whatever the data store returned, so
                // the volume stays in migration until the complete event.
                final Volume.Volumelet updatedVolumelet = createdVolumelet.cloneWithStatus(Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION);
                return mergeVolumelets(recentVolume, Collections.singletonList(updatedVolumelet));
            }
        };
        try {
            // Enable retries
            updateVolumeWithRetry(volume.getVolumeId(), updateVolume);
        } catch (Exception e) {
            final String errMsg = "Unable to update volume metadata information in the database for volume " + volume.getVolumeId();
            log.error(errMsg, e);
            throw new RuntimeException(errMsg, e);
        }
    }

    /**
     * Mark the source and destination volumelets to NORMAL or DEPRECATED depending on whether the volume rebalancing task succeeded or not.
     */
    public void onVolumeRebalancingCompleteEvent(final Volume volume, final boolean isSuccess) {
        // On success the source becomes DEPRECATED and the destination NORMAL; on failure it is
        // the other way round. The DEPRECATED volumelet is later removed by
        // cleanUpDeprecatedVolumelets. If either side is missing, nothing changes.
        final Function<Volume, Volume> updateVolume = (Volume recentVolume) -> {
            Optional<Volume.Volumelet> srcVolumelet = recentVolume.getVolumelets()
                                                                  .stream()
                                                                  .filter(volumelet -> volumelet.getStatus() == Volume.Volumelet.VolumeletStatus.MIGRATE_SOURCE)
                                                                  .findFirst();
            Optional<Volume.Volumelet> dstVolumelet = recentVolume.getVolumelets()
                                                                  .stream()
                                                                  .filter(volumelet -> volumelet.getStatus() == Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION)
                                                                  .findFirst();
            if (srcVolumelet.isPresent() && dstVolumelet.isPresent()) {
                final Volume.Volumelet updatedSrcVolumelet;
                final Volume.Volumelet updatedDstVolumelet;
                if (isSuccess) {
                    updatedSrcVolumelet = srcVolumelet.get().cloneWithStatus(Volume.Volumelet.VolumeletStatus.DEPRECATED);
                    updatedDstVolumelet = dstVolumelet.get().cloneWithStatus(Volume.Volumelet.VolumeletStatus.NORMAL);
                } else {
                    updatedSrcVolumelet = srcVolumelet.get().cloneWithStatus(Volume.Volumelet.VolumeletStatus.NORMAL);
                    updatedDstVolumelet = dstVolumelet.get().cloneWithStatus(Volume.Volumelet.VolumeletStatus.DEPRECATED);
                }
                // Replace the source and destination volumelets in the volume record, matched by volumelet uid.
                return mergeVolumelets(recentVolume, Arrays.asList(updatedSrcVolumelet, updatedDstVolumelet));
            }
            return null;
        };
        try {
            // Enable retries
            updateVolumeWithRetry(volume.getVolumeId(), updateVolume);
        } catch (Exception e) {
            // Failures are only logged, so the caller is not told when the volume is left in its
            // migration states.
            log.error("Unable to update volume metadata information in the database for volume " + volume.getVolumeId(), e);
        }
    }

    /**
     * This method appends the migration source and destination to the volumelet list of the volumeId.
     */
    public boolean saveRebalancingDetails(long volumeId, String src, String dst) {
        // Plans a move of the volumelet on node src to node dst. Nothing is saved if the volume is
        // already migrating, if dst already holds one of its volumelets, or if the source is not
        // NORMAL. Otherwise the source becomes MIGRATE_SOURCE and a serial-less
        // MIGRATE_DESTINATION is added for the same shard.
        Function<Volume, Volume> updateVolume = recentVolumeInMemory -> {
            Optional<Volume.Volumelet> srcVolumelet = recentVolumeInMemory.getVolumelets()
                                                                          .stream()
                                                                          .filter(volumelet -> Objects.equals(volumelet.getNode(), src))
                                                                          .findFirst();
            if (recentVolumeInMemory.getVolumelets()
                                    .stream()
                                    .anyMatch(volumelet -> volumelet.getStatus() == Volume.Volumelet.VolumeletStatus.MIGRATE_SOURCE)) {
                return null; // volume has already being rebalanced on the source
            }
            if (recentVolumeInMemory.getVolumelets()
                                    .stream()
                                    .anyMatch(volumelet -> Objects.equals(volumelet.getNode(), dst))) {
                return null; // destination already exists on the volume
            }
            if ( srcVolumelet.get().getStatus() == Volume.Volumelet.VolumeletStatus.NORMAL) {
                Volume.Volumelet dstVolumeletToBeCreated;
                // The generator is shared with the schedulers and is not thread-safe by itself, so
                // the uid is drawn under its lock.
                synchronized (random64) {
                    dstVolumeletToBeCreated = new Volume.Volumelet(dst,
                                                                   srcVolumelet.get().getShardIndex(),
                                                                   random64.nextLong(),
                                                                   null,
                                                                   Volume.Volumelet.VolumeletStatus.MIGRATE_DESTINATION);
                }
                final Volume.Volumelet updatedSrcVolumelet = srcVolumelet.get().cloneWithStatus(Volume.Volumelet.VolumeletStatus.MIGRATE_SOURCE);
                return mergeVolumelets(recentVolumeInMemory, Arrays.asList(updatedSrcVolumelet, dstVolumeletToBeCreated));
            }
            return null;
        };
        try {
            final Volume updated = updateVolumeWithRetry(volumeId, updateVolume);
            // True only when a new version was saved; a skipped update or a failure returns false.
            return Objects.nonNull(updated);
        } catch (Exception e) {
            log.error("Unable to update volume metadata information in the database for volumeId " + volumeId, e);
            return false;
        }
    }

    public Supplier<VolumeMetadataRecords> getVolumeMetadataCache() {
        return volumeMetadataCache;
    }

    protected void setRepairExecutor(VolumeRepairTaskExecutor repairExecutor) {
        this.repairExecutor = repairExecutor;
    }

    public VolumeRepairTaskExecutor getRepairExecutor() {
        return repairExecutor;
    }

    @Value
    private static class VolumeMetadataRecords {
        Map<Long, Volume> writableVolumes;
        Map<Long, Volume> allVolumesMap;
    }
}
