package com.amazon.aws.awsie.snowballsdk.service;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowballsdk.DirectoryUtilities;
import com.amazon.aws.awsie.snowballsdk.SnowballDeviceEncryptionDecorator;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.version.ServerFeatures;

import java.util.Set;

import lombok.Builder;

/**
 * Creates channels for single-request uploads. Each channel encrypts its data before it reaches
 * the device.
 */
@Builder
public class UploadService {

    private final SnowballDeviceIF snowballDeviceIF;
    private final FrostyManifest manifest;
    private final Set<ServerFeatures> serverFeatures;

    /**
     * Creates a channel that can be used to upload data to the Snowball device for the specified
     * ARN and length. The data written to the channel is encrypted before it is sent to Snowball.
     *
     * @param arn                    the Snowball ARN
     * @param length                 the length of the data
     * @param snowballObjectMetadata the metadata of the object
     * @return a channel to send the data to.
     * @throws AmazonSnowballException if there is a problem with the Snowball device.
     */
    public SnowballWritableByteChannel getWritableChannelToSnowball(String arn, long length, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        // The decorator encrypts writes for this ARN. Directory creation uses the undecorated
        // device, so folder entries are not routed through the encryption layer.
        SnowballDeviceIF encryptor = new SnowballDeviceEncryptionDecorator(manifest, snowballDeviceIF, arn);
        return SnowballWritableByteChannel.builder().arn(arn).expectedLength(length).snowballObjectMetadata(snowballObjectMetadata).destination(encryptor).manifest(manifest).directoryUtility(new DirectoryUtilities(snowballDeviceIF, manifest)).serverFeatures(serverFeatures).build();
    }

    /**
     * Creates a channel that can be used to upload data to the Snowball device for the specified
     * ARN and length, with the expected md5 of the data.
     *
     * @param arn                    the Snowball ARN
     * @param length                 the length of the data
     * @param md5inBase64            the md5 of the data in base64.
     * @param snowballObjectMetadata the metadata of the object
     * @return a channel to send the data to.
     * @throws AmazonSnowballException if there is a problem with the Snowball device.
     */
    public SnowballWritableByteChannel getWritableChannelToSnowball(String arn, long length, String md5inBase64, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        // Same as the overload above, with the expected MD5 of the data passed in Base64 to the
        // channel.
        SnowballDeviceIF encryptor = new SnowballDeviceEncryptionDecorator(manifest, snowballDeviceIF, arn);
        return SnowballWritableByteChannel.builder().arn(arn).expectedLength(length).snowballObjectMetadata(snowballObjectMetadata).destination(encryptor).manifest(manifest).directoryUtility(new DirectoryUtilities(snowballDeviceIF, manifest)).serverFeatures(serverFeatures).md5inBase64(md5inBase64).build();
    }
}
