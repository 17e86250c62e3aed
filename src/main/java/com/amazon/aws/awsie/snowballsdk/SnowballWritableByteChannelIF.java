package com.amazon.aws.awsie.snowballsdk;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Interface for writable channel for sending data to Snowball
 */
public interface SnowballWritableByteChannelIF extends WritableByteChannel {

  /**
   * Complete the channel and get information about the object that was written
   *
   * @return Object information
   */
  SnowballObjectInfo completeObject() throws IOException;

}
