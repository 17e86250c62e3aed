package com.amazon.aws.awsie.snowballsdk;

import java.nio.channels.ReadableByteChannel;

/**
 * Interface for a readable channel for Snowball
 */
public interface SnowballReadableByteChannelIF extends ReadableByteChannel {

  /**
   * Return the object information for this Snowball object.
   * @return ObjectInfo containing metadata and information about the object
   */
  SnowballObjectInfo getObjectInfo();

}
