/*
 * Wraps an MD5-generating channel and, on close, checks the computed Base64 MD5 against an
 * expected value. Writes and isOpen go straight to the wrapped channel. A mismatch surfaces from
 * close as an IOException.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.log4j.Logger;

public class MD5ValidatingWritableByteChannel implements WritableByteChannel {
    private static final Logger log = Logger.getLogger(MD5ValidatingWritableByteChannel.class);
    private final String expectedBase64EncodedMd5;
    private final MD5GeneratingWritableByteChannel md5GeneratingWritableByteChannel;

    public MD5ValidatingWritableByteChannel(final MD5GeneratingWritableByteChannel md5GeneratingWritableByteChannel,
            final String expectedBase64EncodedMd5) throws AmazonSnowballException {
        // A blank expected value or a null channel throws IllegalArgumentException or
        // NullPointerException from Validate, not AmazonSnowballException.
        Validate.isTrue(StringUtils.isNotBlank(expectedBase64EncodedMd5), "expected checksum cannot be null or empty");
        Validate.notNull(md5GeneratingWritableByteChannel, "MD5Generating channel cannot be null");
        this.expectedBase64EncodedMd5 = expectedBase64EncodedMd5;
        this.md5GeneratingWritableByteChannel = md5GeneratingWritableByteChannel;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        return md5GeneratingWritableByteChannel.write(src);
    }

    @Override
    public void close() throws IOException {
        // The wrapped channel must close first, because its checksum is available only after
        // close.
        md5GeneratingWritableByteChannel.close();
        try {
            validateChecksum();
        }
        catch (AmazonSnowballException e) {
            // package into an IOException as close() doesn't tell us it might throw our exception
            throw new IOException(e);
        }
    }

    @Override
    public boolean isOpen() {
        // Reflects the wrapped channel, so it turns false only after the inner close succeeds.
        return md5GeneratingWritableByteChannel.isOpen();
    }

    private void validateChecksum()
    throws IOException, AmazonSnowballException {
        String actualChecksum = md5GeneratingWritableByteChannel.getBase64EncodedChecksum();
        // An exact string comparison of Base64 text, so the expected value must use the same
        // standard encoding and padding.
        if (!actualChecksum.equals(expectedBase64EncodedMd5)) {
            throw new AmazonSnowballException(ErrorType.CHECKSUM_MISMATCH,
                    "Found checksum mismatch. Expected : " + expectedBase64EncodedMd5 + " , calculated : "
                            + actualChecksum);
        }
    }
}
