package com.amazon.aws.awsie.frozen.crypto;

import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * Utility class for calculating CRC32 checksums. The CRC32 checksum algorithm
 * generates a 32 bit {{long}}.
 */
public class CRC32Utilities {
    /**
     * Calculate the CRC32 checksum given a ByteBuffer. The ByteBuffer is not
     * modified by this method.
     *
     * @return crc32
     */
    public long calculateCRC32(ByteBuffer buffer) {
        CRC32 crc32 = new CRC32();
        // The read-only view has its own position, so the caller's position and limit stay
        // unchanged. Only bytes from position to limit are covered.
        crc32.update(buffer.asReadOnlyBuffer());

        // The 32-bit checksum is returned in a long, so it is never negative.
        return crc32.getValue();
    }

    /**
     * Calculate the CRC32 checksum given a byte[]. Same as
     * {@link CRC32Utilities#calculateCRC32(ByteBuffer)}, except taking in a byte[] as an input.
     *
     * @return crc32
     * @throws NullPointerException
     *             If array is {@code null}.
     */
    public long calculateCRC32Array(final byte[] array) {
        CRC32 crc32 = new CRC32();
        crc32.update(array, 0, array.length);
        return crc32.getValue();
    }
}
