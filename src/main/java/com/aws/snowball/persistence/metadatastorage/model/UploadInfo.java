package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

/**
 * An upload in progress: the object it creates, where its parts are stored, and its keys.
 */
@Value
@Builder
public class UploadInfo {
    private final String uploadId;
    private final String arn;
    private final String internalPath;
    private final String encryptedObjectKey;
    private final String bucketKeyId;
    private final ByteBuffer userMetadata;
    private final Map<String, String> internalMetadata;

    public static UploadInfo fromProtobuf(final Snowball.UploadInfo uploadInfo) {
        return UploadInfo.builder()
                .uploadId(uploadInfo.getUploadId())
                .arn(uploadInfo.getArn())
                .internalPath(uploadInfo.getInternalPath())
                .encryptedObjectKey(uploadInfo.getEncryptedObjectKey())
                .bucketKeyId(uploadInfo.getBucketKeyId())
                .userMetadata(uploadInfo.hasUserMetadata() ? uploadInfo.getUserMetadata().asReadOnlyByteBuffer() : null)
                .internalMetadata(new HashMap<>(uploadInfo.getInternalMetadataMap()))
                .build();
    }
}
