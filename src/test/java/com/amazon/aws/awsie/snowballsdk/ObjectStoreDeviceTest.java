package com.amazon.aws.awsie.snowballsdk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowball.stub.DeviceStandIn;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.NullMetricsClient;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * AmazonSnowballClient.connect in object-store mode against the device stand-in (stubs/),
 * without and with the device's DATA_STREAMING.
 */
class ObjectStoreDeviceTest {

    private static final String ROOT = "arn:aws:s3:::b1";
    /**
     * 5 MiB is used as a non-final part size; since two 100-byte parts are refused, the device's
     * minimum part size lies above 100 bytes and at most 5 MiB.
     */
    private static final int MIB5 = 5 * 1024 * 1024;

    private static DeviceStandIn start(Path dir, ServerFeatures... features) throws Exception {
        // CASSANDRA_SUPPORTED is always included, and EnumSet.of accepts empty varargs, so
        // start(dir) enables only that feature; the port actually used is read back later through
        // getPort.
        return DeviceStandIn.start(0, dir.resolve("device"), null, List.of("b1"),
                EnumSet.of(ServerFeatures.CASSANDRA_SUPPORTED, features), DeviceStandIn.DEFAULT_SERVER_VERSION, 0);
    }

    private static AmazonSnowball connect(DeviceStandIn device) throws Exception {
        // The data port is passed together with the device URI, giving the client what it needs to
        // open the data channel when the device offers streaming.
        return AmazonSnowballClient.connect(device.getManifestPath().toString(), device.getUnlockCode(),
                new DumpTruckURI(URI.create("https://127.0.0.1:" + device.getPort()), device.getDataPort()),
                CloudWatchMetricsClient.Namespace.IntegrationTesting);
    }

    private static byte[] random(int size, long seed) {
        byte[] data = new byte[size];
        // A fixed seed makes each buffer reproducible, and different seeds keep the parts
        // distinct, so swapped or repeated parts would show up on download.
        new Random(seed).nextBytes(data);
        return data;
    }

    private static void put(AmazonSnowball snowball, String arn, byte[] data) throws Exception {
        // The declared length equals data.length, so the single write below supplies every byte
        // before completeObject.
        SnowballWritableByteChannelIF channel = snowball.getWritableChannelToSnowball(arn, data.length,
                SnowballObjectMetadata.getDefaultInstance());
        channel.write(ByteBuffer.wrap(data));
        channel.completeObject();
    }

    private static String multipart(AmazonSnowball snowball, String arn, byte[]... parts) throws Exception {
        String uploadId = snowball.initiateMultipartUpload(arn, SnowballObjectMetadata.getDefaultInstance());
        List<String> checksums = new ArrayList<>();
        for (int i = 0; i < parts.length; i++) {
            // Part numbers start at 1, and each part's checksum is collected in part order for the
            // completion request.
            checksums.add(snowball.uploadPart(UploadPartRequest.builder().uploadId(uploadId).partNumber(i + 1)
                    .unencryptedData(ByteBuffer.wrap(parts[i])).build()).getChecksum());
        }
        snowball.completeMultipartUpload(new CompleteMultipartUploadRequest(uploadId, checksums));
        return uploadId;
    }

