package com.amazon.aws.awsie.snowball.netty;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;
import com.amazon.aws.awsie.snowball.stub.DeviceStandIn;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The device protocol's clients against the device stand-in (stubs/), over TLS with the manifest's certificates.
 */
class SnowballClientDeviceTest {

    /**
     * Both clients of a test share the config this returns.
     */
    private static SnowballClientConfig config(DeviceStandIn device, Path certs) throws Exception {
        // The manifest is decrypted with the device's own unlock code before the client is built.
        FrostyManifest manifest = new ManifestBuilder().loadManifest(device.getManifestPath(), device.getUnlockCode());
        return new SnowballClientConfig("127.0.0.1", device.getPort(), manifest, certs,
                new RequestRetrierConfig(RetryType.CONSTANT));
    }

    @Test
    void chunkWrittenThroughNettyIsReadBackAndListed(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = DeviceStandIn.start(0, dir.resolve("device"), null, List.of("b1"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION)) {
            SnowballClientConfig scc = config(device, dir);
            SnowballClientLite lite = SnowballClientLite.connect(scc);
            SnowballClientNetty netty = SnowballClientNetty.connect(scc);
            try {
                HandshakeResult hs = lite.handShake();
                assertEquals(device.getSnowballId(), hs.getServerId());
                assertEquals(DeviceStandIn.DEFAULT_SERVER_VERSION, hs.getServerVersion());

                // The object is declared with a size of 3 bytes before any chunk is sent; the auth
                // tag data atd is checked again from the metadata below.
                netty.createFile(new CreateObjectRequest().withBucketId("b1").withS3key("dir/a.bin").withIdTag("id")
                        .withBucketKeyId("k").withEncryptedObjectKey("ek").withAuthTag("at").withAuthTagData("atd")
                        .withSizeInBytes(3));
                byte[] data = {1, 2, 3};
                // The chunk goes in at index 0, the first chunk of the object.
                netty.putChunkData(new PutChunkRequest().withBucketId("b1").withS3Key("dir/a.bin").withChunkIndex(0)
                        .withChunkDataBuffer(ByteBuffer.wrap(data)));

                // The chunk is read back through the same Netty client and must match byte for
                // byte.
                assertArrayEquals(data, netty.getChunk(GetChunkRequest.builder().bucketId("b1").s3Key("dir/a.bin")
                        .chunkIndex(0).build()).getData());
                StorageObjectDescription sod = lite.getObjectMetadata(new GetObjectMetadataRequest()
                        .withBucketId("b1").withS3Key("dir/a.bin")).getObjectDescription();
                // The single put at index 0 counts as one contiguous received chunk.
                assertEquals(1, sod.getObjectTransferState().getTotalNumContiguousReceivedChunks());
                assertEquals("atd", sod.getAuthTagData());
                List<String> listed = new ArrayList<>();
                // The listing of dir reports the full key dir/a.bin, not a name relative to the
                // folder.
                lite.streamChildObjects(new ListChildObjectsRequest().withBucketId("b1").withS3Key("dir"),
                        (o, ctx) -> listed.add(o.getS3Key()));
                assertEquals(List.of("dir/a.bin"), listed);
                // Used space is total minus empty, taken from two handshakes, and must equal the 3
                // bytes of the one chunk.
                assertEquals(3, netty.handShake().getTotalSpace() - netty.handShake().getEmptySpace());
            } finally {
                // Both clients are disconnected even when an assertion fails, before the device is
                // closed.
                lite.disconnect();
                netty.disconnect();
            }
        }
    }

