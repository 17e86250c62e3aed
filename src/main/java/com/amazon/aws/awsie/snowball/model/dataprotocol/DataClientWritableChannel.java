/*
 * Uploads one object of a size declared up front. The constructor takes a connection from the
 * supplier and sends a PUT header with that size, and writes go through a CRC-computing wrapper
 * that counts down remaining. close finishes the upload by sending the CRC32 of everything written
 * and checking the server's reply. If fewer bytes than declared were written, close instead
 * resets, which deletes the partial object over a separate connection and reopens, and then
 * throws. reset can also be called directly to start the upload over.
 */
package com.amazon.aws.awsie.snowball.model.dataprotocol;

import com.amazon.aws.awsie.snowball.dataprotocol.channels.CRCAwareWritableByteChannel;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestHeader;
import com.amazon.aws.awsie.snowball.dataprotocol.headers.RequestType;
import com.amazon.aws.awsie.snowball.dataprotocol.signatures.CRC32Signature;
import com.amazon.aws.awsie.snowball.exceptions.OutOfDiskSpaceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.StorageLocation;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Bi-directional data connection used to write data to server
 */
public class DataClientWritableChannel implements DataWritableByteChannel {

  private static final Logger log = Logger.getLogger(DataClientWritableChannel.class);

  /**
   * Called for the first connection, for the delete connection inside reset, and again when reset
   * reopens the upload.
   */
  private final DataConnection.Supplier connectionSupplier;
  private DataConnection connection;
  private WritableByteChannel writableChannel;
  private CRCAwareWritableByteChannel crcWritableByteChannel;
  private final long sizeInBytes;
  private final StorageLocation location;
  private final String path;
  /**
   * Bytes still owed to the server for the declared size; write caps input at this value.
   */
  private long remaining;
  /**
   * Tracks this object's own state, not the socket's; it is cleared at the start of close so a
   * repeated close returns at once.
   */
  private boolean isOpen = true;

  public DataClientWritableChannel(DataConnection.Supplier connectionSupplier,
                                   long sizeInBytes,
                                   String path) throws IOException, SnowballServiceException {
    this(connectionSupplier, sizeInBytes, null, path);
  }

  public DataClientWritableChannel(DataConnection.Supplier connectionSupplier,
                                   long sizeInBytes,
                                   StorageLocation location,
                                   String path) throws IOException, SnowballServiceException {
    this.connectionSupplier = connectionSupplier;
    this.sizeInBytes = sizeInBytes;
    this.location = location;
    this.path = path;

    // A failed setup closes whatever connection was obtained, then rethrows the original
    // exception.
    try {
        initializeChannel();
      } catch (IOException | SnowballServiceException e) {
          IOUtils.closeQuietly(connection);
          throw e;
        }
  }

  protected RequestHeader createChunkHeader(String path, long length) {
    RequestHeader.RequestHeaderBuilder chunkHeader = RequestHeader.builder()
        .filePath(path)
        .contentLength(length)
        .requestCode(RequestType.PUT_REQUEST.getValue());
    // The storage location is added to the header only when one was given.
    if (location != null) {
      chunkHeader.location(location.toProtobuf());
    }
    return chunkHeader.build();
  }

  /**
   * Close current session and open a new one.
   *
   * Also ensures any existing file pointed by this channel is deleted.
   *
   * @throws IOException
   */
  @Override
  public void reset() throws IOException {
    try {
      // The current upload is closed before the path is deleted, and only then is a new upload
      // opened.
      crcWritableByteChannel.close();
      // try-with-resources closes the delete connection even if the delete fails.
      try (DataClientDeleteChannel deleteConnection = new DataClientDeleteChannel(connectionSupplier.get(), path)) {
        deleteConnection.delete();
      }
      // Reopening restores remaining to the full declared size, so the caller must write all bytes
      // again.
      initializeChannel();
    } catch (SnowballServiceException e) {
      throw new IOException("Failed to reset the channel.", e);
    }
  }

  private void initializeChannel() throws IOException, SnowballServiceException {
    connection = connectionSupplier.get();
    writableChannel = connection.sendHeader(createChunkHeader(path, sizeInBytes));
    crcWritableByteChannel = new CRCAwareWritableByteChannel(writableChannel);
    remaining = sizeInBytes;
  }

  @Override
  public int write(ByteBuffer src) throws IOException {
    // Example: with remaining 10 and 25 bytes in src, 10 bytes are copied out and written, src
    // advances by 10, and the other 15 stay in src.
    if (src.remaining() > remaining) {
      byte[] temp = new byte[(int)remaining];
      src.get(temp);
      return writeToInternalByteChannel(ByteBuffer.wrap(temp));
    } else {
      return writeToInternalByteChannel(src);
    }
  }

  @Override
  public boolean isOpen() {
    return isOpen;
  }

  @Override
  public void close() throws IOException {
    if (!isOpen) {
      return;
    }
    isOpen = false;

    // The shortfall is saved first because reset puts remaining back to the full size.
    if (remaining > 0) {
      long shortfall = remaining;
      try {
        reset();
      } finally {
        IOUtils.closeQuietly(crcWritableByteChannel);
      }

      String message = "Close called while still expecting " + shortfall + " bytes for path "+ path;
      log.error(message);
      throw new IOException(message);
    }

    try {
      // The CRC covers only bytes written through the wrapper. The signature is written on the raw
      // channel, so it is not added to its own checksum.
      long crc = crcWritableByteChannel.getCRC32();
      sendCRC(crc);

      Snowball.DataResponseHeader responseHeader = connection.response().getHeader();
      if (responseHeader.hasErrorCode()) {
        // A full disk is reported as an IOException wrapping OutOfDiskSpaceException; any other
        // error code becomes a SnowballServiceException that the catch below converts.
        if (responseHeader.getErrorCode() == Snowball.ErrorCode.DISK_FULL) {
          throw new IOException(new OutOfDiskSpaceException());
        }

        String msg = responseHeader.getErrorMessage();
        log.error(msg);
        throw new SnowballServiceException(msg).withErrorCode(responseHeader.getErrorCode());
      }
    } catch (SnowballServiceException e) {
      if (e.getCause() instanceof ClosedChannelException) {
        // The connection is already closed, so neither the CRC nor the response can go through.
        throw (ClosedChannelException) e.getCause();
      } else if (e.getCause() instanceof IOException) {
        throw (IOException) e.getCause();
      } else {
        throw new IOException("Failed to send CRC signature to server!", e);
      }
    } finally {
      crcWritableByteChannel.close();
    }
  }

  private void sendCRC(long crc) throws SnowballServiceException {
    CRC32Signature sig = new CRC32Signature(crc);
    sig.writeToChannel(writableChannel);
  }

  private int writeToInternalByteChannel(ByteBuffer src) throws IOException {
    int bytesWritten = crcWritableByteChannel.write(src);
    // Only bytes the wrapper reports as written are subtracted, so a partial write leaves the rest
    // still owed.
    remaining -= bytesWritten;
    return bytesWritten;
  }
}
