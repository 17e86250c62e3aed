package com.amazon.aws.awsie.snowballsdk.utility;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.hash.Hashing;
import com.google.common.io.BaseEncoding;

import java.util.List;

import lombok.Value;

/**
 * Calculates the checksum that S3 provides for multipart uploads
 */
public final class S3MultipartChecksumCalculator {
    public static final int MD5_CHECKSUM_LENGTH_HEX_DIGITS = 32;

    private S3MultipartChecksumCalculator() {
    }

    /**
     * Calcuates the ETag S3 generates for multipart uploads
     *
     * @param md5s The md5s of the child parts, these must be in hex
     * @return The etag
     */
    public static String calculateETag(List<String> md5s) {
        checkNotNull(md5s);
        checkState(md5s.size() > 0);

        // Verify the data
        md5s.forEach(S3MultipartChecksumCalculator::verifyHexData);

        // Calculate
        return calculateIntermediateChecksum(md5s) + "-" + md5s.size();
    }

    /**
     * Verifies the passed md5 is in the correct format
     *
     * @param md5 The md5 to verify
     */
    protected static void verifyHexData(String md5) {
        checkNotNull(md5);
        checkState(md5.matches("[\\p{XDigit}]*"));
        checkState(md5.length() == MD5_CHECKSUM_LENGTH_HEX_DIGITS);
    }

    /**
     * Calculates the md5 checksum of the concatenated binary form of the passed checksums
     *
     * @param md5s The check sums to calculate the intermediate value for
     * @return The intermediate check sum in hex
     */
    protected static String calculateIntermediateChecksum(List<String> md5s) {
        // Concatenate the hex parts, then convert them to binary in one go
        final StringBuilder stringBuilder = new StringBuilder();
        md5s.forEach(stringBuilder::append);

        // Convert to byte[]
        final byte[] raw = BaseEncoding.base16().decode(stringBuilder.toString().toUpperCase());

        // Calculate the md5 hash
        return Hashing.md5().newHasher().putBytes(raw).hash().toString();
    }

    /////////////////////////////////////////////////////////////////////////
    ///// Helpers for dealing with S3 checksums
    /////////////////////////////////////////////////////////////////////////

    /**
     * Holds the data that represents a S3 multipart check sum
     *
     * {@code checksumOfChecksums} contains the md5 of all the check sums in hex form
     * {@code numberOfParts} contains the total number of parts
     */
    @Value
    public static class S3MultipartChecksum {
        private String checksumOfChecksums;
        private int numberOfParts;
    }


    /**
     * Converts a multipart checksum into a {@link S3MultipartChecksum} object
     *
     * @param multipartChecksum the multipart checksum
     * @return A {@link S3MultipartChecksum} object, {@code null} if not a multipart check sum
     */
    public static S3MultipartChecksum convertToS3MultipartChecksum(String multipartChecksum) {
        // Check the size
        if (multipartChecksum.length() <= MD5_CHECKSUM_LENGTH_HEX_DIGITS + 1) {
            return null;
        }

        // Check for the seperator
        if (multipartChecksum.charAt(MD5_CHECKSUM_LENGTH_HEX_DIGITS) != '-') {
            return null;
        }

        // Get the number of parts in
        int numberOfParts;
        try {
            numberOfParts = Integer.parseInt(multipartChecksum.substring(MD5_CHECKSUM_LENGTH_HEX_DIGITS + 1));
        } catch (NumberFormatException e) {
            return null;
        }

        // Fetch the checksum
        return new S3MultipartChecksum(multipartChecksum.substring(0, MD5_CHECKSUM_LENGTH_HEX_DIGITS), numberOfParts);
    }
}
