/*
 * Chooses which of the given healthy node ids should hold a new volume, with the existing volumes
 * available to inform the choice.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.util.Collection;
import java.util.Set;

public interface VolumePlacementDecider {

    Set<String> getNodesForVolume(
        Collection<Volume> existingVolumes,
        Set<String> healthyNodes
    );
}
