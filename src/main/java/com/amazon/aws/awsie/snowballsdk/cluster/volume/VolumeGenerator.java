/*
 * Creates metadata for a new volume. It first checks that the cluster has at least the full quorum
 * of data stores, then takes the next volume id. It asks the placement decider which nodes should
 * hold the volume and builds one volumelet per chosen node, each with a random long from a shared
 * generator. Nothing is stored here; the volume is only returned.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.math3.random.RandomGenerator;
import org.apache.commons.math3.random.Well512a;
import org.apache.log4j.Logger;

public class VolumeGenerator {

    private static final Logger log = Logger.getLogger(VolumeGenerator.class);

    /**
     * Used as the maximum when there are no existing volumes, so the first volume gets id 100.
     */
    private static final long MIN_VOLUME_ID = 99;

    private final SnowballClusterManager clusterManager;
    private final VolumePlacementDecider volumePlacementDecider;
    private final VolumeQuorum volumeQuorum;

    /**
     * Static, so one generator serves every instance. Each use of it is inside a synchronized
     * block on the generator itself.
     */
    private static final RandomGenerator random64 = new Well512a();

    @Inject
    public VolumeGenerator(
        final SnowballClusterManager clusterManager,
        final VolumePlacementDecider volumePlacementDecider,
        final VolumeQuorum volumeQuorum
    ) {
        this.clusterManager = clusterManager;

        this.volumePlacementDecider = volumePlacementDecider;
        this.volumeQuorum = volumeQuorum;
    }

    /**
     * Generate metadata for a new volume.
     *
     * @return the new volume
     */
    public Volume generateVolume(final Collection<Volume> existingVolumes) throws SnowballServiceException {
        final Map<String, DataStoreWithStreaming> dataStores = clusterManager.dataStores();

        // Counts stores rather than distinct node ids. With fewer stores than the full quorum, it
        // logs and throws before any id or placement is chosen.
        if (dataStores.size() < volumeQuorum.getFullQuorum()) {
            log.warn("We have only " + dataStores.size() + " stores available; need " + volumeQuorum.getFullQuorum()
                + " to create volumes");
            throw new SnowballServiceException(
                "We have only " + dataStores.size() + " stores available;need " + volumeQuorum.getFullQuorum()
                    + " to create volumes");
        }

        // The new id is one past the highest existing id. For example, ids 100 and 105 give 106,
        // and an empty collection gives 100. Gaps below the maximum are never filled.
        final long volumeId = existingVolumes.stream().mapToLong(Volume::getVolumeId).max().orElse(MIN_VOLUME_ID) + 1;

        final Set<String> availableNodes = dataStores.values().stream().map(SnowballDataStore::getNodeId)
                                                     .collect(Collectors.toSet());

        // The volumelet count equals the size of this set, and nothing here checks that size
        // against the quorum.
        final Set<String> nodesForVolume = volumePlacementDecider.getNodesForVolume(existingVolumes, availableNodes);

        final Set<Volume.Volumelet> volumeletsMetadata = new HashSet<>();

        // Shard indexes count up from 1 in the iteration order of the returned set, so which node
        // gets which index follows that set's order.
        int shardIndex = 1;
        synchronized (random64) {
            for (final String node : nodesForVolume) {
                volumeletsMetadata.add(new Volume.Volumelet(
                    node,
                    shardIndex++,
                    random64.nextLong(),
                    null,
                    Volume.Volumelet.VolumeletStatus.NORMAL
                ));
            }
        }

        return new Volume(
            volumeId,
            volumeQuorum.getReadQuorum(),
            volumeletsMetadata,
            0L
        );
    }

}
