/*
 * Chooses nodes for a new volume by spreading load. It counts how many volumelets each node
 * already holds across all existing volumes. It then returns the healthy nodes with the fewest, up
 * to the full quorum size.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class VolumeletCountBasedVolumePlacementDecider implements VolumePlacementDecider {

    private final VolumeQuorum volumeQuorum;

    @Inject
    public VolumeletCountBasedVolumePlacementDecider(final VolumeQuorum volumeQuorum) {
        this.volumeQuorum = volumeQuorum;
    }

    @Override
    public Set<String> getNodesForVolume(
        final Collection<Volume> existingVolumes,
        final Set<String> healthyNodes
    ) {
        // Nodes that hold no volumelets are missing from this map and are treated as 0 below.
        final Map<String, Long> nodeToVolumeletCount =
            existingVolumes.stream()
                           .map(Volume::getVolumelets)
                           .flatMap(Collection::stream)
                           .collect(Collectors.groupingBy(
                               Volume.Volumelet::getNode,
                               Collectors.counting()
                           ));

        // For example, counts a=3, b=0 and c=1 with a full quorum of 2 sort to b, c, a, and b and
        // c are picked. Only nodes in the healthy set can be picked, whatever their count.
        final List<String> nodesSortedByVolumeletCount = healthyNodes.stream()
                                                                     .sorted(Comparator.comparingLong((String nodeId) ->
                                                                         nodeToVolumeletCount.getOrDefault(nodeId, 0L)))
                                                                     .collect(Collectors.toList());

        // With fewer healthy nodes than the full quorum, all of them are returned, so the result
        // can be smaller than the quorum.
        return new HashSet<>(
            nodesSortedByVolumeletCount.subList(
                0,
                Math.min(nodesSortedByVolumeletCount.size(), volumeQuorum.getFullQuorum())
            )
        );
    }
}
