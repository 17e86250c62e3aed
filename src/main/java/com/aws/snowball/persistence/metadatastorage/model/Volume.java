package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * An erasure-coded volume: one volumelet (shard) per node. The version is what a conditional save
 * of this volume expects the stored copy to hold.
 */
@Value
@AllArgsConstructor
public class Volume {
    private final long volumeId;
    private final int readQuorum;
    private final Set<Volumelet> volumelets;
    private final long version;

    public Volume(final long volumeId, final int readQuorum, final Set<Volumelet> volumelets) {
        this(volumeId, readQuorum, volumelets, 0L);
    }

    public Volume cloneWithVolumelets(final Set<Volumelet> newVolumelets) {
        return new Volume(volumeId, readQuorum, newVolumelets, version);
    }

    public static List<Volume> fromProtobuf(final List<Snowball.Volume> volumes) {
        return volumes.stream()
                .map(v -> new Volume(v.getVolumeId(), v.getReadQuorum(),
                        v.getVolumeletsList().stream().map(Volumelet::fromProtobuf).collect(Collectors.toSet()),
                        v.getVersion()))
                .collect(Collectors.toList());
    }

    public Snowball.Volume toProtobuf() {
        return Snowball.Volume.newBuilder()
                .setVolumeId(volumeId)
                .setReadQuorum(readQuorum)
                .addAllVolumelets(volumelets.stream().map(Volumelet::toProtobuf).collect(Collectors.toList()))
                .setVersion(version)
                .build();
    }

    /**
     * The shard of a volume kept on one node. The serial is assigned by the node when the
     * volumelet is created, and is null before that.
     */
    @Value
    public static class Volumelet {
        private final String node;
        private final int shardIndex;
        private final long volumeletUid;
        private final Long volumeletSerial;
        private final VolumeletStatus status;

        public enum VolumeletStatus {
            NORMAL(Snowball.Volumelet.Status.NORMAL),
            MIGRATE_SOURCE(Snowball.Volumelet.Status.MIGRATE_SOURCE),
            MIGRATE_DESTINATION(Snowball.Volumelet.Status.MIGRATE_DESTINATION),
            DEPRECATED(Snowball.Volumelet.Status.DEPRECATED),
            ORPHANED(Snowball.Volumelet.Status.ORPHANED),
            PENDING_REPAIR(Snowball.Volumelet.Status.PENDING_REPAIR);

            private final Snowball.Volumelet.Status snowballStatus;

            VolumeletStatus(final Snowball.Volumelet.Status snowballStatus) {
                this.snowballStatus = snowballStatus;
            }

            static VolumeletStatus fromProtobuf(final Snowball.Volumelet.Status status) {
                for (VolumeletStatus s : values()) {
                    if (s.snowballStatus == status) {
                        return s;
                    }
                }
                throw new IllegalArgumentException("Unknown volumelet status " + status);
            }
        }

        public Volumelet cloneWithStatus(final VolumeletStatus newStatus) {
            return new Volumelet(node, shardIndex, volumeletUid, volumeletSerial, newStatus);
        }

        public static Volumelet fromProtobuf(final Snowball.Volumelet volumelet) {
            return new Volumelet(volumelet.getNode(),
                    volumelet.getShardIndex(),
                    volumelet.getVolumeletUid(),
                    volumelet.hasVolumeletSerial() ? volumelet.getVolumeletSerial() : null,
                    VolumeletStatus.fromProtobuf(volumelet.getStatus()));
        }

        public Snowball.Volumelet toProtobuf() {
            Snowball.Volumelet.Builder builder = Snowball.Volumelet.newBuilder()
                    .setNode(node)
                    .setShardIndex(shardIndex)
                    .setVolumeletUid(volumeletUid)
                    .setStatus(status.snowballStatus);
            if (volumeletSerial != null) {
                builder.setVolumeletSerial(volumeletSerial);
            }
            return builder.build();
        }
    }
}
