/*
 * Reads and writes the single version byte that tells which protocol follows on the channel.
 * fromChannel reads exactly one byte, throws EOFException at end of stream, and passes the byte to
 * fromByte, which returns null for any unrecognised value.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.headers;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public enum VersionHeader {
  FILE_TRANSFER_PROTOCOL(1),
  DATA_WITH_PROTOBUF_HEADERS(2);

  private static final Logger log = Logger.getLogger(VersionHeader.class);

  private int value;

  VersionHeader(final int value) {
    this.value = value;
  }

  /**
   * Narrowed to a byte, and fromByte compares against this narrowed value, so a code must fit in a
   * byte to survive a write and read unchanged.
   */
  public byte getValue() {
    return (byte) this.value;
  }

  /**
   * Returns the VersionHeader for the given byte code or null if one could not be found.
   */
  @Nullable
  public static VersionHeader fromByte(final byte i) {
    for (final VersionHeader b : VersionHeader.values()) {
      if (b.getValue() == i) {
        return b;
      }
    }
    return null;
  }

  @Nullable
  public static VersionHeader fromChannel(final ReadableByteChannel rbc) throws IOException {
    final ByteBuffer version = ByteBuffer.allocate(1);
    while (version.hasRemaining()) {
      if (rbc.read(version) < 0) {
        throw new EOFException();
      }
    }
    version.flip();
    return VersionHeader.fromByte(version.get());
  }

  public void writeToChannel(final WritableByteChannel wbc) throws IOException {
    final ByteBuffer version = ByteBuffer.allocate(1);
    version.put(getValue());
    version.flip();

    wbc.write(version);
  }
}
