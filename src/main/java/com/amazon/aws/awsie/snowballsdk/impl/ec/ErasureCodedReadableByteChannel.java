package com.amazon.aws.awsie.snowballsdk.impl.ec;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Value;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import s3.ec.client.ErasureCode;

/**
 * Read stream that reads data from a cluster of stores that have erasure coded data. It figures out which stores have
 * which shards and reads data from them as required.
 *
 * When there are excess readers (for example, if 6,4 is used for ec, with 8 readers) then this class will abort the
 * excess.
 *
 * Erasure coded streams have a trailer. It contains the amount of original data encoded, minus the padding. The padding
 * is added to make all shard streams line up.
 */
public class ErasureCodedReadableByteChannel implements DataReadableByteChannel {

    private static final Logger log = Logger.getLogger(ErasureCodedReadableByteChannel.class);

    /** Number of buffers to stage during processing. Higher numbers will improve read throughput. */
    public static final int DESIRED_STAGING_BUFFERS = 3;

    /**
     * Read stream connection creation timeout. If the connection is not obtained from read quorom nodes within this
     * time period, reading fails with an exception.
     */
    static final long DS_READ_CHANNEL_CONN_TIMEOUT_MS = Long.getLong("DS_READ_CHANNEL_CONN_TIMEOUT_MS", 5000);

    /** Executor used to read from store shards. */
    private final ExecutorService executor;

    /** Current shard indices (keys of devices) that are read from in order of the code matrix. */
    private final int[] shardIndices;

    /** Erasure Code we are using for reading. */
    private final ErasureCode code;

    /** Staging buffers for decoded data. */
    private final ArrayDeque<ByteBuffer> stagingBuffers = new ArrayDeque<>();

    private final MetricsClient metricsClient;

    /** True if we have decoded all bytes contained in the stream. It does not mean older data is still available! */
    private boolean allBytesDecoded = false;

    /**
     * Map of shard index to readable channel. The keys are the same as in shardIndices.
     */
    private Map<Integer, DataReadableByteChannel> channelByShardIndex = new HashMap<>();

    /** Used for reporting back errors that occurred upon failure. */
    private final ImmutableMap<Integer, DataStoreWithStreaming> shardToDevice;

    /**
     * Null until decodeTrailer runs. Reaching the end of the stream while this is still null means
     * the stream was cut short.
     */
    private ErasureCodedTrailer trailer;
    /**
     * Counts every decoded byte ever staged, including padding and the trailer, even after read
     * has returned those bytes. decodeTrailer subtracts the trailer's data size from this total to
     * find how many tail bytes to drop.
     */
    private int totalStagedBytes = 0;
    private boolean open = true;