    /** A listing the consumer stops after its first reply is still read to its last reply, so the next request gets its own. */
    @Test
    void liteStreamStoppedEarlyLeavesNoReplyForTheNextRequest(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = DeviceStandIn.start(0, dir.resolve("device"), null, List.of("b1"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION)) {
            SnowballClientLite lite = SnowballClientLite.connect(config(device, dir));
            try {
                // 150 empty objects give the listing enough children that stopping after the first
                // one cuts it short.
                for (int i = 0; i < 150; i++) {
                    lite.createFile(new CreateObjectRequest().withBucketId("b1").withS3key("dir/f" + i).withIdTag("id")
                            .withBucketKeyId("k").withEncryptedObjectKey("ek").withAuthTag("at").withAuthTagData("atd")
                            .withSizeInBytes(0));
                }
                List<String> listed = new ArrayList<>();
                lite.streamChildObjects(new ListChildObjectsRequest().withBucketId("b1").withS3Key("dir"),
                        (o, ctx) -> {
                            listed.add(o.getS3Key());
                            // The consumer stops the stream at the first object it sees.
                            ctx.stop(null);
                        });
                // Fewer than 150 names shows that the stop took effect before the listing ended.
                assertTrue(listed.size() < 150, "listed: " + listed.size());
                // If replies left over from the stopped listing were still pending, this handshake
                // would receive one of them and the server id check would fail.
                assertEquals(device.getSnowballId(), lite.handShake().getServerId());
            } finally {
                lite.disconnect();
            }
        }
    }

    /** The writer threads of the throughput test (main) put 1 MiB chunks until stopped. */
    @Test
    void throughputWriterStoresChunksOnDevice(@TempDir Path dir) throws Exception {
        // The writer is declared outside the try so it can be joined after the device has been
        // closed.
        Thread writer;
        try (DeviceStandIn device = DeviceStandIn.start(0, dir.resolve("device"), "snowball", List.of("foo"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION)) {
            SnowballClientNetty snc = SnowballClientNetty.connect(config(device, dir));
            AtomicLong written = new AtomicLong();
            // CreateOneTestObject is a nested class of SnowballClientNetty reached by reflection;
            // its first declared constructor takes the client, the byte counter read here and a
            // second AtomicLong that the test does not read.
            Constructor<?> c = Class.forName(SnowballClientNetty.class.getName() + "$CreateOneTestObject")
                    .getDeclaredConstructors()[0];
            c.setAccessible(true);
            // The constructed object is run as a Runnable on its own thread.
            writer = new Thread((Runnable) c.newInstance(snc, written, new AtomicLong()));
            // As a daemon, the writer cannot keep the test JVM alive if it is still running after
            // the join times out.
            writer.setDaemon(true);
            writer.start();
            try {
                // The loop polls every 100 ms for at most 300 rounds, about 30 seconds, until the
                // counter reaches 3 * SnowballClient.MB bytes.
                for (int i = 0; i < 300 && written.get() < 3L * SnowballClient.MB; i++) {
                    Thread.sleep(100);
                }
                assertTrue(written.get() >= 3L * SnowballClient.MB, "bytes written: " + written.get());

                List<StorageObjectDescription> objects = new ArrayList<>();
                // An empty s3Key lists the root of bucket foo.
                snc.streamChildObjects(new ListChildObjectsRequest().withBucketId("foo").withS3Key(""),
                        (o, ctx) -> objects.add(o));
                // The writer stores every chunk in one object, whose key starts with bar-.
                assertEquals(1, objects.size());
                assertTrue(objects.get(0).getS3Key().startsWith("bar-"));
                // At least three contiguous chunks must have arrived, so chunk index 2 exists.
                assertTrue(objects.get(0).getObjectTransferState().getTotalNumContiguousReceivedChunks() >= 3);
                // Chunk 2 must be a full chunk of SnowballClient.MB bytes.
                assertEquals(SnowballClient.MB, snc.getChunk(GetChunkRequest.builder().bucketId("foo")
                        .s3Key(objects.get(0).getS3Key()).chunkIndex(2).build()).getData().length);
            } finally {
                snc.disconnect();
            }
        }
        // The join waits up to 30 seconds and does not check whether the writer ended.
        writer.join(30_000);
    }
}
