package com.amazon.aws.awsie.snowball.utilities;

import com.google.protobuf.MessageLite;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.log4j.Logger;

public class ChannelUtils {
    private static final Logger log = Logger.getLogger(ChannelUtils.class);

    // Keep retrying at intervals of 100 ms, 1000 times (100 seconds) before we give up.
    private static final long CHANNEL_SLEEP_INTERVAL_MS = 100;
    /**
     * The budget counts consecutive empty reads or writes. Any progress resets it, so a slow
     * channel can run well past 100 seconds in total.
     */
    private static final long CHANNEL_SLEEP_RETRY = 1000;

    /**
     * Write this data to the channel. Will block. Will only throw an exception if writing to the channel fails.
     * @param writableByteChannel - channel to write to
     * @param byteBuffer - bytes to write
     */
    public static void writeFully(WritableByteChannel writableByteChannel, ByteBuffer byteBuffer) throws IOException {
        // Running out of retries throws RuntimeException rather than IOException.
        long retryCount = CHANNEL_SLEEP_RETRY;
        while (byteBuffer.remaining() > 0) {
            int bytesWrittenCount = writableByteChannel.write(byteBuffer);
            if (bytesWrittenCount <= 0) {
                // no bytes written, that can be legitimate (the channel is in non-blocking mode)
                // so let's wait and retry
                log.warn("No bytes were written to the channel");
                if (retryCount <= 0) {
                    throw new RuntimeException("no bytes written after retrying " + CHANNEL_SLEEP_RETRY + " times");
                }
                retryCount--;
                try {
                    // An interrupt is logged and only shortens this wait. The loop carries on, and
                    // the thread's interrupt flag stays cleared.
                    Thread.sleep(CHANNEL_SLEEP_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // interrupted the sleep, and we got a minuscule less time now
                     log.warn(e);
                }
            } else {
                // you got to write something
                // reset the counts for the next write
                retryCount = CHANNEL_SLEEP_RETRY;
            }
        }
    }

    /**
     * Read until buffer is full from the channel. Will block. Will not clear the buffer.
     *
     * Will only throw an exception for failure to read from the channel.
     *
     * Note:
     *     If the channel input reaches end of stream then the buffer will not be full and there's no guarantee about the contents.
     *     (readableByteChannel.read(buf) is not guaranteed to populate the buffer)
     * @param readableByteChannel - channel to read from
     * @param byteBuffer - buffer to read into
     */
    public static void readFully(ReadableByteChannel readableByteChannel, ByteBuffer byteBuffer) throws IOException {
        // At end of stream the loop stops with the buffer only partly filled and raises no error.
        // Callers must check hasRemaining() themselves.
        long retryCount = CHANNEL_SLEEP_RETRY;
        while (byteBuffer.hasRemaining()) {
            int bytesReadCount = readableByteChannel.read(byteBuffer);
            if (bytesReadCount == 0) {
                // no bytes read, that can be legitimate (the channel is in non-blocking mode)
                // so let's wait and retry
                log.warn("No bytes were read from the channel");
                if (retryCount <= 0) {
                    throw new RuntimeException("no bytes read after retrying " + CHANNEL_SLEEP_RETRY + " times");
                }
                retryCount--;
                try {
                    Thread.sleep(CHANNEL_SLEEP_INTERVAL_MS);
                } catch (InterruptedException e) {
                    // interrupted the sleep, and we got a minuscule less time now
                    log.warn(e);
                }

            } else if (bytesReadCount < 0) {
                // EOF
                break;
            } else {
                // you got to read something
                // reset the retry counters
                retryCount = CHANNEL_SLEEP_RETRY;
            }
        }
    }

    /**
     * Copy the contents of one channel to the other. Will block for the duration of the copy.
     *
     * Will only throw an exception if there is a failure
     * @param readableByteChannel - channel to read from
     * @param writableByteChannel - channel to write to
     * @param byteBuffer - buffer to use for the copy
     * @throws IOException
     */
    public static void copyChannel(final ReadableByteChannel readableByteChannel, final WritableByteChannel writableByteChannel, final ByteBuffer byteBuffer) throws IOException {
        // The buffer must be in fill mode on entry, and any bytes already before its position are
        // written too. Each pass fills the whole buffer before writing, except at end of stream.
        // The copy ends when a read at end of stream adds nothing.
        while (true) {
            readFully(readableByteChannel, byteBuffer);

            // Prepare to consume buffer
            byteBuffer.flip();

            if (!byteBuffer.hasRemaining()) {
                // nothing more to write
                return;
            }

            writeFully(writableByteChannel, byteBuffer);

            // Prepare to fill buffer
            byteBuffer.clear();
        }
    }

    /**
     * Read from a channel and calculate the size of the channel.
     *
     * Will read the input channel to the end.
     */
    public static long getSizeOfChannel(final ReadableByteChannel readableByteChannel, final ByteBuffer byteBuffer) throws IOException {
        // Reads and drops everything, leaving the channel at end of stream. E.g. 2500 bytes
        // through a 1024-byte buffer: 1024 + 1024 + 452 = 2500.
        long size = 0L;

        while (true) {
            readFully(readableByteChannel, byteBuffer);

            byteBuffer.flip();

            if (!byteBuffer.hasRemaining()) {
                return size;
            }

            size += byteBuffer.remaining();

            byteBuffer.clear();
        }
    }

    public static ByteBuffer readLengthPrefixedBytes(final ReadableByteChannel readableByteChannel) throws IOException {
        // The 2-byte length prefix is big-endian, matching writeLengthPrefixedBytes.
        short byteCount = readNBytes(readableByteChannel, 2).getShort();
        return readNBytes(readableByteChannel, byteCount);
    }

    public static int writeLengthPrefixedBytes(final WritableByteChannel writableByteChannel, final ByteBuffer src) throws IOException {
        // The length must fit in a signed short, so the payload is at most 32767 bytes.
        if (src.remaining() > Short.MAX_VALUE) {
            throw new IllegalArgumentException("buffer too large: " + src.remaining());
        }

        // Prefix and payload go out in one buffer. src is consumed: its position ends at its
        // limit. The return value counts the prefix, e.g. 10 payload bytes returns 12.
        final ByteBuffer bytesToWrite = ByteBuffer.allocate(2 + src.remaining());
        bytesToWrite.putShort((short) (src.remaining()));
        bytesToWrite.put(src);
        bytesToWrite.flip();

        writeFully(writableByteChannel, bytesToWrite);

        return bytesToWrite.capacity();
    }

    public static int writeLengthPrefixedProtobufMessage(final WritableByteChannel writableByteChannel, final MessageLite src) throws IOException {
        return writeLengthPrefixedBytes(writableByteChannel, src.toByteString().asReadOnlyByteBuffer());
    }

    /**
     * Read n bytes from the channel, fails if not enough bytes read
     * @param readableByteChannel - channel to read from
     * @param n - number of bytes to read
     * @return Buffer of read bytes
     * @throws IOException - failed trying to read bytes from channel
     */
    public static ByteBuffer readNBytes(final ReadableByteChannel readableByteChannel, final int n) throws IOException {
        // Create a byte buffer to hold our consumed packet data...
        ByteBuffer buffer = ByteBuffer.allocate(n);

        readFully(readableByteChannel, buffer);

        // A short read becomes an EOFException naming the missing count, e.g. n = 8 with 5
        // available gives "Expected 3 more byte(s)."
        if (buffer.hasRemaining()) {
            throw new EOFException(String.format("Expected %d more byte(s).", buffer.remaining()));
        }

        // The returned buffer is already flipped and ready for reading.
        buffer.flip();
        return buffer;
    }

    /**
     * Discard n bytes from the channel, fails if not enough bytes in channel
     * @param readableByteChannel - channel to read from
     * @param n - number of bytes to read
     * @throws IOException - failed trying to read bytes from channel
     */
    public static void discardNBytes(final ReadableByteChannel readableByteChannel , final int n) throws IOException {
        int tempBufferSize = 1024;
        int bytesRead = 0;
        ByteBuffer buffer = ByteBuffer.allocate(tempBufferSize);

        while (bytesRead < n) {

            // Shrink the last chunk so no byte past n is consumed. E.g. n = 2500 reads 1024, 1024,
            // then 452. An n of zero or less reads nothing.
            if (n - bytesRead < tempBufferSize) {
                buffer.limit(n - bytesRead);
            }

            readFully(readableByteChannel, buffer);

            // position() is the count for this chunk alone, because the buffer is cleared after
            // each pass.
            bytesRead += buffer.position();

            if (buffer.hasRemaining()) {
                throw new EOFException(String.format("Not enough bytes to discard, expected %d found only %d", n, bytesRead));
            }

            buffer.clear();
        }
    }
}
