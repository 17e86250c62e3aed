package com.amazon.aws.awsie.snowball.io;

import java.io.IOException;
import java.io.InputStream;

public final class IOUtils {

  private IOUtils() {
  }

  /**
   * Reads the stream to its end; the stream is left open.
   */
  public static byte[] toByteArray(InputStream in) throws IOException {
    return org.apache.commons.io.IOUtils.toByteArray(in);
  }
}
