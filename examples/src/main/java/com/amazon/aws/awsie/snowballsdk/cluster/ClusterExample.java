package com.amazon.aws.awsie.snowballsdk.cluster;

import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.stub.ClusterStandIn;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeQuorum;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Erasure-coded cluster mode of the SDK against three device stand-ins started in this JVM
 * (ClusterStandIn: 127.0.0.1, .2, .3 with the ports the SDK fixes). Connects through node 1, uploads
 * and downloads an object, downloads it again while node 3 is unreachable, restarts node 3, lets
 * node 2 lose its data, and shows the cluster's repair job writing node 2's shards back. Argument: a folder for the
 * nodes (default: a new temporary folder). The JVM needs the NULL cipher of the peer data channel
 * allowed (README: -Djava.security.properties=examples/cluster-tls.security).
 */
public final class ClusterExample {

    private static final String ARN = "arn:aws:s3:::bucket1/hello.txt";

    private ClusterExample() {
    }

    public static void main(String[] args) {
        // The SDK's background executors do not stop on their own: the JVM is ended either way.
        try {
            run(args);
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        // The background jobs every 2 s instead of hourly (read when the SDK's module loads).
        for (String key : new String[] {"volumeReconcileIntervalInSec", "volumeRebalancingIntervalInSec",
                "deprecatedVolumeletCleanupIntervalInSec", "volumeCacheTimeoutInSec"}) {
            System.setProperty(key, "2");
        }
        Path folder = args.length > 0 ? Paths.get(args[0]) : Files.createTempDirectory("cluster-example");
        try (ClusterStandIn cluster = ClusterStandIn.start(3, folder, null, Collections.singletonList("bucket1"))) {
            for (int i = 1; i <= cluster.size(); i++) {
                System.out.println("node " + cluster.nodeId(i) + " on " + cluster.address(i));
            }
            byte[] data = "hello from the cluster example\n".repeat(5000).getBytes(StandardCharsets.UTF_8);
            AmazonSnowball sdk = connect(cluster).getStorageSdk();
            upload(sdk, data);
            System.out.println("uploaded " + ARN + ": " + data.length + " bytes");
            System.out.println("downloaded, same: " + Arrays.equals(data, download(sdk)));
            cluster.stop(3);
            System.out.println("node 3 stopped; downloaded, same: " + Arrays.equals(data, download(sdk)));
            sdk.close();
            cluster.restart(3);

            Map<String, Long> before = shards(cluster, 2);
            cluster.loseVolumeData(2);
            System.out.println("node 2 lost its data: " + before.size() + " shard(s), now " + shards(cluster, 2).size());
            // The reconciler leaves shards written in the last 15 minutes alone: date them back.
            for (int node : new int[] {1, 3}) {
                for (String shard : shards(cluster, node).keySet()) {
                    Files.setLastModifiedTime(cluster.dataFolder(node).resolve(shard),
                            FileTime.from(Instant.now().minus(20, ChronoUnit.MINUTES)));
                }
            }
            System.out.println("node 3 restarted; reconnecting, waiting for the repair job");
            sdk = connect(cluster).getStorageSdk();
            for (int i = 0; i < 60 && !shards(cluster, 2).equals(before); i++) {
                Thread.sleep(500);
            }
            System.out.println("node 2 shards after repair: " + shards(cluster, 2) + ", as before: "
                    + shards(cluster, 2).equals(before));
            System.out.println("downloaded, same: " + Arrays.equals(data, download(sdk)));
            sdk.close();
        }
    }

    /** Connects through node 1; a keyspace of its own gives the connection its own leases. */
    private static AmazonSnowballCluster connect(ClusterStandIn cluster) throws Exception {
        return AmazonSnowballClusterFactory.connectToCluster(cluster.getManifestPath().toString(),
                cluster.getUnlockCode(),
                new DumpTruckURI(SDKUtils.getUriFromIpStringAndPort(cluster.address(1), cluster.devicePort(1)),
                        cluster.dataPort(1)),
                cluster.address(1), "example-" + UUID.randomUUID(), true, new VolumeQuorum(2, 3),
                CloudWatchMetricsClient.Namespace.IntegrationTesting, cluster);
    }

    private static void upload(AmazonSnowball sdk, byte[] data) throws Exception {
        retried(() -> {
            try (SnowballWritableByteChannelIF channel = sdk.getWritableChannelToSnowball(ARN, data.length,
                    SnowballObjectMetadata.getDefaultInstance())) {
                channel.write(ByteBuffer.wrap(data));
                return channel.completeObject();
            }
        });
    }

    private static byte[] download(AmazonSnowball sdk) throws Exception {
        return retried(() -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (SnowballReadableByteChannelIF in = sdk.getReadableChannelFromSnowball(ARN, 0)) {
                Channels.newInputStream(in).transferTo(out);
            }
            return out.toByteArray();
        });
    }

    /**
     * Retried while the connection's volume cache lists no writable volume yet (a new connection, or
     * a rebuild that saw a stale volume list and clashed on the volume id it picked).
     */
    static <T> T retried(Callable<T> call) throws Exception {
        for (int attempt = 1; ; attempt++) {
            try {
                return call.call();
            } catch (AmazonSnowballException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The shard files node i holds, with their sizes. */
    private static Map<String, Long> shards(ClusterStandIn cluster, int i) throws Exception {
        Path dir = cluster.dataFolder(i);
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).collect(Collectors.toMap(f -> dir.relativize(f).toString(),
                    f -> f.toFile().length(), (a, b) -> a, TreeMap::new));
        }
    }
}
