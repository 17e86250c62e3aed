/*
 * Chooses a placement at random, ignoring the part size and the upload id. The volume id and the
 * subvolume are drawn independently, each from 0 inclusive to range exclusive.
 */
package com.amazon.aws.awsie.snowballsdk.cluster;

import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.util.Collections;
import java.util.Random;

/**
 *  Sets volume and subvolume placement randomly for a given part.
 */
public class RandomPlacementDecider implements PlacementDecider {
    private static final int DEFAULT_RANGE = 1000;
    private final int range;
    private final Random random = new Random();

    public RandomPlacementDecider() {
        this(DEFAULT_RANGE);
    }

    /**
     * The range must be positive, since Random.nextInt throws IllegalArgumentException for a bound
     * of zero or less.
     */
    public RandomPlacementDecider(int range) {
        this.range = range;
    }

    @Override
    public synchronized PlacementDecider.Placement getPlacementForChunk(long partSize, String uploadId) {
        Volume volume = new Volume(random.nextInt(range), 0, Collections.emptySet());
        return new PlacementDecider.Placement(volume, random.nextInt(range));
    }

    public int getRange() {
        return range;
    }
}
