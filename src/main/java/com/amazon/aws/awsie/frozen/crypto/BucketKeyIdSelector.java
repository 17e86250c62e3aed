/*
 * Picks one container key id for a bucket from the manifest's list, uniformly at random, using
 * EncryptionHelper's thread-local SecureRandom.
 */
package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.util.List;

/**
 * Selects a random bucket key id from the manifest.
 */
public class BucketKeyIdSelector {

    private FrostyManifest manifest;

    public BucketKeyIdSelector(final FrostyManifest manifest) {
        this.manifest = manifest;
    }
    public String selectBucketKeyId(final String bucketId){
        final List<String> bucketKeyIdList = manifest.getContainerKeyIdList(bucketId);
        // nextInt needs a positive bound, so an empty list throws IllegalArgumentException.
        final int index = EncryptionHelper.SR.get().nextInt(bucketKeyIdList.size());
        return bucketKeyIdList.get(index);
    }
    public FrostyManifest getManifest() {
        return manifest;
    }
}
