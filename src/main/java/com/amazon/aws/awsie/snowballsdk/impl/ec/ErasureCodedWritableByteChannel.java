package com.amazon.aws.awsie.snowballsdk.impl.ec;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import s3.ec.client.ErasureCode;

/**
 * <p>
 * Write to an ErasureCodedDataStore by encoding the plaintext source bytes supplied
 * and writing the resulting encoded shards to a set of DataWritableByteChannel objects.
 * </p><p>
 * Unless write quorum is ignored, at least k channels and all but one of the volumelets
 * must be available. If writing to any of the channels fails, all channels are reset.
 * </p>
 */
public class ErasureCodedWritableByteChannel implements DataWritableByteChannel {
    private static final Logger log = Logger.getLogger(ErasureCodedWritableByteChannel.class);
    //connection timeout
    static final long DS_WRITE_CHANNEL_CONN_TIMEOUT_MS = Long.getLong(
            "DS_WRITE_CHANNEL_CONN_TIMEOUT_MS", 5000);
    private static final int MAX_SHARD_HEADER_SIZE = 511;

    private final long sizeInBytes;
    private final ErasureCode code;

    private final ByteBuffer[] shards;
    private final DataWritableByteChannel[] channels;
    private final ErasureCode.ErasureEncoder encoder;

    private final int srcPacketSize;
    private final MetricsClient metricsClient;
    private long srcBytesRemaining;
    private boolean open = true;

    private final ExecutorService executor;
    private Map<Integer, DataWritableByteChannel> channelsByShardId = new HashMap<>();

    private byte[] unwrittenFragment = null;
    private int unwrittenFragmentLimit = 0;
    private final ByteBuffer fragmentBuffer;

    @lombok.Builder
    public ErasureCodedWritableByteChannel(
            @lombok.NonNull final List<ErasureCodedDistributedDataStore.VolumeletDataStore> dataStoresByShardId,
            @lombok.NonNull final ExecutorService executor,
            @lombok.NonNull final Volume volume,
            @lombok.NonNull final String path,
            @lombok.NonNull final Long sizeInBytes,
            @lombok.NonNull final ErasureCodeParameters erasureCode,
            @lombok.NonNull final MetricsClient metricsClient,
            final boolean ignoreWriteQuorum)
            throws SnowballServiceException, IOException {
        this.executor = executor;
        this.sizeInBytes = sizeInBytes;
        this.code = erasureCode.getCode();
        this.metricsClient = metricsClient;

        srcPacketSize = code.getPacketSize() * code.getK();
        srcBytesRemaining = sizeInBytes;

        channelsByShardId = channelsByShardId(dataStoresByShardId, volume, path);


        if (ignoreWriteQuorum) {
            if (channelsByShardId.isEmpty()){
                metricsClient.putValue("Exception:ClusterWrite.NoWritableChannel", 1.0, MetricsClient.Unit.None);
                throw new SnowballServiceException("Did not get any writable channel for volume: " + volume);
            }
        } else {
            // We need at least k channels to write, though we require more to
            // ignore one. Otherwise it gets kind of arbitrary.
            if (channelsByShardId.size() < Math.max(code.getK(), volume.getVolumelets().size() - 1)) {
                //close the channels
                channelsByShardId.values().forEach(ErasureCodedWritableByteChannel::resetQuietly);
                // open is cleared so later reset or write calls fail fast instead of touching the
                // reset channels.
                this.open = false;
                channelsByShardId.values().forEach(IOUtils::closeQuietly);
                // The shortfall is counted against all volumelets, not the threshold. With 6
                // volumelets and 4 channels it reports 2.
                int additionalShardsNeeded = volume.getVolumelets().size() - channelsByShardId.size();
                metricsClient.putValue("Exception:ClusterWrite.ShortQuorum", additionalShardsNeeded,
                        MetricsClient.Unit.None);
                throw new SnowballServiceException("Did not get write quorum, short " + additionalShardsNeeded
                    + " volumelets, volume: " + volume);

            }
        }

        // shards[i], channels[i] and the encoder all use this one index order, so encoded shard i
        // always goes to the channel for that shard index.
        int[] shardIndices = channelsByShardId
                .keySet()
                .stream().mapToInt(Integer::intValue)
                .toArray();
        shards = new ByteBuffer[shardIndices.length];
        channels = new DataWritableByteChannel[shardIndices.length];

        for (int i = 0; i < shardIndices.length; i++) {
            // 8192 bytes per shard matches maxSourceBlockSize in write: each shard receives 1/k of
            // the source bytes, so 8192 * k source bytes fill exactly 8192.
            shards[i] = ByteBuffer.allocateDirect(8192);
            channels[i] = channelsByShardId.get(shardIndices[i]);
        }

        encoder = code.encoder(shardIndices);

        // Two packets are needed because close may pad the trailer into a second packet.
        unwrittenFragment = new byte[srcPacketSize * 2];
        fragmentBuffer = ByteBuffer.allocateDirect(unwrittenFragment.length);
    }

