/*
 * Fills the buffer's remaining space from the channel, looping over partial reads, and throws
 * IOException if end of stream comes first; a buffer with nothing remaining returns at once.
 */
package com.amazon.aws.awsie.snowball.dataprotocol;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;

public class ProtocolUtility {
  public static void readUntilByteBufferIsFull(final ReadableByteChannel in,
      final ByteBuffer buffer) throws IOException {
    int bytesRead = 1;
    while (buffer.hasRemaining() && bytesRead >= 0) {
      bytesRead = in.read(buffer);
    }
    if (buffer.hasRemaining() || bytesRead == -1) {
      throw new IOException("Failed to read all bytes");
    }
  }
}
