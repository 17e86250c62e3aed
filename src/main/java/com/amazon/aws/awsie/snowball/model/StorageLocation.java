/*
 * Immutable pair of a volume id and a volumelet, converted to and from the Snowball
 * StorageLocation protobuf by handing the volumelet part to Volume.Volumelet.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import lombok.NonNull;
import lombok.Value;

/**
 * Volume and volumelet where data is stored.
 */
@Value
public class StorageLocation {
    private final long volumeId;
    private final Volume.Volumelet volumeletInfo;

    /**
     * Lombok's NonNull adds a check that throws NullPointerException when location is null.
     */
    public static StorageLocation fromProtobuf(@NonNull final Snowball.StorageLocation location) {
        return new StorageLocation(
                location.getVolumeId(),
                Volume.Volumelet.fromProtobuf(location.getVolumeletInfo())
        );
    }

    public Snowball.StorageLocation toProtobuf() {
        // volumeletInfo must be non-null here, since its toProtobuf is called directly.
        return Snowball.StorageLocation.newBuilder()
                .setVolumeId(volumeId)
                .setVolumeletInfo(volumeletInfo.toProtobuf())
                .build();
    }
}
