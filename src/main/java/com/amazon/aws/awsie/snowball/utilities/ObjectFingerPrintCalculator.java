/*
 * Computes a 64-bit fingerprint of a folder's direct children on one device by streaming them and
 * folding the FNV-1a hash of each child's UTF-8 key into the shared result field. The result is
 * reset at the start of each call and read once streaming returns.
 */
package com.amazon.aws.awsie.snowball.utilities;

import com.amazon.aws.awsie.frozen.hashing.FNV1aHasher;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;

import java.nio.charset.StandardCharsets;
import java.util.function.BiConsumer;

public class ObjectFingerPrintCalculator {
    // Only the direct children of the streamed folder are included in the fingerprint.

    private long result = 0L;

    public long getFingerPrintForChildObjectsOnOneDevice(SnowballDeviceIF deviceIF, StorageObjectDescription sod) throws SnowballServiceException, SnowballClientException {
        // Non-folders return 0, the same value an empty folder yields.
        if (!sod.getIsFolder())
            return 0L;
        // Clears hashes left over from an earlier call on this instance.
        result = 0L;

        // The stream context is ignored; only each child's key contributes.
        BiConsumer<StorageObjectDescription, SnowballStreamContext> fileNameHasher = (storageObjectDescription, snowballStreamContext) -> {
            accumulateObjectFingerPrint(storageObjectDescription);
        };
        deviceIF.streamChildObjects(new ListChildObjectsRequest()
                .withBucketId(sod.getBucketId())
                .withS3Key(sod.getS3Key()),
            fileNameHasher
        );

        return result;
    }

    // XOR of the key hashes, so the result does not depend on streaming order.
    private void accumulateObjectFingerPrint(StorageObjectDescription sod) {
        // Since x ^ x is 0, two children with identical keys cancel each other out.
        result ^= FNV1aHasher.hash64FNV1a(sod.getS3Key().getBytes(StandardCharsets.UTF_8));
    }
}
