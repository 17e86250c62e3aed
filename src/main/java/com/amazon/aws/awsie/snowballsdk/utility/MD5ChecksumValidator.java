/*
 * Feeds data chunks into one MD5 digest and returns its hex encoding. Chunks must arrive in
 * consecutive index order, starting at 0 or 1.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.frozen.crypto.ValidationIF;

import org.bouncycastle.crypto.digests.MD5Digest;

public class MD5ChecksumValidator implements ValidationIF {
    private MD5Digest digest = new MD5Digest();
    private int expectedIndex = -1;

    public String calculatedChecksum() {
        byte[] checksumBytes = new byte[digest.getDigestSize()];
        // Bouncy Castle's doFinal resets the digest after writing the result.
        digest.doFinal(checksumBytes, 0);
        return MD5Utilities.getHexEncodedString(checksumBytes);
    }

    @Override
    public void submit(int index, byte[] data) {
        // Before the first chunk, any index up to 1 is accepted. After that, only the previous
        // index plus one is, so 1, 2, 3 passes but 1, 3 fails.
        if (!(expectedIndex == index || (expectedIndex == -1 && index <= 1)))
            throw new IllegalStateException(
                    "Expected first chunk of data for checksum (index 0 or 1), instead got " + index);
        digest.update(data, 0, data.length);
        expectedIndex = index + 1; // get the next index
    }

}
