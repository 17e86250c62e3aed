/*
 * Picks where a chunk goes: a uniformly random writable volume plus a sub-volume number from 0 to
 * 31. The sub-volume comes from the upload id when one is given, so all chunks of one upload share
 * it. Otherwise it is random, and the volume is drawn at random on every call.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public class VolumeBasedDataPlacementDecider implements PlacementDecider {

    private final VolumeManager volumeManager;

    @Inject
    public VolumeBasedDataPlacementDecider(final VolumeManager volumeManager) {
        this.volumeManager = volumeManager;
    }

    @Override
    public Placement getPlacementForChunk(final long chunkSizeInBytes, final String uploadId) {
        final List<Volume> writableVolumes = new ArrayList<>(volumeManager.getAllWritableVolumes());

        // An empty list would make nextInt(0) throw, so the missing volumes are reported
        // explicitly here instead.
        if (writableVolumes.isEmpty()) {
            throw new IllegalStateException("No eligible volumes for placement!");
        }

        final Random random = ThreadLocalRandom.current();

        final int subVolumeRange = 32;
        final int subVolume;
        if (uploadId != null) {
            // The remainder of hashCode by 32 lies in -31..31, and abs maps it into 0..31. For
            // example, a hash of -70 gives -6, which becomes 6.
            subVolume = Math.abs(uploadId.hashCode() % subVolumeRange);
        } else {
            subVolume = random.nextInt(subVolumeRange);
        }

        return new PlacementDecider.Placement(
            writableVolumes.get(random.nextInt(writableVolumes.size())),
            subVolume
        );
    }
}
