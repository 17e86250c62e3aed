/*
 * Writes a 100,003-byte random payload through ErasureCodedWritableByteChannel onto five
 * InMemorySnowballClient nodes, one shard per node. It then deletes two data shards, reads the
 * payload back with ErasureCodedReadableByteChannel and checks every byte. Finally it rewrites a
 * single shard with ignoreWriteQuorum set and checks that the shard matches the deleted copy. Both
 * channels share one cached executor, which is shut down after each test, and every shard is
 * stored under the same PATH key on its node.
 */
package com.amazon.aws.awsie.snowballsdk.impl.ec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowballsdk.testing.InMemorySnowballClient;
import com.amazon.aws.snowball.metrics.NullMetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ErasureCodedChannelTest {

    /**
     * Every node stores its shard under this one key, so reads, deletes and comparisons all use
     * it.
     */
    private static final String PATH = "v1/sv0/internal-path/0";

    /**
     * Both channels get this pool. A cached pool adds threads for concurrent tasks instead of
     * queueing them, and shutdownNow in stopExecutor stops any task still running.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final NullMetricsClient metrics = new NullMetricsClient();

    @AfterEach
    void stopExecutor() {
        executor.shutdownNow();
    }

    @Test
    void dataIsRebuiltWithShardsMissingAndALostShardIsWrittenAgain() throws Exception {
        // Read quorum 3 gives k = 3; five nodes hold shards 1..5 (3 data, 2 parity).
        ErasureCodeParameters erasureCode = new ErasureCodeParameters(3);
        List<DataStoreWithStreaming> nodes = new ArrayList<>();
        Set<Volume.Volumelet> volumelets = new HashSet<>();
        List<ErasureCodedDistributedDataStore.VolumeletDataStore> shardStores = new ArrayList<>();
        for (int shard = 1; shard <= 5; shard++) {
            InMemorySnowballClient node = new InMemorySnowballClient("node" + shard);
            // The shard id and the next int argument both take the loop value, so node i holds
            // shard i. The long argument runs 101..105, a different value for each volumelet.
            Volume.Volumelet volumelet = new Volume.Volumelet(node.getNodeId(), shard, shard, 100L + shard,
                    Volume.Volumelet.VolumeletStatus.NORMAL);
            nodes.add(node);
            volumelets.add(volumelet);
            // Stores are added in shard order 1..5, so subList(1, 2) below selects the store for
            // shard 2 alone.
            shardStores.add(new ErasureCodedDistributedDataStore.VolumeletDataStore(1L, volumelet, node));
        }
        Volume volume = new Volume(1L, 3, volumelets);

        // 100,003 = 3 × 33,334 + 1, so the payload does not divide evenly among the three data
        // shards.
        byte[] data = new byte[100_003];
        new Random(4).nextBytes(data);
        ErasureCodedWritableByteChannel writer = writer(shardStores, volume, data.length, false);
        // Splitting the payload at 7,001 bytes checks that the writer accepts it in uneven pieces
        // across separate write calls.
        writer.write(ByteBuffer.wrap(data, 0, 7_001));
        writer.write(ByteBuffer.wrap(data, 7_001, data.length - 7_001));
        writer.close();

        // Shards 1 and 2 (two of the three data shards) are lost: parity must stand in for them.
        byte[] lostShard = nodes.get(1).getData(PATH).array();
        nodes.get(0).deleteData(PATH);
        nodes.get(1).deleteData(PATH);
        // After the deletes only shards 3, 4 and 5 remain, which is exactly the three that k = 3
        // requires.
        assertArrayEquals(data, readAll(nodes));

        // Shard 2 is produced again from the data, byte for byte, as repair does.
        ErasureCodedWritableByteChannel repair = writer(shardStores.subList(1, 2), volume, data.length, true);
        repair.write(ByteBuffer.wrap(data));
        repair.close();
        assertArrayEquals(lostShard, nodes.get(1).getData(PATH).array());
    }

    /**
     * Both the full write and the single-shard repair use the same k = 3 code and pass the total
     * payload length as sizeInBytes.
     */
    private ErasureCodedWritableByteChannel writer(List<ErasureCodedDistributedDataStore.VolumeletDataStore> stores,
            Volume volume, long size, boolean ignoreWriteQuorum) throws Exception {
        return ErasureCodedWritableByteChannel.builder()
                .dataStoresByShardId(stores)
                .executor(executor)
                .volume(volume)
                .path(PATH)
                .sizeInBytes(size)
                .erasureCode(new ErasureCodeParameters(3))
                .metricsClient(metrics)
                .ignoreWriteQuorum(ignoreWriteQuorum)
                .build();
    }

    /**
     * Reads in 5,000-byte chunks until read returns a negative count. Each pass copies only
     * buffer.position() bytes, because a read can fill less than the whole buffer, then clears the
     * buffer for reuse. try-with-resources closes the reader.
     */
    private byte[] readAll(List<DataStoreWithStreaming> nodes) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ErasureCodedReadableByteChannel reader = ErasureCodedReadableByteChannel.builder()
                .path(PATH)
                .dataStores(nodes)
                .executor(executor)
                .erasureCode(new ErasureCodeParameters(3))
                .metricsClient(metrics)
                .build()) {
            ByteBuffer buffer = ByteBuffer.allocate(5_000);
            while (reader.read(buffer) >= 0) {
                out.write(buffer.array(), 0, buffer.position());
                buffer.clear();
            }
        }
        return out.toByteArray();
    }
}
