/*
 * Runs the SDK in object-store mode from start to finish against one device. It connects with the
 * manifest and unlock code and takes the first container as the root of every key. Under that root
 * it uploads objects, lists them and downloads them back. It then deletes the large object and
 * prints the device status. All calls go through the one AmazonSnowball client, which
 * try-with-resources closes before the process exits.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.snowball.metrics.cloudwatch.CloudWatchMetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;

/**
 * Object-store mode of the SDK (without or with the device's DATA_STREAMING): connects, uploads
 * through a channel and as multipart uploads (one completed, one aborted), lists by parent (paged)
 * and by prefix, downloads whole and from an offset, deletes, and prints the device status.
 * Arguments: MANIFEST UNLOCK_CODE [HOST:PORT (127.0.0.1:8080)] [DATA_PORT (8694)].
 */
public final class ObjectStoreExample {

    private ObjectStoreExample() {
    }

    public static void main(String[] args) throws Exception {
        String endpoint = args.length > 2 ? args[2] : "127.0.0.1:8080";
        int dataPort = args.length > 3 ? Integer.parseInt(args[3]) : DataProtocolContants.FILE_TRANSFER_PORT;
        // The HTTPS endpoint carries the control calls and dataPort is paired with it for data
        // transfers.
        DumpTruckURI uri = new DumpTruckURI(URI.create("https://" + endpoint), dataPort);
        try (AmazonSnowball snowball = AmazonSnowballClient.connect(args[0], args[1], uri,
                CloudWatchMetricsClient.Namespace.IntegrationTesting)) {
            System.out.println("client: " + snowball.getClass().getSimpleName());
            System.out.println("status: " + snowball.getSnowballStatus());
            // Only the first container is used; a device listing none makes next() throw
            // NoSuchElementException.
            CoordinatesIF bucket = snowball.getContainers().iterator().next();
            String root = bucket.getContainerARN();

            byte[] hello = "hello from the object-store example\n".getBytes(StandardCharsets.UTF_8);
            // The declared size is the exact byte count then written in one buffer before
            // completeObject ends the upload.
            SnowballWritableByteChannelIF channel = snowball.getWritableChannelToSnowball(root + "/docs/hello.txt",
                    hello.length, SnowballObjectMetadata.getDefaultInstance());
            channel.write(ByteBuffer.wrap(hello));
            System.out.println("channel upload: " + channel.completeObject());
            // c/d.txt sits one level below docs/, so the parent listing and the prefix listing
            // below have a nested key to show.
            for (String name : Arrays.asList("a.txt", "b.txt", "c/d.txt")) {
                byte[] data = name.getBytes(StandardCharsets.UTF_8);
                SnowballWritableByteChannelIF small = snowball.getWritableChannelToSnowball(root + "/docs/" + name,
                        data.length, SnowballObjectMetadata.getDefaultInstance());
                small.write(ByteBuffer.wrap(data));
                small.completeObject();
            }

            // Every part but the last must hold at least 5 MiB.
            byte[] part1 = new byte[5 * 1024 * 1024];
            // The last part may be smaller, so 1000 bytes is enough for part 2.
            byte[] part2 = new byte[1000];
            // Fixed seeds make both parts the same bytes on every run.
            new Random(1).nextBytes(part1);
            new Random(2).nextBytes(part2);
            String big = root + "/big.bin";
            String uploadId = snowball.initiateMultipartUpload(big, SnowballObjectMetadata.getDefaultInstance());
            // Each part's checksum is kept, and complete takes them in part order (1 then 2).
            String c1 = snowball.uploadPart(part(uploadId, 1, part1)).getChecksum();
            String c2 = snowball.uploadPart(part(uploadId, 2, part2)).getChecksum();
            System.out.println("multipart complete: "
                    + snowball.completeMultipartUpload(new CompleteMultipartUploadRequest(uploadId, Arrays.asList(c1, c2))));
            // A second upload gets one part and is then aborted rather than completed, so big.bin
            // is the only multipart object that should appear in the listings.
            String aborted = snowball.initiateMultipartUpload(root + "/aborted.bin", SnowballObjectMetadata.getDefaultInstance());
            snowball.uploadPart(part(aborted, 1, part2));
            snowball.abortMultipartUpload(new AbortUploadRequest(aborted));
            System.out.println("multipart aborted: " + aborted);

            // A null marker starts at the beginning, and 100 is the page size.
            print("list " + root + "/", snowball.listChildren(new ListChildrenRequest(root + "/", null, 100)));
            String marker = null;
            do {
                // Pages of two entries: each page's next marker feeds the next request, and the
                // loop stops once the marker is null or empty.
                ListChildrenResponse page = snowball.listChildren(new ListChildrenRequest(root + "/docs/", marker, 2));
                print("list " + root + "/docs/ page after " + marker, page);
                marker = page.getNextMarker();
            } while (marker != null && !marker.isEmpty());
            print("list prefix " + root + "/docs/", snowball.listAllObjects(new ListChildrenRequest(root + "/docs/", null, 100)));

            // Offset 0 reads the whole object: 5,242,880 + 1000 = 5,243,880 bytes.
            byte[] whole = read(snowball, new GetSnowballReadableByteChannelRequest(big, 0));
            // The offset is 5,242,870, ten bytes before part 2, so 10 + 1000 = 1010 bytes are
            // expected.
            byte[] tail = read(snowball, new GetSnowballReadableByteChannelRequest(big, part1.length - 10));
            // Only the total length and the first part's bytes are compared with what was
            // uploaded.
            System.out.printf("download %s: %d bytes, same as uploaded: %b%n", big, whole.length,
                    whole.length == part1.length + part2.length
                            && Arrays.equals(Arrays.copyOf(whole, part1.length), part1));
            // The tail is checked against the same range cut from the whole download, not against
            // the uploaded arrays.
            System.out.printf("download from offset %d: %d bytes, same: %b%n", part1.length - 10, tail.length,
                    Arrays.equals(Arrays.copyOfRange(whole, part1.length - 10, whole.length), tail));
            System.out.print("download hello.txt: "
                    + new String(read(snowball, new GetSnowballReadableByteChannelRequest(root + "/docs/hello.txt", 0)),
                            StandardCharsets.UTF_8));

            // After the delete, a lookup of the same ARN is expected to fail; if it returns
            // normally, nothing is printed for it.
            snowball.delete(big);
            try {
                snowball.getSnowballObjectInfoForArn(big);
            } catch (AmazonSnowballException e) {
                System.out.println("after delete: " + e.getErrorType());
            }
            System.out.println("status: " + snowball.getSnowballStatus());
        }
        // With DATA_STREAMING the SDK's delete cleanup runs on a scheduler that only a JVM
        // shutdown stops.
        System.exit(0);
    }

