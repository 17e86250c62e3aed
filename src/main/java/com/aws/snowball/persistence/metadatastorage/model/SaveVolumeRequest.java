package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

/**
 * Saves a volume only if the stored copy still has the volume's version (CONDITIONAL_UPDATE_FAILED
 * otherwise); the stored version then goes up by one.
 */
@Value
public class SaveVolumeRequest {
    private final Volume volume;

    public Snowball.Request.SaveVolume toProtobuf() {
        return Snowball.Request.SaveVolume.newBuilder().setVolume(volume.toProtobuf()).build();
    }
}
