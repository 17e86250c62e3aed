package com.amazon.aws.awsie.snowball.model.dataprotocol;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * Writable byte channel along with helpful functionality to close current 
 * session and restart a new one.
 *
 */
public interface DataWritableByteChannel extends WritableByteChannel {
  /**
   * Discards what was written in the current session and starts a new one.
   */
  void reset() throws IOException;
}
