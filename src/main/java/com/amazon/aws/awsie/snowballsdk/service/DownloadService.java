/*
 * Opens readable channels over objects stored on the device, decrypting them as they are read.
 * Each call wraps the device in a decryption decorator bound to one ARN and object description,
 * then builds a channel that reads through that decorator from the given byte offset.
 */
package com.amazon.aws.awsie.snowballsdk.service;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowballsdk.SnowballDeviceDecryptionDecorator;
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannel;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;

import java.beans.ConstructorProperties;

@lombok.Builder
public class DownloadService {

    private final SnowballDeviceIF snowballDeviceIF;
    private final FrostyManifest manifest;

    public SnowballReadableByteChannel getReadableChannelFromSnowball(String arn, long offset, StorageObjectDescription sod) throws AmazonSnowballException {
        // A new decorator is made on each call, so each channel keeps its own ARN and description.
        SnowballDeviceIF decryptor = new SnowballDeviceDecryptionDecorator(manifest, snowballDeviceIF, arn, sod);
        return SnowballReadableByteChannel.builder()
                .arn(arn)
                .source(decryptor)
                .manifest(manifest)
                .offsetInBytes(offset)
                .storageObjectDescription(sod)
                .build();
    }

    /**
     * Package-private; the builder that Lombok generates calls it with the two fields.
     */
    @ConstructorProperties({"snowballDeviceIF", "manifest"})
    DownloadService(SnowballDeviceIF snowballDeviceIF, FrostyManifest manifest) {
        this.snowballDeviceIF = snowballDeviceIF;
        this.manifest = manifest;
    }
}
