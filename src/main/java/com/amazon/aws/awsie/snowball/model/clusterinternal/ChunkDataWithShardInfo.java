package com.amazon.aws.awsie.snowball.model.clusterinternal;

import java.util.Map;

import lombok.Builder;
import lombok.Getter;

/**
 * A helper class to package chunk data read from Snowball along with information about which shard from this chunk
 * was read from which device.
 *
 */
@Builder
@Getter
public class ChunkDataWithShardInfo<T> {
    /**
     * Keys are shard indexes within this chunk; values say which device each shard was read from.
     */
    private byte[] data;
    private Map<Integer, T> shardToDevice;
}
