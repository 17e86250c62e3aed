package com.amazon.aws.awsie.snowballsdk.testing;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ShardInfo;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * Stores each object as a byte array under its path. A stored array is always replaced, never
 * modified, so open readers keep seeing the content they started with.
 */
public class InMemoryStreamingStore {
  private final Map<String, byte[]> dataStore = Collections.synchronizedMap(new HashMap<>());

  /**
   * @return the bytes
   * @throws SnowballServiceException if the path does not exist in the store
   */
  private byte[] getBytesForPath(String path) throws SnowballServiceException {
    byte[] data = dataStore.get(path);
    if(data == null){
      throw new SnowballServiceException("No object at path " + path)
          .withErrorCode(Snowball.ErrorCode.OBJECT_NOT_FOUND);
    }
    return data;
  }

  /**
   * Returns a DataWritableByteChannel whose data is put into the store only once it is closed.
   *
   * @throws IllegalArgumentException if sizeInBytes is not in the range [0, Integer.MAX_VALUE]
   */
  public DataWritableByteChannel getWritableChannel(String path, long sizeInBytes) {
    Validate.inclusiveBetween(0L, Integer.MAX_VALUE, sizeInBytes, "Invalid sizeInBytes");
    return new WritableChannel(path, (int) sizeInBytes);
  }

  public DataReadableByteChannel getReadableChannel(String path) throws SnowballServiceException {
    byte[] data = getBytesForPath(path);
    return new ReadableChannel(data);
  }

  /**
   * Deletes the object and all its children (the object being a folder) at the given path.
   * Will NOT throw an exception if the object does not exist.
   */
  public void deleteData(String path) {
    synchronized (dataStore){
      // Iterating a synchronized map's key set needs the map's own lock. Otherwise concurrent puts
      // could interleave with the removal.
      String prefix = path.endsWith("/") ? path : path + "/";
      dataStore.keySet().removeIf(p -> p.equals(path) || p.startsWith(prefix));
    }
  }

  /**
   * Lists all shards
   * Note that any path in the resulting list will exist at the instant the result is returned, but that there
   * are no guarantees that it will still exist later.
   *
   * @return A list containing a ShardInfo object for every file
   */
  public List<ShardInfo> listShards(){
    List<ShardInfo> shards = new ArrayList<>();
    // Sizes are array lengths. The timestamp is the listing time, not the time the data was
    // written.
    dataStore.forEach((path, data) -> {
      ShardInfo shardInfo = new ShardInfo(path, data.length, Instant.now());
      shards.add(shardInfo);
    });
    return shards;
  }
  /**
   * Puts the remaining bytes from the current position of the buffer into the store
   */
  @Deprecated
  public void putData(String path, ByteBuffer data){
    // Consumes the buffer: its position ends at its limit.
    byte[] bytes = new byte[data.remaining()];
    data.get(bytes);
    dataStore.put(path, bytes);
  }

  @Deprecated
  public ByteBuffer getData(String path) throws SnowballServiceException {
    byte[] bytes = getBytesForPath(path);
    ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
    buffer.put(bytes);
    // Flipping makes the result readable from 0 to the data length. Each call gets its own buffer,
    // so callers never share a position.
    buffer.flip();
    return buffer;
  }
  /**
   * Fixed-size writer. Data reaches the store only when close is called after exactly sizeInBytes
   * bytes. Example: with a size of 10, writes of 6 and 6 bytes return 6 and 4, and any further
   * write returns 0.
   */
  private class WritableChannel implements DataWritableByteChannel {
    private final String path;
    private byte[] bytes;
    private int position = 0;

    public WritableChannel(String path, int sizeInBytes) {
      this.path = path;
      this.bytes = new byte[sizeInBytes];
    }

    /**
     * Discards the pending data without storing it. Later writes throw, and close does nothing.
     */
    @Override
    public void reset() throws IOException {
      bytes = null;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
      if(bytes == null){
        throw new ClosedChannelException();
      }
      if(position == bytes.length) {
        System.err.println("Attempt to write " + src.remaining() + " bytes after successfully writing expected " + position + " bytes");
        return 0;
      }
      int writeLength = Math.min(src.remaining(), bytes.length - position);
      src.get(bytes, position, writeLength);
      position += writeLength;
      return writeLength;
    }

    @Override
    public boolean isOpen() {
      return bytes != null;
    }

    @Override
    public void close() throws IOException {
      // Repeat calls do nothing. A short write throws while leaving the channel open, so more
      // bytes can be written and close called again.
      if(bytes != null) {
        if (position != bytes.length)
          throw new IOException("Expected " + bytes.length + " bytes, received only " + position + " bytes");
        dataStore.put(path, bytes);
        bytes = null;
      }
    }
  }

  /**
   * DataReadableByteChannel over data which is already in a byte[].
   */
  private static class ReadableChannel implements DataReadableByteChannel {
    private byte[] data;
    private int position = 0;
    private boolean open = true;

    public ReadableChannel(byte[] data) {
      this.data = data;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
      if (!open) {
        throw new ClosedChannelException();
      }
      // Returns -1 at end of stream, which for an empty object is the first read.
      if (position == data.length) {
        return -1;
      }
      int readLength = Math.min(dst.remaining(), data.length - position);
      dst.put(data, position, readLength);
      position += readLength;
      return readLength;
    }

    @Override
    public boolean isOpen() {
      return open;
    }

    @Override
    public void close() throws IOException {
      open = false;
      data = null;
    }

    /**
     * Reports 0 once closed, since the data reference has been dropped.
     */
    @Override
    public long getRemaining() {
      return open ? (data.length - position) : 0;
    }
  }
}
