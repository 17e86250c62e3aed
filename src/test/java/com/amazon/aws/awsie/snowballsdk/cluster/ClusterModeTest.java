package com.amazon.aws.awsie.snowballsdk.cluster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.stub.ClusterStandIn;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeQuorum;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.SaveVolumeRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SDK's erasure-coded cluster mode over device stand-ins on 127.0.0.1.. with the ports the
 * code fixes; the peer data channel's NULL cipher is allowed by surefire's java.security.properties,
 * and surefire sets the background jobs' intervals to a second.
 */
class ClusterModeTest {

    /**
     * The ARN ends with a slash, so keys are appended directly; "bucket1" must match the bucket
     * the cluster is started with.
     */
    private static final String ARN = "arn:aws:s3:::bucket1/";

    @TempDir
    Path folder;

    @Test
    void uploadAndDownloadWithOneNodeUnreachable() throws Exception {
        try (ClusterStandIn cluster = start(3)) {
            AmazonSnowball sdk = connect(cluster).getStorageSdk();
            // The first object is written with all three nodes up; node 3 is then stopped, and the
            // second write must still succeed, as must both reads, with two of the three nodes.
            byte[] before = put(sdk, "before", 300_000);
            cluster.stop(3);
            byte[] after = put(sdk, "after", 200_000);

            assertArrayEquals(before, get(sdk, "before"));
            assertArrayEquals(after, get(sdk, "after"));
            sdk.close();
        }
    }

    @Test
    void repairRestoresTheShardsANodeLost() throws Exception {
        try (ClusterStandIn cluster = start(3)) {
            // The object is written through a connection that is already closed, so the later
            // connection's background jobs are the only ones running.
            byte[] data = putThroughAConnectionOfItsOwn(cluster);
            // This snapshot of node 2's shard files, taken before its data is wiped, is the target
            // that repair must rebuild byte for byte.
            Map<String, byte[]> lost = shards(cluster, 2);
            assertTrue(!lost.isEmpty());
            cluster.loseVolumeData(2);
            // the reconciler leaves shards written in the last 15 minutes alone: make them older
            for (int node : new int[] {1, 3}) {
                for (String shard : shards(cluster, node).keySet()) {
                    Files.setLastModifiedTime(cluster.dataFolder(node).resolve(shard),
                            FileTime.from(Instant.now().minus(20, ChronoUnit.MINUTES)));
                }
            }

            // a connection of its own (own leases) reconciles the volumes within a few seconds
            AmazonSnowball sdk = connect(cluster).getStorageSdk();
            // The condition holds only once node 2 again has exactly the same paths with the same
            // bytes.
            await(() -> sameShards(lost, shards(cluster, 2)));
            assertArrayEquals(data, get(sdk, "object"));
            sdk.close();
        }
    }

    @Test
    void rebalancingMovesVolumeletsOffARemovedNodeAndCleansUp() throws Exception {
        try (ClusterStandIn cluster = start(4)) {
            byte[] data = putThroughAConnectionOfItsOwn(cluster);
            // placement: one volumelet per node and shard, the volumelets spread evenly over the nodes
            Map<String, Long> perNode = new HashMap<>();
            for (Snowball.Volume volume : cluster.volumes().values()) {
                // Each volume has three volumelets on three distinct nodes, and each volumelet has
                // a different shard index.
                assertEquals(3, volume.getVolumeletsList().stream().map(Snowball.Volumelet::getNode).distinct().count());
                assertEquals(3, volume.getVolumeletsList().stream().map(Snowball.Volumelet::getShardIndex).distinct().count());
                volume.getVolumeletsList().forEach(v -> perNode.merge(v.getNode(), 1L, Long::sum));
            }
            // An even spread means per-node volumelet counts differ by at most one; for example, 9
            // volumelets over 4 nodes would give 3, 2, 2, 2.
            assertTrue(Collections.max(perNode.values()) - Collections.min(perNode.values()) <= 1, perNode.toString());

            // a node (not the one connected to) holding the object's shards leaves the cluster
            int leaving = Stream.of(2, 3, 4).filter(i -> !shards(cluster, i).isEmpty()).findFirst().get();
            // The node ID is taken before removal, so it can be matched against volumelet nodes
            // afterwards.
            String removed = cluster.nodeId(leaving);
            cluster.remove(leaving);
            AmazonSnowball sdk = connect(cluster).getStorageSdk();
            // moved to another node, then the deprecated volumelet on the removed node is dropped
            await(() -> cluster.volumes().values().stream().flatMap(v -> v.getVolumeletsList().stream())
                    .noneMatch(v -> v.getNode().equals(removed)
                            || v.getStatus() != Snowball.Volumelet.Status.NORMAL));
            // After the move, exactly three of the remaining nodes hold shard files, one for each
            // shard index.
            assertEquals(3, Stream.of(1, 2, 3, 4).filter(i -> i != leaving && !shards(cluster, i).isEmpty()).count());
            assertArrayEquals(data, get(sdk, "object"));
            sdk.close();
        }
    }