    private static void resetQuietly(DataWritableByteChannel dataWritableByteChannel) {
        try {
            dataWritableByteChannel.reset();
        } catch (IOException e) {
            log.info("Could not reset channel", e);
        }
    }

    @Override
    public void reset() throws IOException {
        if (!open) {
            throw new ClosedChannelException();
        }

        open = false;
        IOException ioexception = null;
        for (DataWritableByteChannel dwbc : channelsByShardId.values()) {
            try {
                dwbc.reset();
            } catch (IOException e) {
                log.warn("Exception while resetting channel ", e);
                ioexception = e;
            }
            IOUtils.closeQuietly(dwbc);
        }

        if (ioexception != null) {
            throw ioexception;
        }
    }

    private Map<Integer, DataWritableByteChannel> channelsByShardId(
            List<ErasureCodedDistributedDataStore.VolumeletDataStore> dataStoresByShardId,
            Volume volume, String path) {
        // Concurrent because executor tasks add channels to this map in parallel.
        Map<Integer, DataWritableByteChannel> channelsByShard = new ConcurrentHashMap<>(dataStoresByShardId.size());
        // source bytes plus the 5 trailer bytes, rounded up to whole packets, plus one extra packet
        long shardSizeInBytes = ((sizeInBytes + ErasureCodedTrailer.BYTES - 1) / srcPacketSize + 1) * code.getPacketSize();
        // fanout to all objectStores
        AtomicInteger channelsNeededToWrite = new AtomicInteger(dataStoresByShardId.size());
        CountDownLatch countDownLatch = new CountDownLatch(dataStoresByShardId.size());
        for (ErasureCodedDistributedDataStore.VolumeletDataStore vds : dataStoresByShardId) {
            executor.submit(() -> {
                Integer shardIndex = vds.getVolumelet().getShardIndex();
                DataStoreWithStreaming dataStore = vds.getDataStore();
                Set<Volume.Volumelet> onlyThisVolumelet = Collections.singleton(vds.getVolumelet());
                Volume volumeForVolumelet = new Volume(volume.getVolumeId(), volume.getReadQuorum(), onlyThisVolumelet);
                try {
                    Snowball.ShardHeader shardHeader = Snowball.ShardHeader.newBuilder()
                            .setErasureCodeK(code.getK())
                            .setShardIndex(shardIndex.byteValue())
                            .build();
                    if (shardHeader.getSerializedSize() > MAX_SHARD_HEADER_SIZE) {
                        throw new SnowballServiceException("Header too long: " + shardHeader.getSerializedSize()
                            + ": " + shardHeader);
                    }
                    // The channel's declared length must cover the shard packets, the serialized
                    // header and the 2 extra bytes of its length-prefixed write.
                    long shardAndHeaderBytes = shardSizeInBytes + shardHeader.getSerializedSize() + 2;
                    final DataWritableByteChannel channel = dataStore.getWritableChannel(volumeForVolumelet,
                        path, shardAndHeaderBytes);
                    // The channel is returned in a ready state to receive bytes from us.
                    try {
                        ChannelUtils.writeLengthPrefixedBytes(channel, shardHeader.toByteString().asReadOnlyByteBuffer());
                        // The counter starts at the number of stores, so every channel that
                        // arrives before the wait ends sees a positive value.
                        if (channelsNeededToWrite.getAndDecrement() > 0) {
                            channelsByShard.put(shardIndex, channel);
                        } else {
                            // we have stopped waiting for channels
                            channel.close();
                        }
                    } catch (Exception ex) {
                        log.warn("Could not write shard header bytes for index  " + shardIndex +
                                " on node " + dataStore.getNodeId(), ex);
                        if (channel.isOpen()) {
                            IOUtils.closeQuietly(channel);
                        }
                    }
                } catch (Exception ex) {
                    log.warn("Could not begin writing shard index " + shardIndex +
                        " on node " + dataStore.getNodeId(), ex);
                } finally {
                    countDownLatch.countDown();
                }

            });
        }
        try {
            // The await result is ignored: on timeout the write goes ahead with whatever channels
            // have registered so far, and the quorum check in the constructor decides whether that
            // is enough.
            countDownLatch.await(DS_WRITE_CHANNEL_CONN_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException("InterruptedException while waiting for countDownLatch", e);
        }
        // Once the wait ends, whether every task finished or the timeout passed, this forces later
        // tasks' getAndDecrement to return 0 or less, so a channel that opens after the wait is
        // closed instead of being added to the map that is returned.
        channelsNeededToWrite.set(0);

        return channelsByShard;
    }


    @Override
    public int write(final ByteBuffer src) throws IOException {
        if (!open) {
            throw new ClosedChannelException();
        }
        try {
            final int srcByteCount = src.remaining();
            // The size is checked before any bytes are consumed. Any IOException below resets and
            // closes every channel, so the channel can't be used after a failure.
            if (srcByteCount > srcBytesRemaining) {
                metricsClient.putValue("Exception:ClusterWrite.TooManyBytes", 1.0, MetricsClient.Unit.None);
                throw new IOException("Received more bytes than expected");
            }
            int maxSourceBlockSize = 8192 * code.getK();

            // clear all the old shard buffers:
            Arrays.stream(shards).forEach(Buffer::clear);

            // If we have an unwritten fragment, try to top it up before we start
            // encoding whole source blocks.
            if (unwrittenFragmentLimit > 0) {
                // After every write the fragment holds less than one packet, so topping up to
                // srcPacketSize never overflows the array.
                int length = Math.min(srcByteCount, srcPacketSize - unwrittenFragmentLimit);
                src.get(unwrittenFragment, unwrittenFragmentLimit, length);
                unwrittenFragmentLimit += length;
            }

            // While the total unwritten fragment plus remaining source bytes will produce
            // at least one more shard packet. . .
            while (src.remaining() + unwrittenFragmentLimit >= srcPacketSize) {

                // Encode a max source block size or the number of bytes required to finish
                // consuming the source bytes and produce the final shard packet.
                int sourceBlockSize = Math.min(maxSourceBlockSize, src.remaining() + unwrittenFragmentLimit);
                // Only whole packets are encoded. Example: srcPacketSize 32 with 100 bytes
                // available gives 96, and 4 bytes stay as the fragment.
                sourceBlockSize -= sourceBlockSize % srcPacketSize;

                // But if there are unencoded bytes, use some source bytes to produce the
                // packet before proceeding with encoding massive source block chunks.
                if (unwrittenFragmentLimit > 0) {

                    // make sure we're writing into a clean buffer with nothing left over
                    fragmentBuffer.clear();

                    // copy the fragment bytes into the buffer for encoding.
                    fragmentBuffer.put(unwrittenFragment, 0, unwrittenFragmentLimit);
                    // The fragment's encoded packet stays in the shard buffers and is written
                    // together with the block below. Subtracting the fragment length keeps
                    // fragment plus block within maxSourceBlockSize, so each shard never exceeds
                    // its 8192 bytes.
                    fragmentBuffer.flip();

                    // But that may mean we've disregarded some remaining bytes up to
                    // the packet boundary. Decrement those sweet bytes.
                    sourceBlockSize -= unwrittenFragmentLimit;

                    // copy the fragment bytes to the IO buffer and encode
                    encoder.encodeDirectByteBuffer(fragmentBuffer, shards);

                    // ok, clear the fragment for reuse
                    unwrittenFragmentLimit = 0;
                }
                // The sourceBuffer will be positioned (and limited) to fully contain
                // source blocks, where the length of the buffer is a multiple of
                // the packet size. The original source buffer is simultaneously advanced
                // in this process.
                ByteBuffer sourceBlock = src.asReadOnlyBuffer();
                // sourceBlockSize can be 0 here when the topped-up fragment was the only full
                // packet. The empty block still flushes the fragment's shards.
                sourceBlock.limit(sourceBlock.position() + sourceBlockSize);
                src.position(src.position() + sourceBlockSize);

                // encode the large source block and write the shards to their channels.
                encodeAndWriteBlock(sourceBlock);
            }
            // Less than one packet is left; keep it as the fragment for the next write or close.
            int remaining = src.remaining();
            src.get(unwrittenFragment, unwrittenFragmentLimit, remaining);
            unwrittenFragmentLimit += remaining;
            // This counts all bytes accepted from the caller, including fragment bytes not yet
            // encoded.
            srcBytesRemaining -= srcByteCount;
            return srcByteCount;
        } catch (IOException ex) {
            reset();
            throw ex;
        }
    }

    private void encodeAndWriteBlock(final ByteBuffer sourceBlock) throws IOException {
        encoder.encodeDirectByteBuffer(sourceBlock, shards);
        List<Future<Void>> futures = new ArrayList<>(shards.length);
        for (int i = 0; i < shards.length; i++) {
            final ByteBuffer shard = shards[i];
            final DataWritableByteChannel channel = channels[i];

            futures.add(executor.submit(() -> writeShard(shard, channel)));
        }

        try {
            for (Future<Void> f: futures) {
                f.get();
            }
        } catch (InterruptedException | ExecutionException e) {
            // The underlying write failure is unwrapped so callers see the channel's exception
            // rather than ExecutionException.
            throw new IOException("Error closing dataStore channels",
                    e.getCause() == null ? e : e.getCause());
        }
    }

    private Void writeShard(final ByteBuffer shard, final DataWritableByteChannel channel) throws IOException {
        // The encoder leaves the position at the end of the written data, so flip before writing
        // and clear for the next block.
        shard.flip();
        ChannelUtils.writeFully(channel, shard);
        shard.clear();
        return null;
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void close() throws IOException {
        // close is idempotent, whereas reset on a closed channel throws.
        if (!open) {
            return;
        }
        try {
            if (srcBytesRemaining > 0) {
                metricsClient.putValue("Exception:ClusterWrite.TooFewBytes", 1.0, MetricsClient.Unit.None);
                reset();
                throw new IOException("Close received while expecting " + srcBytesRemaining + " more bytes");
            }

            final ErasureCodedTrailer trailer = new ErasureCodedTrailer((int) sizeInBytes);

            // Pad the 5-byte trailer into a second packet unless it naturally fits within one.
            // FYI: this may result in some extra trailing shard packets which contain nothing
            // but 0x00 bytes.
            int trailerEnd = unwrittenFragmentLimit + ErasureCodedTrailer.BYTES > srcPacketSize
                    ? srcPacketSize * 2
                    : srcPacketSize;

            // Conjure up an encodable block.
            int trailerStart = trailerEnd - ErasureCodedTrailer.BYTES;
            // Zeroes the gap between the fragment and the trailer, because the array still holds
            // bytes from earlier writes.
            Arrays.fill(unwrittenFragment, unwrittenFragmentLimit, trailerStart, (byte)0);

            // Serialize the trailer into it
            fragmentBuffer.clear();
            fragmentBuffer.put(unwrittenFragment, 0, trailerStart);
            trailer.serialize(fragmentBuffer);
            fragmentBuffer.flip();
            encodeAndWriteBlock(fragmentBuffer);

            // Close all the associated channels.
            Stream<Future<Object>> closeStream = Arrays
                    .stream(channels)
                    .map(c -> executor.submit(() -> {
                        c.close();
                        return null;
                    }));
            try {
                for (Iterator<Future<Object>> it = closeStream.iterator(); it.hasNext();) {
                    it.next().get();
                }
            } catch (InterruptedException | ExecutionException e) {
                throw new IOException("Error closing dataStore channels",
                        e.getCause() == null ? e : e.getCause());
            }
        } finally {
            // The channel ends closed even when the trailer write or a close fails. All channels
            // are closed quietly, including ones already closed above.
            open = false;
            channelsByShardId.values().forEach(dataWritableByteChannel -> {
                try {
                    IOUtils.closeQuietly(dataWritableByteChannel);
                } catch (Exception ex) {
                    log.warn("Exception occurred while closing the channel", ex);
                }
            });
        }
    }
}
