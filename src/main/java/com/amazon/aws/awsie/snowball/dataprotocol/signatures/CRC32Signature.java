package com.amazon.aws.awsie.snowball.dataprotocol.signatures;

import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import org.apache.log4j.Logger;

/**
 * Class representing an CRC32 checksum signature.
 * * Utility class for reading and writing these CRC32 signatures over channels.
 */
public class CRC32Signature {
    private static final Logger log = Logger.getLogger(CRC32Signature.class);

    /**
     * Size written to channels
     */
    public static final int SIG_SIZE = Long.SIZE/Byte.SIZE;

    private final long crc;

    public CRC32Signature(long crc) {
        this.crc = crc;
    }

    /**
     * Read a CRC32 signature from the channel.
     * @param rbc The channel to read from
     * @return The CRC value read from the channel.
     * @throws SnowballServiceException error reading the channel
     */
    public static long fromChannel(ReadableByteChannel rbc) throws SnowballServiceException {
        // SIG_SIZE is 8 bytes, so the whole long goes on the wire. A reader and a writer must
        // agree on that width.
        final ByteBuffer sig = ByteBuffer.allocate(SIG_SIZE);
        try {
            ChannelUtils.readFully(rbc, sig);
            // readFully stops quietly at end of stream, so a short signature is caught here. The
            // IOException is thrown inside the try so it is logged and wrapped like any other read
            // failure.
            if (sig.hasRemaining()) {
                throw new IOException("Expected " + SIG_SIZE + " bytes for CRC, found " + sig.position() + " bytes in the channel");
            }
        } catch (IOException e) {
            final String msg = "Failed to read file transfer protocol signature";
            log.error(msg, e);
            throw new SnowballServiceException(msg, e);
        }
        // Switch the buffer to reading. getLong uses the default big-endian order, which matches
        // putLong in writeToChannel.
        sig.flip();
        return sig.getLong();
    }

    /**
     * Write this signature to the channel. Will block for the write and returns nothing.
     * @param wbc The channel to write to
     * @throws SnowballServiceException error writing to the channel.
     */
    public void writeToChannel(WritableByteChannel wbc) throws SnowballServiceException {
        ByteBuffer sig = ByteBuffer.allocate(SIG_SIZE);
        sig.putLong(crc);
        sig.flip();

        try {
            // Running out of retries in writeFully raises a RuntimeException, which is not caught
            // here and passes through unwrapped.
            ChannelUtils.writeFully(wbc, sig);
        } catch (IOException e) {
            final String msg = "Failed to write signature bytes to channel.";
            log.error(msg, e);
            throw new SnowballServiceException(msg, e);
        }
    }
}
