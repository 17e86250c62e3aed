/*
 * Describes one shard by internal path, size in bytes and last-modified time, and converts to and
 * from the Snowball protobuf message with the time carried as epoch milliseconds.
 */
package com.amazon.aws.awsie.snowball.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.time.Instant;

import lombok.Data;

@Data
public class ShardInfo {

    private final String internalPath;
    private final long sizeInBytes;
    private final Instant lastModifiedDate;

    /**
     * Because this field is not final, Lombok leaves it out of the constructor; it starts at 0 and
     * neither protobuf conversion carries it.
     */
    private int shardIndex;

    public static ShardInfo fromProtobuf(Snowball.ShardInfo shardInfo)
    {
        return new ShardInfo(
                shardInfo.getInternalPath(),
                shardInfo.getSizeInBytes(),
                Instant.ofEpochMilli(shardInfo.getLastModifiedDate())
        );
    }

    public Snowball.ShardInfo toProtobuf() {
        return Snowball.ShardInfo.newBuilder()
                .setInternalPath(this.getInternalPath())
                .setSizeInBytes(this.getSizeInBytes())
                .setLastModifiedDate(this.getLastModifiedDate().toEpochMilli())
                .build();
    }
}