    /**
     * ByteBuffer.wrap shares the array rather than copying it, and the data goes in unencrypted,
     * leaving encryption to the SDK.
     */
    private static UploadPartRequest part(String uploadId, int number, byte[] data) {
        return UploadPartRequest.builder().uploadId(uploadId).partNumber(number).unencryptedData(ByteBuffer.wrap(data)).build();
    }

    /**
     * Drains the channel through an InputStream into memory and closes the channel even when the
     * transfer fails.
     */
    private static byte[] read(AmazonSnowball snowball, GetSnowballReadableByteChannelRequest request) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (SnowballReadableByteChannelIF in = snowball.getReadableChannelFromSnowball(request)) {
            Channels.newInputStream(in).transferTo(out);
        }
        return out.toByteArray();
    }

    /**
     * Prints the common prefixes and next marker on one line, then one indented line per object
     * with its ARN, size and checksum.
     */
    private static void print(String title, ListChildrenResponse response) {
        System.out.println(title + ": prefixes " + response.getCommonPrefixes() + ", next marker '" + response.getNextMarker() + "'");
        for (GetObjectMetadataFullResponse file : response.getSnowballFiles()) {
            System.out.printf("  %s %d bytes, checksum %s%n", file.getArn(), file.getSizeInBytes(), file.getChecksum());
        }
    }
}
