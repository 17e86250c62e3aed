/*
 * Computes MD5 digests of byte arrays or array-backed buffers and hex-encodes them. Both public
 * digest methods go through one helper that creates a fresh MessageDigest on each call, so nothing
 * is shared between callers.
 */
package com.amazon.aws.awsie.frozen.crypto;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.util.encoders.Hex;

/**
 * Utility methods for performing standard actions on MD5s.
 */
public final class MD5Utilities {

    private MD5Utilities() {
    }

    public static byte[] calculateMD5(ByteBuffer buff) {
        // Reads the backing array from index 0 up to the limit, so the buffer's position is not
        // taken into account. The buffer must be array-backed, because array() throws for direct
        // buffers.
        return calculateMD5Internal(buff.array(), buff.limit());
    }

    public static byte[] calculateMD5Array(byte[] byteArray) {
        return calculateMD5Internal(byteArray, byteArray.length);
    }

    private static byte[] calculateMD5Internal(byte[] byteArray, int length) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteArray, 0, length);
            return md5.digest();

        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("JVM doesn't support required algorithm: MD5", ex);
        }
    }

    public static String getHexEncodedString(byte[] md5) {
        // Hex.encode writes two lowercase hex digits per byte, so a 16-byte MD5 becomes a
        // 32-character string.
        return new String(Hex.encode(md5), Charset.forName("UTF8"));
    }
}
