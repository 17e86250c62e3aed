package com.amazon.aws.awsie.snowballsdk.cluster;

import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.base.Preconditions;

import java.beans.ConstructorProperties;

import lombok.Value;

/**
 *  Decides which volume and subvolume a given file portion will end up.
 */
public interface PlacementDecider {
    /**
     *
     * @param partSize The size of the file portion.
     * @param uploadId the upload id, part of the path on disk
     * @return a pair of Volume and subvolume where this data should be placed
     */
    Placement getPlacementForChunk(long partSize, String uploadId);

    /**
     * A Placement with Volume and subvolume part of a final path on disk.
     * */
    @Value
    class Placement {
        Volume volume;
        int subVolume;

        /**
         * Rejects a negative subvolume with IllegalArgumentException. No upper bound is enforced
         * here.
         */
        @ConstructorProperties({"volume", "subVolume"})
        public Placement(Volume volume, int subVolume) {
            Preconditions.checkArgument(subVolume >= 0, "subVolume must be >= 0, got " + subVolume);
            this.volume = volume;
            this.subVolume = subVolume;
        }
    }
}
