/*
 * Copies a single shard between datastores through byte channels. The public copy unpacks a
 * DataCopyInstruction, and the private copy opens a readable channel for the path on the source.
 * It then opens a writable channel on the destination, sized by the reader's remaining byte count,
 * and has ChannelUtils.copyChannel move the bytes through an 8192-byte direct buffer. Each call
 * allocates its own buffer, and the class holds no other mutable state.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.copy;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import javax.annotation.concurrent.ThreadSafe;

/**
 * {@link DataCopier} implementation with support of concurrency, it uses
 * Snowball api to transfer data
 * 
 */
@ThreadSafe
public class ShardDataCopier implements DataCopier {

    // for copying shards
    // same buffer used for reading and writing
    private static final int READ_WRITE_BUFFER_SIZE = 8192;

    @Override
    public void copy(DataCopyInstruction copyInstruction) {
        // The private copy throws checked SnowballServiceException and IOException, so they are
        // wrapped to match the interface's RuntimeException contract; the cause's message is
        // appended to the new message.
        try {
            copy(copyInstruction.src(), copyInstruction.dst(), copyInstruction.path(), copyInstruction.volume());
        } catch (Exception e) {
            throw new RuntimeException("Exception occurred " + e.getMessage(), e);
        }
    }

    private void copy(SnowballDataStore src, SnowballDataStore dst, String path, Volume volume)
            throws SnowballServiceException, IOException {
        // The buffer is allocated per call and is not stored in a field, so concurrent copies
        // never share it.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(READ_WRITE_BUFFER_SIZE);
        // The reader must open first because the writer is sized from
        // readableChannel.getRemaining(). Try-with-resources closes the writer before the reader,
        // and it still closes the reader if opening the writer throws.
        try (DataReadableByteChannel readableChannel = src.getReadableChannel(path);
                WritableByteChannel writableChannel = dst.getWritableChannel(volume, path, readableChannel.getRemaining())
        ) {
            ChannelUtils.copyChannel(readableChannel, writableChannel, byteBuffer);
        }
    }
}
