/*
 * Wraps a readable channel so that each byte read through it also feeds a running CRC32, which
 * getCRC32 reports; isOpen and close go straight to the wrapped channel.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.zip.CRC32;

/**
 * Readable channel that keeps a running CRC32 of every byte read through it.
 */
public class CRCAwareReadableByteChannel implements ReadableByteChannel {
  private final CRC32 crc32 = new CRC32();
  private final ReadableByteChannel delegateChannel;

  public CRCAwareReadableByteChannel(final ReadableByteChannel delegateChannel) {
    this.delegateChannel = delegateChannel;
  }

  @Override
  public int read(final ByteBuffer dst) throws IOException {
    final int oldPosition = dst.position();
    final int bytesRead = delegateChannel.read(dst);
    // A read-only view spanning the old position to the new one feeds only the bytes this call
    // added, and is empty when read returns -1; the limit is set first so the position never
    // exceeds it.
    crc32.update(dst
        .asReadOnlyBuffer()
        .limit(dst.position())
        .position(oldPosition));
    return bytesRead;
  }

  @Override
  public boolean isOpen() {
    return delegateChannel.isOpen();
  }

  @Override
  public void close() throws IOException {
    delegateChannel.close();
  }

  public long getCRC32() {
    return crc32.getValue();
  }
}