    /**
     * Opens channels on a read quorum of stores, keeps the first K distinct shard indices and
     * aborts the rest. Throws if a shard reports a different K, or if duplicates leave fewer than
     * K shards.
     */
    public ErasureCodedReadableByteChannel(String path,
            Collection<DataStoreWithStreaming> dataStores,
            ExecutorService executor,
            ErasureCodeParameters erasureCode,
            MetricsClient metricsClient) throws SnowballClientException, SnowballServiceException {
        this.executor = executor;
        this.code = erasureCode.getCode();
        this.metricsClient = metricsClient;

        Map<DataStoreWithStreaming, DataReadableByteChannel> channelByHashMap =
                channelHashMap(dataStores, path, erasureCode.getReadQuorum());
        /*
           At this point we have already reached quorum, so get shards from the channels obtained.
         */
        ImmutableMap.Builder<Integer, DataStoreWithStreaming> dataStoreByShardIndex = ImmutableMap.builder();
        int codeK = this.code.getK();
        // The quorum map holds exactly readQuorum channels, and its iteration order decides which
        // K of them are kept.
        Iterator<Map.Entry<DataStoreWithStreaming, DataReadableByteChannel>> iterator = channelByHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<DataStoreWithStreaming, DataReadableByteChannel> channelEntry = iterator.next();
            DataReadableByteChannel channel = channelEntry.getValue();
            /*
               Abort all remaining channels that we don't really need so their requests don't hang around
               and use up local resources.
             */
            if (channelByShardIndex.size() == codeK) {
                try {
                    channel.abort();
                } catch (Exception t) {
                    log.warn("Failed to abort channel for endpoint  " + channelEntry.getKey().getEndpoint(), t);
                }
                iterator.remove();
                continue;
            }
            // Reading the header consumes its bytes from the channel, so the reads in decode start
            // at shard data.
            HeaderInfo headerInfo;
            try {
                headerInfo = getShardIndexFromHeader(path, channel);
            } catch (SnowballClientException | SnowballServiceException | RuntimeException e) {
                abortChannels(channelByHashMap);
                throw e;
            }
            int kFromShard = headerInfo.getHeader().getErasureCodeK();
            int shardIndex = headerInfo.getHeader().getShardIndex();
            // All shards must agree on K, because decoding combines exactly K rows of equal width.
            if (codeK != kFromShard) {
                abortChannels(channelByHashMap);
                throw new SnowballServiceException("Unexpected encoder width, expected " + codeK + ", got " +
                        kFromShard).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
            }
            dataStoreByShardIndex.put(shardIndex, channelEntry.getKey());
            // A duplicate index replaces the earlier channel, so the map does not grow and the
            // next channel is still examined. The replaced channel is closed.
            DataReadableByteChannel oldChannel = channelByShardIndex.put(shardIndex, channel);
            if (oldChannel != null) {
                log.error("Found two channels with shard index " + shardIndex + " for path " + path);
                metricsClient.putValue("Exception:ClusterRead.DupIndex", 1.0, MetricsClient.Unit.None);
                IOUtils.closeQuietly(oldChannel);
            }
        }
        if (channelByShardIndex.size() < codeK) {
            abortChannels(channelByHashMap);
            throw new SnowballServiceException("Dropped below read quorum due to duplicate shard indices! " +
                    "We should not have had duplicates!");
        }
        // This key order fixes the matrix order. decode reads row i from shardIndices[i] and
        // passes this same array to the decoder, so both must use this one array.
        shardIndices = channelByShardIndex.keySet().stream().mapToInt(Integer::intValue).toArray();
        // Note that at this point channelByShardIndex and shardToDevice have potentially different key orderings.
        shardToDevice = dataStoreByShardIndex.build();
    }

    private static void abortChannels(Map<DataStoreWithStreaming, DataReadableByteChannel> channels) {
        for (Map.Entry<DataStoreWithStreaming, DataReadableByteChannel> entry : channels.entrySet()) {
            try {
                entry.getValue().abort();
            } catch (Exception t) {
                log.warn("Failed to abort channel for endpoint  " + entry.getKey().getEndpoint(), t);
            }
        }
    }

    /**
     * Read the shard index of this new channel to verify that we don't have duplicate shard indices from one snowball.
     */
    private static HeaderInfo getShardIndexFromHeader(String path, DataReadableByteChannel channel)
            throws SnowballClientException, SnowballServiceException {
        try {
            ByteBuffer headerBuffer = ByteBuffer.allocate(2);
            headerBuffer.clear();
            ChannelUtils.readFully(channel, headerBuffer);
            if (headerBuffer.hasRemaining()) {
                throw new SnowballServiceException("Unable to read ec header for " + path).withErrorCode(
                        Snowball.ErrorCode.INTERNAL_ERROR);
            }
            headerBuffer.flip();
            // Two header forms share these two bytes. Either they hold K and the shard index, one
            // byte each, or they hold the length of a protobuf ShardHeader that follows them.
            int kFromShard = headerBuffer.get();
            Snowball.ShardHeader header;
            // A first byte below 2 means the two bytes are the length of a protobuf header
            if (kFromShard < 2) {
                headerBuffer.position(0);
                // getShort reads both bytes big-endian, so a first byte of 0 or 1 gives a length
                // below 512.
                short length = headerBuffer.getShort();
                header = Snowball.ShardHeader.parseFrom(ChannelUtils.readNBytes(channel, length).array());
            } else {
                int shardIndex = headerBuffer.get();
                header = Snowball.ShardHeader.newBuilder()
                        .setErasureCodeK(kFromShard)
                        .setShardIndex(shardIndex)
                        .build();
            }
            return new HeaderInfo(true, header);
        } catch (IOException e) {
            throw new SnowballClientException("Trouble reading from snowball", e);
        }
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        if (!open) {
            throw new ClosedChannelException();
        }
        // End of stream is reported only after decoding is finished and every staged byte has been
        // returned, with padding and trailer already stripped.
        if (allBytesDecoded && stagingBuffers.isEmpty()) {
            if (trailer == null) {
                metricsClient.putValue("Exception:ClusterRead.EndBeforeTrailer", 1.0, MetricsClient.Unit.None);
                throw new IOException("Unexpected end before trailer was processed");
            }
            return -1;
        }
        // Try to keep desired number of staged buffers. Higher buffer count will improve throughput
        while (!allBytesDecoded && stagingBuffers.size() < DESIRED_STAGING_BUFFERS) {
            // Each decode call either adds one buffer of up to 8192 * K bytes or marks the end. No
            // buffer is added after the end.
            decode();
        }
        /*
            We have read everything, there are no more items to decode. Maybe some staged buffers are left, fill those
            before trailer. Otherwise read the trailer.
         */
        if (allBytesDecoded) {
            if (trailer == null) {
                decodeTrailer();
            }
            if (stagingBuffers.isEmpty()) {
                return -1;
            }
        }
        // A partly drained buffer goes back to the front, so byte order is kept across calls.
        ByteBuffer firstStaging = stagingBuffers.pollFirst();
        int byteCount = bufferToBuffer(firstStaging, dst);
        if (firstStaging.hasRemaining()) {
            stagingBuffers.addFirst(firstStaging);
        }
        return byteCount;
    }

    /**
     * Read the trailer from the last of our staging buffers. The trailer is contained in the <emph>Data</emph> stream,
     * but only needed in our decoder, not to be returned to callers of read(ByteBuffer).
     *
     * The trailer is located at the end of all readable data and thus guaranteed to be within the last entry of staging
     * buffers, though that entry might contain trailing padding data. Discard the padding.
     */
    private void decodeTrailer() throws IOException {
        if (stagingBuffers.isEmpty()) {
            metricsClient.putValue("Exception:ClusterRead.InvalidTrailer", 1.0, MetricsClient.Unit.None);
            throw new IOException("No data, not even a trailer, read!");
        }
        // deserialize reads through a read-only view, so the position and limit of lastStaging are
        // unchanged.
        ByteBuffer lastStaging = stagingBuffers.pollLast();
        trailer = ErasureCodedTrailer.deserialize(lastStaging);
        // Discard amount of padding written to pad out last shard
        int bytesToRetract = totalStagedBytes - trailer.getDataSize();
        if (bytesToRetract < 0) {
            metricsClient.putValue("Exception:ClusterRead.InvalidTrailer", 1.0, MetricsClient.Unit.None);
            throw new IOException("Invalid trailer: wants more bytes than available");
        }
        // Discard padding at end of buffers. This might consume more than one buffer
        while (bytesToRetract > 0) {
            // The test is strictly greater. A buffer holding exactly the bytes still to drop is
            // dropped whole rather than kept empty.
            if (lastStaging.remaining() > bytesToRetract) {
                lastStaging.limit(lastStaging.limit() - bytesToRetract);
                stagingBuffers.addLast(lastStaging);
                break;
            }
            bytesToRetract -= lastStaging.remaining();
            // Last buffer is fully consumed, drop it and try filling up with next from top. There might still be more
            // than one padding buffer
            if (bytesToRetract > 0) {
                lastStaging = stagingBuffers.pollLast();
            }
        }
    }

    private int bufferToBuffer(ByteBuffer source, ByteBuffer dest) {
        // Staging buffers always wrap arrays created in decode, so the array copy below applies.
        Preconditions.checkState(source.hasArray());
        int length = Math.min(source.remaining(), dest.remaining());
        // The bulk put reads from the array and leaves source untouched, so source's position is
        // advanced by hand.
        dest.put(source.array(), source.position() + source.arrayOffset(), length);
        source.position(source.position() + length);
        // dest position updated by put also
        return length;
    }

    /**
     * Reads one block from every shard channel in parallel and decodes it into a new staging buffer.
     */
    public void decode() throws IOException {
        // One 8192-byte row per shard. The rows are filled in parallel on the executor.
        byte[][] encodedBytes = new byte[shardIndices.length][];
        for (int i = 0; i < encodedBytes.length; i++) {
            encodedBytes[i] = new byte[8192];
        }
        List<Future<ByteBuffer>> readFutures = new ArrayList<>();
        for (int matrixIndex = 0; matrixIndex < shardIndices.length; matrixIndex += 1) {
            DataReadableByteChannel channel = channelByShardIndex.get(shardIndices[matrixIndex]);
            final ByteBuffer buffer = ByteBuffer.wrap(encodedBytes[matrixIndex]);
            readFutures.add(executor.submit(() -> {
                ChannelUtils.readFully(channel, buffer);
                return buffer;
            }));
        }
        Integer shardDataSize = null;
        try {
            for (Future<ByteBuffer> readFuture : readFutures) {
                // Futures are awaited in matrix order. The first failure or size mismatch throws
                // while the other reads may still be running.
                ByteBuffer buffer = readFuture.get();
                // Every shard must return the same byte count, because the decoder treats the rows
                // as aligned columns of equal width.
                if (shardDataSize != null && shardDataSize != buffer.position()) {
                    metricsClient.putValue("Exception:ClusterRead.SizeMismatch", 1.0, MetricsClient.Unit.None);
                    int difference = Math.abs(shardDataSize - buffer.position());
                    throw new IOException("Got different data sizes from shards! difference (at least): " + difference);
                }
                shardDataSize = buffer.position();
            }
        } catch (InterruptedException e) {
            throw new IOException("Interrupted while reading", e);
        } catch (ExecutionException e) {
            throw new IOException("Snowball exception while reading shards", e.getCause());
        }
        // The sizes already match here, so zero means every shard reached its end at the same
        // time.
        if (shardDataSize == 0) {
            // No more data from any shard
            allBytesDecoded = true;
            return;
        }
        // K rows of shardDataSize bytes decode into K times as many bytes. For K of 4, 8192 * 4 =
        // 32768.
        byte[] decodedBytes = new byte[shardDataSize * this.code.getK()];
        this.code.decoder(shardIndices).decode(encodedBytes, shardDataSize, decodedBytes);
        totalStagedBytes += decodedBytes.length;
        stagingBuffers.add(ByteBuffer.wrap(decodedBytes));
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws IOException {
        // Repeated calls return at once.
        if (!open) {
            return;
        }
        // Set open to false to disallow reading from this object.
        open = false;
        IOException ioException = null;
        RuntimeException runtimeException = null;
        // Every channel is closed even when an earlier close fails. Staged buffers are left as
        // they are.
        for (Map.Entry<Integer, DataReadableByteChannel> channelEntry : channelByShardIndex.entrySet()) {
            DataReadableByteChannel channel = channelEntry.getValue();
            try {
                channel.close();
            } catch (IOException e) {
                String message = "Error closing stream for shard index " + channelEntry.getKey();
                log.error(message, e);
                ioException = e;
            } catch (RuntimeException e) {
                String message = "Error closing stream for shard index " + channelEntry.getKey();
                log.error(message, e);
                runtimeException = e;
            }
        }
        // Throw the last IOException caught, otherwise the last RuntimeException, if any
        if (ioException != null) {
            throw ioException;
        } else if (runtimeException != null) {
            throw runtimeException;
        }
    }

    @Override
    public long getRemaining() {
        // Each of the K shards with s bytes left decodes to K * s bytes, so the channel sum is in
        // the same units as the staged bytes. Staged bytes still include padding and trailer until
        // the trailer is stripped.
        return stagingBuffers.stream().mapToInt(Buffer::remaining).sum() +
                channelByShardIndex.values().stream().mapToLong(DataReadableByteChannel::getRemaining).sum();
    }

    /**
     * Monitors async tasks to get readable channel from quorum(read) nodes. The method finds read quorum nodes by
     * parallelly executing getReadableChannel(path) on every node and returns when the first read quorum nodes
     * return their channels or when DS_READ_CHANNEL_CONN_TIMEOUT_MS period elapses.
     *
     * @return channel map of quorum nodes on successful task completion. Else throws exception
     * @throws SnowballServiceException on failure.
     */
    private Map<DataStoreWithStreaming, DataReadableByteChannel> channelHashMap(
            Collection<DataStoreWithStreaming> dataStores, String path, int readQuorum)
            throws SnowballServiceException {
        Map<DataStoreWithStreaming, DataReadableByteChannel> channelHashMap = new ConcurrentHashMap<>();
        // The counter decides which channels are kept, and the latch lets this thread wait. Both
        // start at readQuorum.
        AtomicInteger channelsToMeetQuorum = new AtomicInteger(readQuorum);
        CountDownLatch readQuorumLatch = new CountDownLatch(readQuorum);
        AtomicReference<SnowballServiceException> exception = new AtomicReference<>();
        List<DataStoreWithStreaming> shuffledDataStore = new ArrayList<>(dataStores);
        // Shuffling changes which stores are asked first from one call to the next.
        Collections.shuffle(shuffledDataStore);
        List<CompletableFuture<Void>> futures = new ArrayList<>();

        for (DataStoreWithStreaming dataStore : shuffledDataStore) {
            CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                try {
                    // Skips opening a channel at all once the quorum is already met.
                    if (channelsToMeetQuorum.get() <= 0) {
                        return;
                    }
                    DataReadableByteChannel readChannel = dataStore.getReadableChannel(path);
                    // getAndDecrement admits exactly readQuorum callers. Later callers see 0 or
                    // less and abort their channel, so the map never holds more than readQuorum
                    // entries.
                    if (channelsToMeetQuorum.getAndDecrement() > 0) {
                        // The put happens before countDown, so once the latch reaches zero the
                        // waiting thread sees all readQuorum entries.
                        channelHashMap.put(dataStore, readChannel);
                        readQuorumLatch.countDown();
                    } else {
                        // quorum already met, discard readChannel from this store
                        readChannel.abort();
                    }
                } catch (SnowballServiceException | IOException ex) {
                    // Only a SnowballServiceException is kept, and a later one overwrites an
                    // earlier one. An IOException is only logged.
                    log.error(String.format("Exception occurred while creating read channel from node=%s, path=%s",
                            dataStore.getNodeId(), path));
                    // just capture the exception. No type wrapping required because errorCode is captured.
                    if (ex instanceof SnowballServiceException) {
                        exception.set((SnowballServiceException) ex);
                    }
                }
            }, executor);
            futures.add(future);
        }

        boolean readQuorumSatisfied;
        try {
            // Failures never count the latch down. If too few stores succeed, this waits the full
            // timeout: 5000 ms by default, or the value of the system property of the same name.
            readQuorumSatisfied = readQuorumLatch.await(DS_READ_CHANNEL_CONN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            if (!readQuorumSatisfied) {
                // Aborts the channels already obtained, and any opened after the timeout, without
                // blocking this thread.
                cleanUpAsync(futures, channelHashMap);
                String errorMsg = String.format("Read quorum was not satisfied in time %dms. " +
                                "Expected count %d, found %d less, with datastores %d",
                        DS_READ_CHANNEL_CONN_TIMEOUT_MS, readQuorum,
                        readQuorumLatch.getCount(), dataStores.size());
                // Reuses the error code of a captured store failure. Otherwise the error is
                // reported as INTERNAL_ERROR.
                if (exception.get() != null) {
                    throw new SnowballServiceException(errorMsg, exception.get())
                            .withErrorCode(exception.get().getErrorCode());
                }
                throw new SnowballServiceException(errorMsg)
                        .withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
            }
            return channelHashMap;
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing unchecked.
            Thread.currentThread().interrupt();
            throw new RuntimeException("readQuorumLatch.await interrupted", e);
        }
    }

    /**
     * Waits for every open task first, so a channel put into the map after the timeout is still
     * aborted. The finally block aborts the channels even when the wait fails.
     */
    private void cleanUpAsync(List<CompletableFuture<Void>> futures,
                              Map<DataStoreWithStreaming,
                                      DataReadableByteChannel> channelHashMap) {
        executor.submit(() -> {
            try {
                CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).get();
            } catch (InterruptedException | ExecutionException e) {
                log.warn("Exception occurred while waiting for the get readable channel futures to be completed", e);
                return;
            } finally {
                channelHashMap.forEach((ds, ch) -> {
                    try {
                        ch.abort();
                    } catch (IOException ex) {
                        log.warn("IOException occurred while aborting readable channel for node " + ds.getNodeId()
                            + ", Msg: " + ex.getMessage());
                    }
                });
            }
        });
    }

    public static class ErasureCodedReadableByteChannelBuilder {
        private String path;
        private Collection<DataStoreWithStreaming> dataStores;
        private ExecutorService executor;
        private ErasureCodeParameters erasureCode;
        private MetricsClient metricsClient;

        ErasureCodedReadableByteChannelBuilder() {
        }

        public ErasureCodedReadableByteChannelBuilder path(String path) {
            this.path = path;
            return this;
        }

        public ErasureCodedReadableByteChannelBuilder dataStores(Collection<DataStoreWithStreaming> dataStores) {
            this.dataStores = dataStores;
            return this;
        }

        public ErasureCodedReadableByteChannelBuilder executor(ExecutorService executor) {
            this.executor = executor;
            return this;
        }

        public ErasureCodedReadableByteChannelBuilder erasureCode(ErasureCodeParameters erasureCode) {
            this.erasureCode = erasureCode;
            return this;
        }

        public ErasureCodedReadableByteChannelBuilder metricsClient(MetricsClient metricsClient) {
            this.metricsClient = metricsClient;
            return this;
        }

        public ErasureCodedReadableByteChannel build() throws SnowballClientException, SnowballServiceException {
            return new ErasureCodedReadableByteChannel(path, dataStores, executor,
                    erasureCode, metricsClient);
        }

        public String toString() {
            return "ErasureCodedReadableByteChannel.ErasureCodedReadableByteChannelBuilder(path=" + this.path + ", dataStores=" + this.dataStores + ", executor=" + this.executor + ", erasureCode=" + this.erasureCode + ", metricsClient=" + this.metricsClient + ")";
        }
    }

    public static ErasureCodedReadableByteChannelBuilder builder() {
        return new ErasureCodedReadableByteChannelBuilder();
    }

    public ImmutableMap<Integer, DataStoreWithStreaming> getShardToDevice() {
        return shardToDevice;
    }

    @Value
    private static class HeaderInfo {
        private final boolean isProtobuf;
        private final Snowball.ShardHeader header;
    }
}
