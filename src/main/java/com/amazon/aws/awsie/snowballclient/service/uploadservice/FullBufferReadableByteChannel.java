/*
 * Wraps a channel so that each read keeps filling the buffer until the buffer is full or the
 * stream ends.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import java.io.Closeable;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class FullBufferReadableByteChannel implements ReadableByteChannel, Closeable {

    private final ReadableByteChannel channel;

    public FullBufferReadableByteChannel(ReadableByteChannel channel) {
        this.channel = channel;
    }

    @Override
    public int read(ByteBuffer buf)
            throws IOException {

        int bytesRead = channel.read(buf);

        // If the first read hits end of stream the result is -1; a later -1 is not added to the
        // total. For example, reads of 4 and 6 bytes into a 10-byte buffer return 10, and 4 bytes
        // followed by end of stream return 4.
        int totalBytesRead = bytesRead;

        while (buf.hasRemaining() && bytesRead != -1) {
            bytesRead = channel.read(buf);
            if (bytesRead != -1) {
                totalBytesRead += bytesRead;
            }
        }

        return totalBytesRead;
    }

    @Override
    public void close()
            throws IOException {
        channel.close();
    }

    @Override
    public boolean isOpen() {
        return channel.isOpen();
    }

}
