/*
 * Streams one object from a Snowball device chunk by chunk, as a ReadableByteChannel, starting at
 * any byte offset. The constructor finds the chunk that holds the offset, using either the
 * per-chunk uncompressed sizes in the object description or fixed 1 MiB chunks. It then reads and
 * discards bytes up to the offset, so the caller's first read starts there. Each read drains an
 * internal buffer holding the current chunk and fetches further chunks by index, submitting each
 * one to two checksum validators. When the last byte has been fetched, both validators must accept
 * the expected checksums or the read fails.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.SimpleTreeHashCalculator;
import com.amazon.aws.awsie.frozen.crypto.ValidationIF;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.utility.AlwaysValidChecksum;
import com.amazon.aws.awsie.snowballsdk.utility.CompoundChecksumValidator;
import com.amazon.aws.awsie.snowballsdk.utility.MD5ChecksumValidator;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class SnowballBufferedReadableByteChannel implements ReadableByteChannel {

    /**
     * Used when the description carries no object checksum; the builder sets only its MD5 type.
     */
    private static final Checksum MD5_EMPTY_CHECKSUM = Checksum.builder().type(Checksum.Type.MD5).build();
    /**
     * Fixed chunk length, used to locate the start chunk when the description has no chunk
     * metadata.
     */
    protected static final int CHUNK_SIZE = 1024 * 1024;
    private static Logger log = Logger.getLogger(SnowballBufferedReadableByteChannel.class);

    /**
     * Holds the unread remainder of the most recently fetched chunk; it starts empty, so the first
     * read goes straight to Snowball.
     */
    private ByteBuffer internalBuffer;
    /**
     * Index of the next chunk to fetch; it advances only after a chunk is fetched and, for the
     * last chunk, after validation passes.
     */
    private int chunkIndex;
    /**
     * Object byte position just past the data fetched so far, starting at the start chunk's
     * offset; reads stop fetching once it equals expectedLength.
     */
    private long totalBytesBufferedFromSnowball;
    private boolean isOpen = true;

    private final String arn;
    private final String containerId;
    private final CoordinatesIF coordinates;
    private final SnowballDeviceIF source;
    private final long expectedLength;

    private Checksum expectedObjectChecksum;
    private ValidationIF objectChecksumValidator;

    private String expectedTreeHashChecksum;
    private ValidationIF treeHashChecksumValidator;

    /**
     * Create SnowballReadableByteChannel.
     *
     * @param arn arn of the object which will be read from Snowball.
     * @param sod the StorageObjectDescription of the object which we want to read.
     * @param source the Snowball device on which the object is located.
     * @param offsetInBytes the offset in bytes from where to start reading the object.
     * @throws AmazonSnowballException if the ARN cannot be resolved or the data up to the offset cannot be read
     */
    public SnowballBufferedReadableByteChannel(String arn, StorageObjectDescription sod, SnowballDeviceIF source, long offsetInBytes) throws AmazonSnowballException {
        this.internalBuffer = ByteBuffer.allocate(0);
        
        this.arn = arn;
        this.containerId = sod.getBucketId();
        this.coordinates = SDKUtils.getCoordinatesFromARN(arn);
        this.source = source;
        this.expectedLength = sod.getSizeInBytes();

        Integer chunkCount = null;
        
        // An offset equal to the length is allowed; the channel then reports end of stream on its
        // first read.
        Preconditions.checkState(offsetInBytes <= expectedLength, "The offset cannot exceed the expected object length for " + arn);
        if (sod.getChunkMetadataMap() != null && sod.getChunkMetadataMap().size() > 0) {
        	// Variable-size chunks: each chunk index is mapped to its starting byte in the
        	// uncompressed object, and reading starts at the chunk containing the offset.
        	Map<Long, Long> chunkOffsetMap = calculateChunkOffsetMap(sod.getChunkMetadataMap());
        	this.chunkIndex = calculateStartChunkIndexWithOffsetMap(offsetInBytes, chunkOffsetMap);
        	this.totalBytesBufferedFromSnowball = chunkOffsetMap.get((long) this.chunkIndex);
        	chunkCount = chunkOffsetMap.size();
        } else {
        	// Fixed 1 MiB chunks: the start chunk and its starting byte follow by division, and
        	// the chunk count rounds up, so a 2.5 MiB object gives 3 chunks.
        	this.chunkIndex = calculateStartChunkIndex(offsetInBytes);
        	this.totalBytesBufferedFromSnowball = calculateStartingTotalByesBuffered(chunkIndex);
        	chunkCount = (int) ((sod.getSizeInBytes() + CHUNK_SIZE - 1) / CHUNK_SIZE);
        }
        
        this.expectedTreeHashChecksum = sod.getChecksum();
        this.expectedObjectChecksum = (sod.getObjectChecksum() == null) ? MD5_EMPTY_CHECKSUM : sod.getObjectChecksum();
        // At a non-zero offset both validators accept any data, because chunks before the start
        // chunk are never fetched.
        this.objectChecksumValidator = createValidator(offsetInBytes, chunkCount, expectedObjectChecksum);
        // The tree-hash mode follows the object checksum's type, while the expected tree hash
        // comes from the description's separate checksum field.
        this.treeHashChecksumValidator = createTreeHashValidator(offsetInBytes, chunkCount, expectedObjectChecksum.getType(), sod.getChecksum());

        // Skips the part of the start chunk that lies before the offset, so the caller's first
        // read begins exactly at offsetInBytes.
        readBytesWithChunkToAlignOffset(offsetInBytes);
    }
    
    /**
     * Builds a map from chunk index to the uncompressed byte offset where that chunk starts, and
     * expects the metadata keys to run from 0 to n-1. For example, chunk sizes 100, 200 and 300
     * give {0:0, 1:100, 2:300}.
     */
    protected Map<Long, Long> calculateChunkOffsetMap(Map<Long, ChunkMetadata> chunkMetadataMap) {
    	Map<Long, Long> result = new HashMap<>();
    	long cumulativeSize = 0;
    	for (int chunk = 0; chunk < chunkMetadataMap.size(); chunk++) {
    		result.put((long) chunk, cumulativeSize);
    		cumulativeSize += chunkMetadataMap.get((long) chunk).getUncompressedChunkSize();
		}
    	return result;
    }
    
    /**
     * Returns the chunk holding the offset when chunks have a fixed size; for example, an offset
     * of 2,500,000 gives chunk 2.
     */
    protected int calculateStartChunkIndex(long offsetInBytes) {
    	return (int) (offsetInBytes / CHUNK_SIZE);
    }
    
    /**
     * Returns the chunk before the first one whose start is at or beyond the offset, or the last
     * chunk if there is none. With starts {0, 100, 300}, offset 150 gives chunk 1 and offset 350
     * gives chunk 2. Offset 100 gives chunk 0, whose whole 100 bytes are then skipped.
     */
    protected int calculateStartChunkIndexWithOffsetMap(long offsetInBytes, Map<Long, Long> chunkOffsetMap) {
    	for (int chunk = 1; chunk < chunkOffsetMap.size(); chunk++) {
    		if (offsetInBytes <= chunkOffsetMap.get((long) chunk)) {
    			return chunk - 1;
    		}
		}
    	return chunkOffsetMap.size() - 1;
    }
    
    /**
     * Returns the byte offset where the given fixed-size chunk starts; the long cast keeps large
     * indexes from overflowing int arithmetic.
     */
    protected long calculateStartingTotalByesBuffered(int startChunkIndex) {
    	return startChunkIndex * (long) CHUNK_SIZE;
    }

    /**
     * Picks the whole-object validator. An MD5 value gets MD5 combined with a non-multipart tree
     * hash, and a MULTIPART_MD5 value gets a multipart tree hash. Any other case, including a
     * non-zero offset or an empty value, gets a validator that always passes.
     */
    protected ValidationIF createValidator(long offsetInBytes, int chunkCount, Checksum checksum) {
        Checksum.Type type = checksum.getType();
        ValidationIF toReturn;
        if (offsetInBytes == 0 && type == Checksum.Type.MD5 && !StringUtils.isEmpty(checksum.getValue())) {
            toReturn = new CompoundChecksumValidator(
                                           new MD5ChecksumValidator(),
                                           new SimpleTreeHashCalculator(false));
        } else if (offsetInBytes == 0 && type == Checksum.Type.MULTIPART_MD5 && !StringUtils.isEmpty(checksum.getValue())){
            toReturn = new SimpleTreeHashCalculator(true);
        } else {
            toReturn = new AlwaysValidChecksum();
        }
        return toReturn;
    }

    /**
     * Picks the tree-hash validator, multipart or not according to the object checksum type. This
     * happens only when reading from offset zero with a non-null expected tree hash; otherwise the
     * validator always passes.
     */
    protected ValidationIF createTreeHashValidator(long offsetInBytes, int chunkCount, Checksum.Type type,String checksum) {
        ValidationIF toReturn;
        if (offsetInBytes == 0 && checksum != null && type == Checksum.Type.MD5) {
            toReturn = new SimpleTreeHashCalculator(false);
        } else if (offsetInBytes == 0 && checksum != null && type == Checksum.Type.MULTIPART_MD5) {
            toReturn = new SimpleTreeHashCalculator(true);
        } else {
            toReturn = new AlwaysValidChecksum();
        }
        return toReturn;
    }

    protected void readBytesWithChunkToAlignOffset(long offsetInBytes) throws AmazonSnowballException {
        // The gap lies within the start chunk. At offset zero it is zero, and the zero-capacity
        // read below fetches nothing.
        int remainderOfBytesToRead = (int) (offsetInBytes - totalBytesBufferedFromSnowball);
        try {
            // Reading through read() passes the start chunk through the validators and leaves its
            // remaining bytes in internalBuffer; the scratch buffer is discarded.
            read(ByteBuffer.allocate(remainderOfBytesToRead));
        } catch (java.io.IOException ex) {
            log.error("Received exception while reading bytes from Snowball", ex);
            // Any I/O failure while skipping reaches the constructor's caller as a Snowball server
            // error.
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    /**
     * Read bytes from Snowball into the destination ByteBuffer.
     *
     * @param dst ByteBuffer to write data to.
     * @return the number of bytes written into dst.
     * @throws IOException if the channel is closed or a chunk cannot be read from Snowball.
     */
    @Override
    public int read(ByteBuffer dst) throws IOException {
        if (!isOpen()) {
            log.error("The SnowballBufferedReadableByteChannel channel is no longer open for " + arn);
            throw new ClosedChannelException();
        }
        // Returns -1 only once every byte has been fetched and handed out; before that, a dst with
        // no room gets 0.
        if (allBytesRead()) {
            return -1;
        }

        // Buffered bytes from the current chunk go out first. The loop fetches more chunks only
        // while dst still has room, so one call may span several chunks.
        int bytesRead = readFromInternalBuffer(dst);

        while (dst.hasRemaining() && expectedLength != totalBytesBufferedFromSnowball) {
            readToInternalBuffer();
            bytesRead += readFromInternalBuffer(dst);
        }

        return bytesRead;
    }

    /**
     * Copies min(internal remaining, dst remaining) bytes and returns that count. When the chunk
     * holds more than dst can take, an exact-size copy is used, because put(ByteBuffer) would
     * throw BufferOverflowException on a smaller dst.
     */
    private int readFromInternalBuffer(ByteBuffer dst) {
        int bytesRead;
        if (internalBuffer.remaining() >= dst.remaining()) {
            bytesRead = dst.remaining();
            byte[] data = new byte[bytesRead];
            internalBuffer.get(data);
            dst.put(data);
        } else {
            bytesRead = internalBuffer.remaining();
            dst.put(internalBuffer);
        }

        return bytesRead;
    }

    /**
     * Replaces internalBuffer with the next chunk only when the current one is drained. read calls
     * this only after draining, so the non-empty branch only logs.
     */
    private void readToInternalBuffer() throws IOException {
        if (internalBuffer.hasRemaining()) {
            log.error("Internal buffer has " + internalBuffer.remaining() + " remaining bytes for " + arn);
        } else {
            byte[] data = readNextChunk();
            this.internalBuffer = ByteBuffer.wrap(data);
        }
    }

    /**
     * Fetches the chunk at chunkIndex and submits it to both validators in index order before
     * counting its bytes. Snowball client and service errors are wrapped in IOException.
     */
    private byte[] readNextChunk() throws IOException {
        GetChunkRequest getChunkRequest = GetChunkRequest.builder()
                                                         .bucketId(containerId)
                                                         .s3Key(coordinates.getKey())
                                                         .chunkIndex(this.chunkIndex)
                                                         .build();
        byte[] chunkData;
        GetChunkResult chunkResult;
        try {
            chunkResult = source.getChunk(getChunkRequest);
            chunkData = chunkResult.getData();

            this.objectChecksumValidator.submit(this.chunkIndex, chunkData);
            this.treeHashChecksumValidator.submit(this.chunkIndex, chunkData);
        } catch (SnowballClientException|SnowballServiceException ex) {
            log.error("Received exception when getting data from Snowball for chunk " + chunkIndex + " of " + arn, ex);
            throw new IOException(ex);
        }

        totalBytesBufferedFromSnowball += chunkData.length;

        // Checksums are checked once, when the fetched total reaches the object length. On a
        // mismatch the last chunk's bytes are uncounted and chunkIndex does not advance, so the
        // channel never reports that chunk as buffered.
        if (totalBytesBufferedFromSnowball == expectedLength) {
            if (!validateChecksums()) {
                totalBytesBufferedFromSnowball -= chunkData.length;
                throw new AmazonSnowballException(ErrorType.CHECKSUM_MISMATCH);
            }
        }

        chunkIndex++;

        return chunkData;
    }

    /**
     * Both validators must pass; the tree-hash check runs only if the object check succeeds.
     */
    private boolean validateChecksums() {

        return this.objectChecksumValidator.validate(this.expectedObjectChecksum.getValue())
            && this.treeHashChecksumValidator.validate(this.expectedTreeHashChecksum);
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    @Override
    public void close() throws IOException {
        // Only marks the channel closed, so later reads throw ClosedChannelException.
        this.isOpen = false;
    }

    /**
     * End of stream needs both conditions: the last chunk has been fetched, and all of its bytes
     * have been handed to callers.
     */
    private boolean allBytesRead() {
        return totalBytesBufferedFromSnowball == expectedLength && !internalBuffer.hasRemaining();
    }

    public static SnowballBufferedReadableByteChannelBuilder builder() {
        return new SnowballBufferedReadableByteChannelBuilder();
    }

    /**
     * Builder pattern for creating a SnowballBufferedReadableByteChannel.
     */
    public static class SnowballBufferedReadableByteChannelBuilder {
        private String arn;
        private StorageObjectDescription sod;
        private SnowballDeviceIF source;
        private long offsetInBytes;

        SnowballBufferedReadableByteChannelBuilder() {
        }

        /**
         * The ARN which identifies the object that will be requested from Snowball.
         *
         * @param arn Identifier for the desired object.
         * @return SnowballBufferedReadableByteChannelBuilder
         */
        public SnowballBufferedReadableByteChannelBuilder arn(String arn) {
            this.arn = arn;
            return this;
        }

        /**
         * The StorageObjectDescription returned from Snowball when describing the object.
         *
         * @param sod The StorageObjectDescription returned from Snowball when describing the object.
         * @return SnowballBufferedReadableByteChannelBuilder
         */
        public SnowballBufferedReadableByteChannelBuilder sod(StorageObjectDescription sod) {
            this.sod = sod;
            return this;
        }

        /**
         * The Snowball device from where the target object will be read.
         *
         * @param source The Snowball device from where the target object will be read.
         * @return SnowballBufferedReadableByteChannelBuilder
         */
        public SnowballBufferedReadableByteChannelBuilder source(SnowballDeviceIF source) {
            this.source = source;
            return this;
        }

        /**
         * The initial offset in bytes from where to read the object's data from Snowball.
         *
         * @param offsetInBytes The initial offset in bytes from where to read the object's data from Snowball.
         * @return SnowballBufferedReadableByteChannelBuilder
         */
        public SnowballBufferedReadableByteChannelBuilder offsetInBytes(long offsetInBytes) {
            this.offsetInBytes = offsetInBytes;
            return this;
        }

        /**
         * Create the SnowballBufferedReadableByteChannel.
         *
         * @return SnowballBufferedReadableByteChannel.
         * @throws AmazonSnowballException if the channel cannot be created.
         */
        public SnowballBufferedReadableByteChannel build() throws AmazonSnowballException {
            // offsetInBytes defaults to zero, which reads from the start, the only case where
            // validators can be active. An unset sod fails in the constructor.
            return new SnowballBufferedReadableByteChannel(arn, sod, source, offsetInBytes);
        }

        @Override
        public String toString() {
            return "SnowballBufferedReadableByteChannel.SnowballBufferedReadableByteChannelBuilder(arn=" + this.arn + ", sod=" + this.sod + ", source=" + this.source + ", offsetInBytes=" + this.offsetInBytes + ")";
        }
    }
}