    private static byte[] read(AmazonSnowball snowball, String arn, long offset) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (SnowballReadableByteChannelIF in = snowball.getReadableChannelFromSnowball(
                new GetSnowballReadableByteChannelRequest(arn, offset))) {
            // transferTo reads until end of stream, so the result is the whole object from offset
            // onward.
            Channels.newInputStream(in).transferTo(out);
        }
        return out.toByteArray();
    }

    private static List<Path> dataFiles(Path dir, String uploadId) throws IOException {
        try (Stream<Path> files = Files.walk(dir.resolve("device/device-data/objects"))) {
            // This matches every regular file whose path contains the upload ID, so a two-part
            // object yields two files, as the kept-object check relies on.
            return files.filter(f -> Files.isRegularFile(f) && f.toString().contains(uploadId)).collect(Collectors.toList());
        }
    }

    private static void assertDownloads(AmazonSnowball snowball, String arn, byte[] first, byte[] last) throws Exception {
        byte[] whole = read(snowball, arn, 0);
        assertEquals(first.length + last.length, whole.length);
        assertArrayEquals(first, Arrays.copyOf(whole, first.length));
        assertArrayEquals(last, Arrays.copyOfRange(whole, first.length, whole.length));
        // Reading from 7 bytes before the part boundary, for example offset 5,242,873 with a 5 MiB
        // first part, checks a ranged read that starts inside one part and ends in the next.
        assertArrayEquals(Arrays.copyOfRange(whole, first.length - 7, whole.length), read(snowball, arn, first.length - 7));
    }

    /** Object store over the device's requests, data over PUT_DATA / GET_DATA. */
    @Test
    void objectStoreWithoutStreaming(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = start(dir); AmazonSnowball snowball = connect(device)) {
            // Without streaming features, connect hands back the object-store delegate.
            assertInstanceOf(AmazonSnowballObjectStoreDelegate.class, snowball);
            assertEquals(device.getSnowballId(), snowball.getSnowballStatus().getSnowballId());

            byte[] small = "channel upload".getBytes();
            put(snowball, ROOT + "/a.txt", small);
            assertArrayEquals(small, read(snowball, ROOT + "/a.txt", 0));
            byte[] first = random(MIB5, 1);
            byte[] last = random(100, 2);
            multipart(snowball, ROOT + "/big.bin", first, last);
            assertDownloads(snowball, ROOT + "/big.bin", first, last);

            // Two 100-byte parts make the first, non-final part smaller than the minimum, so the
            // helper must fail with PART_SIZE_TOO_SMALL somewhere between initiate and complete.
            AmazonSnowballException tooSmall = assertThrows(AmazonSnowballException.class,
                    () -> multipart(snowball, ROOT + "/small.bin", last, last));
            assertEquals(ErrorType.PART_SIZE_TOO_SMALL, tooSmall.getErrorType());

            snowball.delete(ROOT + "/big.bin");
            // After delete, a metadata lookup throws OBJECT_NOT_FOUND rather than returning
            // anything.
            assertEquals(ErrorType.OBJECT_NOT_FOUND, assertThrows(AmazonSnowballException.class,
                    () -> snowball.getSnowballObjectInfoForArn(ROOT + "/big.bin")).getErrorType());
        }
    }

    /**
     * Data over the data channel; the persistence client sees the device's files and uploads;
     * the delete cleanup (run at connect) removes the data of deleted objects and aborted uploads.
     */
    @Test
    void objectStoreWithStreaming(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = start(dir, ServerFeatures.DATA_STREAMING, ServerFeatures.DATA_STREAMING_V2_HEADER)) {
            // The persistence client reads the same metadata the SDK writes, so the test can check
            // records directly without going through the SDK.
            SnowballMetadataPersistenceClient db = new SnowballMetadataPersistenceClient("127.0.0.1", new NullMetricsClient());
            String kept;
            String deleted;
            String aborted;
            try (AmazonSnowball snowball = connect(device)) {
                byte[] first = random(MIB5, 3);
                byte[] last = random(10, 4);
                kept = multipart(snowball, ROOT + "/kept.bin", first, last);
                assertDownloads(snowball, ROOT + "/kept.bin", first, last);
                // The file record is found by the upload ID used as its internal path and points
                // back to the object's ARN.
                assertEquals(ROOT + "/kept.bin", db.getFileDAO().getFileByInternalPath(kept).getArn());

                deleted = multipart(snowball, ROOT + "/gone.bin", last);
                snowball.delete(ROOT + "/gone.bin");
                aborted = snowball.initiateMultipartUpload(ROOT + "/aborted.bin", SnowballObjectMetadata.getDefaultInstance());
                snowball.uploadPart(UploadPartRequest.builder().uploadId(aborted).partNumber(1)
                        .unencryptedData(ByteBuffer.wrap(last)).build());
                // The upload record exists while the upload is in progress and disappears when it
                // is aborted.
                assertNotNull(db.getUploadDAO().getById(aborted));
                snowball.abortMultipartUpload(new AbortUploadRequest(aborted));
                assertNull(db.getUploadDAO().getById(aborted));
                // Right after the delete and the abort, each still has its one data file on disk;
                // removing it is left to the cleanup run on the next connect.
                assertEquals(1, dataFiles(dir, deleted).size());
                assertEquals(1, dataFiles(dir, aborted).size());
            }
            try (AmazonSnowball again = connect(device)) {
                // Cleanup runs in the background after connect, so this polls up to 100 times, 100
                // ms apart (about 10 s), until both sets of files are gone.
                for (int i = 0; i < 100 && !(dataFiles(dir, deleted).isEmpty() && dataFiles(dir, aborted).isEmpty()); i++) {
                    Thread.sleep(100);
                }
                assertTrue(dataFiles(dir, deleted).isEmpty());
                assertTrue(dataFiles(dir, aborted).isEmpty());
                assertNull(db.getFileDAO().getFileByInternalPath(deleted));
                // The kept object's two part files survive cleanup, and its size is the sum of its
                // parts: 5,242,880 + 10.
                assertEquals(2, dataFiles(dir, kept).size());
                assertEquals(MIB5 + 10, again.getSnowballObjectInfoForArn(ROOT + "/kept.bin").getFileSize());
            }
        }
    }

    /** Stored data that no longer matches what was written is refused, not handed out. */
    @Test
    void corruptedDataIsRefusedOnDownload(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = start(dir, ServerFeatures.DATA_STREAMING, ServerFeatures.DATA_STREAMING_V2_HEADER);
             AmazonSnowball snowball = connect(device)) {
            // A single 1000-byte part is allowed because it is also the last part.
            String uploadId = multipart(snowball, ROOT + "/c.bin", random(1000, 5));
            Path stored = dataFiles(dir, uploadId).get(0);
            byte[] bytes = Files.readAllBytes(stored);
            // One bit is flipped in the middle of the stored data; the read must then fail with
            // IOException instead of returning the altered bytes.
            bytes[500] ^= 1;
            Files.write(stored, bytes);
            assertThrows(IOException.class, () -> read(snowball, ROOT + "/c.bin", 0));
        }
    }

    /** A listing page ends with a marker naming its last entry; the last page has none. */
    @Test
    void pagedListingFollowsMarkers(@TempDir Path dir) throws Exception {
        try (DeviceStandIn device = start(dir); AmazonSnowball snowball = connect(device)) {
            // Keys are written out of order; a listing under d/ should return a, b and c sorted,
            // with e/ as a common prefix, while x lies outside it.
            for (String key : List.of("d/a", "d/b", "d/e/f", "d/c", "x")) {
                put(snowball, ROOT + "/" + key, key.getBytes());
            }
            List<String> seen = new ArrayList<>();
            List<String> markers = new ArrayList<>();
            String marker = null;
            do {
                // With a page size of 2, the first page holds d/a and d/b with marker d/b; the
                // second holds d/c and prefix d/e/ with an empty marker, which ends the loop.
                ListChildrenResponse page = snowball.listChildren(new ListChildrenRequest(ROOT + "/d/", marker, 2));
                page.getSnowballFiles().stream().map(GetObjectMetadataFullResponse::getArn).forEach(seen::add);
                seen.addAll(page.getCommonPrefixes());
                marker = page.getNextMarker();
                markers.add(marker);
            } while (!marker.isEmpty());
            assertEquals(List.of(ROOT + "/d/a", ROOT + "/d/b", ROOT + "/d/c", ROOT + "/d/e/"), seen);
            assertEquals(List.of(ROOT + "/d/b", ""), markers);
            // Listing all objects counts the four objects under d, including the nested d/e/f, in
            // one call with a limit of 10.
            assertEquals(4, snowball.listAllObjects(new ListChildrenRequest(ROOT + "/d", null, 10)).getSnowballFiles().size());
        }
    }
}
