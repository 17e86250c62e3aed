package com.amazon.aws.awsie.snowball.model.dataprotocol;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

/**
 * A channel that also reports how many bytes remain on it.
 *
 */
public interface DataReadableByteChannel extends ReadableByteChannel {
    /**
     * Bytes still expected on this channel.
     */
    long getRemaining();
    /**
     * By default, aborting is the same as closing.
     */
    default void abort() throws IOException {
        close();
    }
}
