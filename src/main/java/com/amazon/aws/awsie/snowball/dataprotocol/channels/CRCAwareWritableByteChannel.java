/*
 * Wraps a writable channel so that each byte it accepts also feeds a running CRC32, which getCRC32
 * reports; isOpen and close go straight to the wrapped channel.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.channels;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.zip.CRC32;

/**
 * Writable channel that keeps a running CRC32 of every byte written through it.
 */
public class CRCAwareWritableByteChannel implements WritableByteChannel {
  private final CRC32 crc32 = new CRC32();
  private final WritableByteChannel delegateChannel;

  public CRCAwareWritableByteChannel(final WritableByteChannel delegateChannel) {
    this.delegateChannel = delegateChannel;
  }

  @Override
  public int write(final ByteBuffer src) throws IOException {
    final int oldPosition = src.position();
    final int bytesWritten = delegateChannel.write(src);
    // A read-only view spanning the old position to the new one covers only the bytes actually
    // consumed, so a partial write adds just those bytes; the limit is set first so the position
    // never exceeds it.
    crc32.update(src
        .asReadOnlyBuffer()
        .limit(src.position())
        .position(oldPosition));
    return bytesWritten;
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
