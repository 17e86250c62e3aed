/*
 * Encodes and decodes the file transfer request header: a fixed 16-byte block holding the request
 * code (int), the path length in bytes (int) and the content length (long), followed by the UTF-8
 * path. fromChannel reads the block, then exactly that many path bytes, and builds an instance
 * with only code, path and length set. writeToChannel emits the same layout in the same order, so
 * the two methods must change together.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.headers;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.extern.log4j.Log4j;

@Getter
@Builder(builderMethodName = "")
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString
@Log4j
public class RequestHeader {

  private static final String BAD_HEADER_ERROR_MSG = "Received bad header for file transfer "
          + "protocol.";

  /**
   * The size of the header in bytes.
   */
  public static final int HEADER_SIZE_IN_BYTES = 16;

  private static final int READ_BUFFER_SIZE = 8192;

  /**
   * Kept as the raw int received; fromChannel does not check it against RequestType codes.
   */
  private final int requestCode;
  private final String filePath;
  private final long contentLength;
  /**
   * fromChannel never sets this or ranges, so both stay null unless a builder call supplies them.
   */
  private final Snowball.StorageLocation location;
  private final List<Snowball.DataRequestHeader.Range> ranges;

  public static RequestHeader fromChannel(final ReadableByteChannel rbc) throws IOException {
    final ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE_IN_BYTES);
    // Loops over partial reads; end of stream before all 16 bytes arrive fails with IOException.
    while (header.hasRemaining()) {
      final int bytesRead = rbc.read(header);
      if (bytesRead < 0) {
        throw new IOException("Incomplete request header.");
      }
    }
    header.flip();
    if (header.remaining() != HEADER_SIZE_IN_BYTES) {
      log.error(BAD_HEADER_ERROR_MSG);
      throw new IOException(BAD_HEADER_ERROR_MSG);
    }

    //Note, the order of these should match the order of the writes in writeToChannel
    final int mode = header.getInt();
    // A count of UTF-8 bytes, not characters; a negative value is rejected before any path bytes
    // are read.
    final int filePathLength = header.getInt();
    final long chunkSize = header.getLong();
    log.debug("Received first part of file transfer protocol header. File path length "
            + filePathLength + " and Data size in bytes " + chunkSize);
    String filePathStr = readFilePathInHeader(filePathLength, chunkSize, rbc);

    //Note, location and ranges are left unset by this builder
    return RequestHeader.builder()
            .requestCode(mode)
            .filePath(filePathStr)
            .contentLength(chunkSize)
            .build();
  }

  private static String readFilePathInHeader(int filePathLength, long chunkSize, ReadableByteChannel rbc) throws IOException {
    if (filePathLength < 0) {
      log.error(BAD_HEADER_ERROR_MSG);
      throw new IOException(BAD_HEADER_ERROR_MSG);
    }
    byte[] idBytes = readBytes(rbc, filePathLength);
    String filePathStr = new String(idBytes, StandardCharsets.UTF_8);
    log.debug("Decoded chunk header: file path " + filePathStr + " chunk size " + chunkSize);
    return filePathStr;
  }

  private static byte[] readBytes(final ReadableByteChannel rbc, final int length)
      throws IOException {
    // Buffers are capped at 8192 bytes, so a large declared length is read in chunks rather than
    // allocated up front: 10000 bytes is read as 8192, then 1808. A length of zero gives
    // zero-capacity buffers, skips the loop and returns an empty array.
    final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_BUFFER_SIZE));
    final ByteBuffer buffer = ByteBuffer.allocate(Math.min(length, READ_BUFFER_SIZE));
    int remaining = length;
    while (remaining > 0) {
      buffer.clear();
      // Shrinking the limit on the last chunk stops the read at the path's end, so bytes that
      // follow the path on the channel are left unread.
      buffer.limit(Math.min(remaining, buffer.capacity()));
      while (buffer.hasRemaining()) {
        if (rbc.read(buffer) < 0) {
          throw new IOException("Incomplete request header.");
        }
      }
      buffer.flip();
      out.write(buffer.array(), 0, buffer.limit());
      remaining -= buffer.limit();
    }
    return out.toByteArray();
  }

  public void writeToChannel(final WritableByteChannel wbc) throws IOException {
    final ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE_IN_BYTES);
    final byte[] filePathBytes = filePath.getBytes(StandardCharsets.UTF_8);

    //Note, the order of these should match the order of the reads in fromChannel
    header.putInt(requestCode);
    // Writes the encoded byte length rather than filePath.length(), since non-ASCII characters
    // take more than one byte and the reader counts bytes.
    header.putInt(filePathBytes.length);
    header.putLong(contentLength);
    header.flip();
    final ByteBuffer filePathBuf = ByteBuffer.wrap(filePathBytes);

    wbc.write(header);
    wbc.write(filePathBuf);
    log.debug("Encoded chunk header: file path " + filePath + " chunk size "
            + contentLength);
  }

  /**
   * Lombok generates no static builder method when its name is empty, so this supplies one that
   * returns the generated RequestHeaderBuilder.
   */
  public static RequestHeaderBuilder builder() {
    return new RequestHeaderBuilder();
  }
}
