/*
 * Buffers written bytes into 1 MiB chunks and uploads each one to a Snowball device under
 * consecutive chunk indexes. Each chunk is first fed to the supplied tree-hash calculator and
 * MessageDigest, so both accumulate over the object's bytes in write order. Writes fill the
 * internal buffer first, and once it has been sent, full chunks go straight from the source
 * buffer. Every chunk therefore holds exactly CHUNK_SIZE bytes, except the one flushed by close,
 * which must be called to upload the final partial chunk.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.SimpleTreeHashCalculator;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;
import java.security.MessageDigest;

import org.apache.log4j.Logger;

public class SnowballBufferedWritableByteChannel implements WritableByteChannel {

    public static final int CHUNK_SIZE = 1024 * 1024;
    private static Logger log = Logger.getLogger(SnowballBufferedWritableByteChannel.class);
    /**
     * Holds up to one chunk of bytes not yet uploaded; its position marks how many there are.
     */
    private final ByteBuffer internalBuffer;
    /**
     * Index given to the next uploaded chunk; it advances only after a successful put.
     */
    private int chunkIndex;
    private boolean isOpen;

    private final String arn;
    private final String containerId;
    private final CoordinatesIF coordinates;
    private final SnowballDeviceIF destination;
    private final SimpleTreeHashCalculator treeHashCalculator;
    private final MessageDigest messageDigest;

    /**
     * Create SnowballWritableByteChannel.
     *
     * @param arn arn of the object which will be written to Snowball.
     * @param containerId bucket ID of Snowball bucket where object will be stored.
     * @param destination the Snowball device to which the final object will be written.
     * @param treeHashCalculator for calculating the checksum as data is being written.
     * @param messageDigest for calculating checksum.
     * @throws AmazonSnowballException if the coordinates cannot be derived from the ARN
     */
    public SnowballBufferedWritableByteChannel(String arn, String containerId, SnowballDeviceIF destination, SimpleTreeHashCalculator treeHashCalculator, MessageDigest messageDigest) throws AmazonSnowballException {
        this.internalBuffer = ByteBuffer.allocate(CHUNK_SIZE);
        this.chunkIndex = 0;
        this.isOpen = true;

        this.arn = arn;
        this.containerId = containerId;
        this.coordinates = SDKUtils.getCoordinatesFromARN(arn);

        this.destination = destination;
        this.treeHashCalculator = treeHashCalculator;
        this.messageDigest = messageDigest;
    }

    /**
     * Write data to Snowball from the passed in ByteBuffer src.
     *
     * @param src ByteBuffer to get data to write to Snowball from.
     * @return number of bytes written into Snowball.
     * @throws IOException if the channel is closed or a chunk cannot be written to Snowball.
     */
    @Override
    public int write(ByteBuffer src) throws IOException {
        if (!isOpen()) {
            log.error("The SnowballBufferedWritableByteChannel channel is no longer open for " + arn);
            throw new ClosedChannelException();
        }

        // For example, writing 2.5 MiB to an empty channel fills and uploads the buffer as chunk
        // 0, then sends chunk 1 directly from src. The last 0.5 MiB stays buffered, and the full
        // 2.5 MiB count is returned.
        int bytesWritten = writeToInternalBuffer(src);

        // If the buffer is not full at this point, src is already empty, so the direct sends below
        // never jump ahead of buffered bytes.
        if (!this.internalBuffer.hasRemaining()) {
            writeInternalBufferToSnowball();
        }

        while (src.remaining() >= CHUNK_SIZE) {
            bytesWritten += writeChunk(src);
        }

        // Either src is empty, or fewer than CHUNK_SIZE bytes remain and the buffer was just
        // emptied, so this step takes all of src.
        bytesWritten += writeToInternalBuffer(src);

        return bytesWritten;
    }

    /**
     * Moves min(src remaining, buffer room) bytes. When src holds more, an exact-size copy is
     * used, because put(ByteBuffer) would overflow the buffer.
     */
    private int writeToInternalBuffer(ByteBuffer src) {
        int bytesToWrite;
        if (src.remaining() >= this.internalBuffer.remaining()) {
            bytesToWrite = this.internalBuffer.remaining();
            byte[] data = new byte[bytesToWrite];
            src.get(data);
            this.internalBuffer.put(data);
        } else {
            bytesToWrite = src.remaining();
            this.internalBuffer.put(src);
        }

        return bytesToWrite;
    }

    /**
     * Uploads whatever is buffered as one chunk and empties the buffer; flip lets writeChunk read
     * from the start up to the old position.
     */
    private void writeInternalBufferToSnowball() throws IOException {
        if (this.internalBuffer.position() > 0) {
            this.internalBuffer.flip();
            writeChunk(this.internalBuffer);
            this.internalBuffer.clear();
        } else {
            log.debug("Internal buffer is empty, not writing any data to Snowball for " + this.arn);
        }
    }

    /**
     * Takes up to CHUNK_SIZE bytes from src and updates both checksums. It then uploads them on a
     * channel acquired from the device, which is released even if the put fails. Device errors
     * become IOException.
     */
    private int writeChunk(ByteBuffer src) throws IOException {
        if (src.remaining() == 0) {
            String errorMsg = "Received an empty source ByteBuffer when writing chunk " + chunkIndex + " of " + arn;
            log.error(errorMsg);
            throw new IOException(errorMsg);
        }

        int bytesToWrite = Math.min(CHUNK_SIZE, src.remaining());
        byte[] chunkArray = new byte[bytesToWrite];
        src.get(chunkArray);
        submitForChecksum(chunkArray);
        this.messageDigest.update(chunkArray);

        PutChunkRequest putChunkRequest = prepareChunk(chunkArray);

        try {
            SnowballChannel ch = this.destination.acquireChannel();

            try {
                this.destination.putChunkData(putChunkRequest, ch);
            } finally {
                this.destination.releaseChannel(ch);
            }
        } catch (SnowballServiceException|SnowballClientException ex) {
            log.error("Received exception when putting chunk data onto Snowball.", ex);
            throw new IOException(ex);
        }

        chunkIndex++;

        return bytesToWrite;
    }

    private PutChunkRequest prepareChunk(byte[] chunkArray) {
        ByteBuffer chunkBuffer = ByteBuffer.wrap(chunkArray);

        PutChunkRequest putChunkRequest = new PutChunkRequest().withChunkDataBuffer(chunkBuffer)
                                                                       .withBucketId(containerId)
                                                                       .withS3Key(coordinates.getKey())
                                                                       .withChunkIndex(chunkIndex);

        return putChunkRequest;
    }

    private void submitForChecksum(byte[] chunkArray) {
        this.treeHashCalculator.submit(chunkIndex, chunkArray);
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() throws IOException {
        // The channel is marked closed before the flush, so write rejects further data. After a
        // successful close, another close finds the buffer empty and sends nothing.
        isOpen = false;

        writeInternalBufferToSnowball();
    }
}