    @Test
    void volumeSaveWithAStaleVersionIsRefused() throws Exception {
        try (ClusterStandIn cluster = start(3)) {
            ManifestStore manifestStore = SDKUtils.createManifestStore(cluster.getManifestPath(),
                    SDKUtils.getUriFromIpStringAndPort(cluster.address(1), cluster.devicePort(1)), cluster.getUnlockCode());
            SnowballClientNetty node = SDKUtils.connectToSingleSnowball(
                    SDKUtils.getUriFromIpStringAndPort(cluster.address(1), ClusterStandIn.PEER_PORT), manifestStore);
            Volume volume = new Volume(100, 2, Collections.emptySet(), 0L);
            // The first save stores the volume and raises its stored version to 1, which is read
            // back below.
            node.saveVolumeMetadata(new SaveVolumeRequest(volume));

            // Saving the same unchanged object again carries the version the first save already
            // used, so it is refused.
            SnowballServiceException clash = assertThrows(SnowballServiceException.class,
                    () -> node.saveVolumeMetadata(new SaveVolumeRequest(volume)));
            assertEquals(Snowball.ErrorCode.CONDITIONAL_UPDATE_FAILED, clash.getErrorCode());
            List<Volume> stored = node.getVolumeMetadata();
            assertEquals(1L, stored.get(0).getVersion());
            // The copy read back carries the current version, so saving it is accepted.
            node.saveVolumeMetadata(new SaveVolumeRequest(stored.get(0)));
            node.close();
        }
    }

    /** Connects through node 1, with a keyspace (so leases) of its own. */
    private static AmazonSnowballCluster connect(ClusterStandIn cluster) throws Exception {
        // Node i supplies the device address and port, while the data port is taken from node 1
        // directly.
        int i = 1;
        return AmazonSnowballClusterFactory.connectToCluster(cluster.getManifestPath().toString(), cluster.getUnlockCode(),
                new DumpTruckURI(SDKUtils.getUriFromIpStringAndPort(cluster.address(i), cluster.devicePort(i)),
                        cluster.dataPort(1)),
                cluster.address(i), "test-" + UUID.randomUUID(), true, new VolumeQuorum(2, 3),
                CloudWatchMetricsClient.Namespace.IntegrationTesting, cluster);
    }

    /** The nodes' device and plain data ports are free ones; the peer ports are those the code fixes. */
    private ClusterStandIn start(int nodes) throws Exception {
        return ClusterStandIn.start(nodes, folder, null, Collections.singletonList("bucket1"), 0, 0);
    }

    /** Uploads "object" and closes the connection, so its background jobs stop with it. */
    private static byte[] putThroughAConnectionOfItsOwn(ClusterStandIn cluster) throws Exception {
        AmazonSnowball sdk = connect(cluster).getStorageSdk();
        byte[] data = put(sdk, "object", 300_000);
        sdk.close();
        return data;
    }

    /** Uploads random bytes. */
    private static byte[] put(AmazonSnowball sdk, String key, int size) throws Exception {
        byte[] data = new byte[size];
        // The size is used as the seed, so the same size always gives the same bytes and objects
        // of different sizes differ.
        new Random(size).nextBytes(data);
        // Opening, writing and completing are retried as one unit, so each attempt uses a fresh
        // channel that the try block closes.
        return ClusterExample.retried(() -> {
            try (SnowballWritableByteChannelIF channel = sdk.getWritableChannelToSnowball(ARN + key, size,
                    new SnowballObjectMetadata(Instant.now(), Collections.emptyMap(), null))) {
                channel.write(ByteBuffer.wrap(data));
                channel.completeObject();
                return data;
            }
        });
    }

    private static byte[] get(AmazonSnowball sdk, String key) throws Exception {
        return ClusterExample.retried(() -> {
            // A new buffer on each attempt keeps the bytes of a failed partial read out of the
            // retried result.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (SnowballReadableByteChannelIF channel = sdk.getReadableChannelFromSnowball(ARN + key, 0)) {
                Channels.newInputStream(channel).transferTo(out);
            }
            return out.toByteArray();
        });
    }

    /** The shard files node i holds, by path. */
    private static Map<String, byte[]> shards(ClusterStandIn cluster, int i) {
        Path dir = cluster.dataFolder(i);
        try (Stream<Path> files = Files.walk(dir)) {
            Map<String, byte[]> shards = new HashMap<>();
            for (Path file : files.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Keys are paths relative to the node's folder, so snapshots taken at different
                // times compare by the same names.
                shards.put(dir.relativize(file).toString(), Files.readAllBytes(file));
            }
            return shards;
        } catch (Exception e) {
            // Checked exceptions are wrapped so shards can be called inside lambdas and stream
            // filters.
            throw new IllegalStateException(e);
        }
    }

    private static boolean sameShards(Map<String, byte[]> expected, Map<String, byte[]> actual) {
        // Both maps must hold exactly the same paths with identical bytes for each; one extra or
        // missing shard makes them unequal.
        return expected.keySet().equals(actual.keySet())
                && expected.keySet().stream().allMatch(path -> Arrays.equals(expected.get(path), actual.get(path)));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // This checks up to 600 times, 100 ms apart (about 60 s); the final assertTrue evaluates
        // the condition once more, so a condition met during the last sleep still passes.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean(), "not reached within 60 s");
    }
}
