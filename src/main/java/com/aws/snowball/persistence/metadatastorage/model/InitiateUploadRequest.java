/*
 * Immutable description of a new upload that toProtobuf wraps as UploadInfo inside an InitUpload
 * protobuf request. The id, ARN, storage path (sent as the internal path), encrypted object key
 * and bucket key id are always set; user and internal metadata only when non-null.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.google.protobuf.ByteString;

import java.nio.ByteBuffer;
import java.util.Map;

import lombok.Value;

@Value
public class InitiateUploadRequest {
    private final String uploadId;
    private final String arn;
    private final String storagePath;
    private final String encryptedObjectKey;
    private final String bucketKeyId;
    private final ByteBuffer userMetadata;
    private final Map<String, String> internalMetadata;

    public Snowball.Request.InitUpload toProtobuf() {
        Snowball.UploadInfo.Builder info = Snowball.UploadInfo.newBuilder()
                .setUploadId(uploadId)
                .setArn(arn)
                .setInternalPath(storagePath)
                .setEncryptedObjectKey(encryptedObjectKey)
                .setBucketKeyId(bucketKeyId);
        if (userMetadata != null) {
            // duplicate() gives copyFrom its own position and limit, so the bytes from position to
            // limit are copied without moving the caller's buffer position.
            info.setUserMetadata(ByteString.copyFrom(userMetadata.duplicate()));
        }
        if (internalMetadata != null) {
            info.putAllInternalMetadata(internalMetadata);
        }
        return Snowball.Request.InitUpload.newBuilder().setUploadInfo(info).build();
    }
}
