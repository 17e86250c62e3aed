package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

/**
 * A part of a completed object: its offset in the object, where it is stored and its encrypted key.
 */
@Value
public class PartMetadataInfo {
    private final long offset;
    private final Long volumeId;
    private final Integer subVolumeId;
    private final String encryptionKey;

    public static PartMetadataInfo fromProtobuf(final Snowball.PartMetadataInfo part) {
        return new PartMetadataInfo(part.getOffset(),
                part.hasVolumeId() ? part.getVolumeId() : null,
                part.hasSubVolumeId() ? part.getSubVolumeId() : null,
                part.getEncryptionKey());
    }
}
