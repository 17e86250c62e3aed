package com.amazon.aws.awsie.snowball.dataprotocol.headers;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;

import lombok.Getter;
import lombok.extern.log4j.Log4j;

/**
 * Represents a response header for the file transfer protocol.
 *
 * <p>
 * The following header must be written to a socket by the server as a response to a request from
 * the client.
 * </p>
 * <pre>
 *     <h2>Response Header Format</h2>
 *        +---------+---------+
 *        | Request |   Op    |
 *        | or Err  |  Code   |
 *        ---------------------
 *        | 4 Bytes | 4 Bytes |
 *        +---------+---------+
 * </pre>
 * <h3>Request or Error Code</h3>
 * <p>
 * An integer representing the response code from the server.
 * </p>
 *
 * <h3>Op code</h3>
 * <p>
 * Op code is the length in bytes of additional error information that the server may have sent.
 * </p>
 *
 */
@Getter
@Log4j
public class ResponseHeader {

  private static final String BAD_HEADER_ERROR_MSG = "Received bad response header for file "
          + "transfer protocol.";
  /**
   * The size of the header in bytes.
   */
  public static final int HEADER_SIZE_IN_BYTES = 8;

  private static final int READ_BUFFER_SIZE = 8192;

  private ResponseType responseType;
  private String errorMsg = "";

  public ResponseHeader(String errorMsg, int responseCode) {
    this(errorMsg, ResponseType.fromInt(responseCode));
  }

  public ResponseHeader(String errorMsg, ResponseType responseType) {
    if (errorMsg != null) {
      this.errorMsg = errorMsg;
    }
    this.responseType = responseType;
  }

  public static ResponseHeader fromChannel(final ReadableByteChannel rbc) throws IOException {
    final ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE_IN_BYTES);
    while (header.hasRemaining()) {
      if (rbc.read(header) < 0) {
        throw new EOFException("End of channel reading header");
      }
    }
    header.flip();
    final int responseCode = header.getInt();
    final int errorMsgLength = header.getInt();

    if (errorMsgLength < 0) {
      log.error(BAD_HEADER_ERROR_MSG);
      throw new IOException(BAD_HEADER_ERROR_MSG);
    }
    final byte[] errorMsg = readBytes(rbc, errorMsgLength);

    return new ResponseHeader(new String(errorMsg, StandardCharsets.UTF_8), responseCode);
  }

  private static byte[] readBytes(final ReadableByteChannel rbc, final int length)
      throws IOException {
    final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, READ_BUFFER_SIZE));
    final ByteBuffer buffer = ByteBuffer.allocate(Math.min(length, READ_BUFFER_SIZE));
    int remaining = length;
    while (remaining > 0) {
      buffer.clear();
      buffer.limit(Math.min(remaining, buffer.capacity()));
      while (buffer.hasRemaining()) {
        if (rbc.read(buffer) < 0) {
          throw new IOException("Failed to read all bytes");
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
    final byte[] errMsgBytes = errorMsg.getBytes(StandardCharsets.UTF_8);
    header.putInt(responseType.getValue());
    header.putInt(errMsgBytes.length);
    header.flip();


    wbc.write(header);
    wbc.write(ByteBuffer.wrap(errMsgBytes));
  }
}
