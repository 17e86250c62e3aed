/*
 * Collects writes into a fixed-size direct buffer and passes them to the delegate only when the
 * buffer is full or on close, turning many small writes into fewer full-buffer writes.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

/**
 * Simple buffered channel implementation that collects writes in a direct buffer before passing them to the delegate.
 */
public class BufferedWritableByteChannel implements WritableByteChannel {
    private final WritableByteChannel delegate;
    private ByteBuffer buffer;
    private boolean closed;

    public BufferedWritableByteChannel(WritableByteChannel delegate, int bufferSize) throws IOException {
        this.delegate = delegate;
        this.buffer = ByteBuffer.allocateDirect(bufferSize);
        this.closed = false;
    }

    @Override
    public int write(final ByteBuffer src) throws IOException {
        if (closed) {
            throw new ClosedChannelException();
        }
        // Loops until src is drained, so the value returned equals src's initial remaining count.
        // Example with an 8-byte buffer holding 5 bytes and 10 bytes in src: the first pass copies
        // 3 and fills the buffer. The next pass flushes 8 and copies nothing, because
        // spaceLeftInBuffer was read before the flush. The third pass puts the last 7 and the
        // method returns 10.
        int numbOfBytesWritten = 0;
        while(true) {

            final int numOfBytesToBeWritten = src.remaining();
            if (numOfBytesToBeWritten == 0) {
                break;
            }

            final int spaceLeftInBuffer = buffer.remaining();
            if (spaceLeftInBuffer == 0) {
                buffer.flip();
                ChannelUtils.writeFully(delegate, buffer);
                buffer.clear();
            }

            if (numOfBytesToBeWritten > spaceLeftInBuffer){
                int lim = src.limit();
                // Temporarily narrows src's limit so put copies only what fits, then restores the
                // limit with the position moved past the copied bytes.
                src.limit(src.position() + spaceLeftInBuffer);
                buffer.put(src);

                src.position(src.limit());
                src.limit(lim);
                numbOfBytesWritten += spaceLeftInBuffer;
            } else {
                buffer.put(src);
                numbOfBytesWritten += numOfBytesToBeWritten;
            }
        }
        return numbOfBytesWritten;
    }

    @Override
    public boolean isOpen() {
        return !closed;
    }

    @Override
    public void close() throws IOException {
        // Flushes buffered bytes before closing the delegate. The delegate is closed and the
        // channel marked closed even if the flush fails.
        if (closed) {
            return;
        }
        buffer.flip();
        try {
            ChannelUtils.writeFully(delegate, buffer);
        } finally {
            closed = true;
            buffer = null;
            delegate.close();
        }
    }
}
