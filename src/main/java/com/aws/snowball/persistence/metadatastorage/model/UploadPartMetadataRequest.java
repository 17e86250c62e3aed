package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Data;

/**
 * Records one stored part of an upload. The index is zero-based (part 1 is index 0); volume and
 * sub-volume stay null for uploads placed by chunk.
 */
@Data
public class UploadPartMetadataRequest {
    private String uploadId;
    private int index;
    private Long volumeId;
    private Integer subVolumeId;
    private String decryptedContentChecksum;
    private String encryptedContentChecksum;
    private String encryptionKey;
    private long sizeInBytes;

    public Snowball.Request.UploadPart toProtobuf() {
        Snowball.PartUploadInfo.Builder part = Snowball.PartUploadInfo.newBuilder()
                .setUploadId(uploadId)
                .setIndex(index)
                .setSizeInBytes(sizeInBytes);
        if (volumeId != null) {
            part.setVolumeId(volumeId);
        }
        if (subVolumeId != null) {
            part.setSubVolumeId(subVolumeId);
        }
        if (decryptedContentChecksum != null) {
            part.setDecryptedContentChecksum(decryptedContentChecksum);
        }
        if (encryptedContentChecksum != null) {
            part.setEncryptedContentChecksum(encryptedContentChecksum);
        }
        if (encryptionKey != null) {
            part.setEncryptionKey(encryptionKey);
        }
        return Snowball.Request.UploadPart.newBuilder().setPart(part).build();
    }
}
