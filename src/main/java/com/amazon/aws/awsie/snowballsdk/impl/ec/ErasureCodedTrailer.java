/*
 * Reads and writes the five-byte trailer closing an erasure coded stream: a four-byte data size
 * followed by a one-byte version marker. serialize appends it at the buffer's position, while
 * deserialize finds it at the end of the buffer's readable bytes and checks the version before
 * taking the size.
 */
package com.amazon.aws.awsie.snowballsdk.impl.ec;

import java.nio.ByteBuffer;

import lombok.Value;

/**
 * Trailer for erasure coded storage. It stores the size of the original data, so that padding can be discarded when
 * reading.
 */
@Value
final class ErasureCodedTrailer {
    public static final int BYTES = 5;

    private final int dataSize;

    private static final byte VERSION = 0x25;

    public void serialize(ByteBuffer buf) {
        buf.putInt(dataSize);
        buf.put(VERSION);
    }

    public static ErasureCodedTrailer deserialize(ByteBuffer buf) {
        // The read-only view has its own position, so seeking here leaves the caller's buffer
        // position and limit unchanged.
        ByteBuffer workingBuf = buf.asReadOnlyBuffer();
        if (workingBuf.remaining() < BYTES) {
            throw new IllegalArgumentException("Need at least " + BYTES + " in buffer, got only " +
                    (workingBuf.remaining()));
        }
        workingBuf.position(workingBuf.limit() - 1);
        byte version = workingBuf.get();
        if (version != VERSION) {
            throw new IllegalArgumentException("Unexpected trailer version " + version + ", expected " + VERSION);
        }
        // The size occupies the four bytes before the version byte; with limit 100, the int is
        // read from 95 to 98 and the version sits at 99.
        workingBuf.position(workingBuf.limit() - BYTES);
        return new ErasureCodedTrailer(workingBuf.getInt());
    }
}
