package com.amazon.aws.awsie.snowball.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

/**
 * Wrapper for a readable byte channel that imposes a hard upper limit to the number of bytes that can be read from the channel
 */
public class LimitedReadableByteChannel implements ReadableByteChannel {

    private final ReadableByteChannel readableByteChannel;
    private final long limit;

    private long totalBytesRead;
    private boolean hasRemaining;

    public LimitedReadableByteChannel(ReadableByteChannel readableByteChannel, long limit) {
        this.readableByteChannel = readableByteChannel;
        this.limit = limit;
        this.hasRemaining = true;
        this.totalBytesRead = 0;
    }

    @Override
    public synchronized int read(ByteBuffer dst) throws IOException {
        int bytesRead = readChannel(dst);
        if (bytesRead < 0) {
            this.hasRemaining = false;
        }
        return bytesRead;
    }

    /**
     * Read from the underlying channel (keeping track of bytes read as well as read limit)
     *
     * @param dst buffer to write into
     * @return nbytes read or -1 upon reaching limit or underlying channel is closed
     * @throws IOException if underlying channel read does
     */
    private int readChannel(ByteBuffer dst) throws IOException {
        if (this.totalBytesRead >= this.limit) {
            return -1;
        }

        long bytesRemaining = this.limit - this.totalBytesRead;
        int bytesRead;
        // When dst has more room than the limit allows, read into a temporary buffer sized to what
        // is left, so the underlying read can never pass the limit.
        if (bytesRemaining >= dst.remaining()) {
            bytesRead = this.readableByteChannel.read(dst);
        } else {
            // E.g. limit 10, 4 already read, 100 free in dst: a 6-byte buffer is used. The int
            // cast stays in range because the value is below dst.remaining().
            ByteBuffer byteBuffer = ByteBuffer.allocate((int)bytesRemaining);
            bytesRead = this.readableByteChannel.read(byteBuffer);

            if (bytesRead < 0) {
                return bytesRead;
            }

            byteBuffer.flip();
            dst.put(byteBuffer);
        }

        this.totalBytesRead += bytesRead;
        return bytesRead;
    }

    public boolean hasRemaining() {
        // Becomes false as soon as the limit is reached, even before any read has returned -1.
        return this.hasRemaining && this.totalBytesRead < this.limit;
    }

    @Override
    public boolean isOpen() {
        return this.readableByteChannel.isOpen();
    }

    @Override
    public void close() throws IOException {
        this.readableByteChannel.close();
    }
}
