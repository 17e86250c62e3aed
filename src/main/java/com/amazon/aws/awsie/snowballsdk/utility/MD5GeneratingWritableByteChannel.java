/*
 * Passes written bytes through a DigestOutputStream to the wrapped stream while computing their
 * MD5. After close, the checksum can be read as hex or Base64; it is computed once and reused.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class MD5GeneratingWritableByteChannel implements WritableByteChannel {

    private final DigestOutputStream digestOutputStream;
    private boolean isOpen = true;
    private byte[] checksumBytes;

    public MD5GeneratingWritableByteChannel(final OutputStream outputStream) throws AmazonSnowballException {
        try {
            this.digestOutputStream = new DigestOutputStream(outputStream, MessageDigest.getInstance("MD5"));
        } catch (NoSuchAlgorithmException e) {
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, "Failed to init part channel", e);
        }
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        int numOfBytesToWrite = src.remaining();
        // For array-backed buffers, the bytes are written straight from the backing array.
        // arrayOffset plus position covers sliced buffers.
        if (src.hasArray()) {
            digestOutputStream.write(src.array(), src.arrayOffset() + src.position(), src.remaining());
            // The stream write does not consume the buffer, so the position is moved to show that
            // all bytes were taken.
            src.position(src.limit()); // Update position after write() is complete
        } else {
            // Buffers without an accessible array, such as direct buffers, are copied into a
            // temporary array first.
            byte[] bytesToWrite = new byte[numOfBytesToWrite];
            src.get(bytesToWrite);
            digestOutputStream.write(bytesToWrite);
        }
        // Always reports the full remaining count, because the stream write either takes every
        // byte or throws.
        return numOfBytesToWrite;
    }

    @Override
    public void close() throws IOException {
        digestOutputStream.close();
        // Set only after the stream closes without throwing, so a failed close leaves the checksum
        // unavailable.
        isOpen = false;
    }

    @Override
    public boolean isOpen() {
        return isOpen;
    }

    public String getHexEncodedChecksum() {
        return MD5Utilities.getHexEncodedString(getChecksumBytes());
    }

    public String getBase64EncodedChecksum() {
        return new String(Base64.getEncoder().encode(getChecksumBytes()), StandardCharsets.US_ASCII);
    }

    private byte[] getChecksumBytes() {
        if (isOpen())
            throw new IllegalStateException("Checksum is available only after closing the channel");
        // MessageDigest.digest() resets the digest, so the first result is cached; later hex or
        // Base64 requests then see the same value.
        if (checksumBytes == null)
            checksumBytes = digestOutputStream.getMessageDigest().digest();
        return checksumBytes;
    }
}
