package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

/**
 * Where an already recorded part of an upload was stored (null for chunk placement).
 */
@Value
public class PartUploadInfo {
    private final Long volumeId;
    private final Integer subVolumeId;

    public static PartUploadInfo fromProtobuf(final Snowball.PartUploadInfo part) {
        return new PartUploadInfo(part.hasVolumeId() ? part.getVolumeId() : null,
                part.hasSubVolumeId() ? part.getSubVolumeId() : null);
    }
}
