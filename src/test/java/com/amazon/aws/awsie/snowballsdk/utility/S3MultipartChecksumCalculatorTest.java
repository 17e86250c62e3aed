/*
 * Checks S3MultipartChecksumCalculator against an ETag built inside the test. Each part is
 * MD5-hashed, the raw 16-byte digests are concatenated and hashed again, and the result is written
 * in lowercase hex followed by a dash and the part count. The tests also check that parsing splits
 * an ETag back into digest and count, and that part checksums that are not 32 hex characters are
 * refused.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;

class S3MultipartChecksumCalculatorTest {

    @Test
    void etagIsMd5OfTheConcatenatedPartDigestsAndThePartCount() throws Exception {
        byte[][] parts = {"first part".getBytes(StandardCharsets.UTF_8), "second part".getBytes(StandardCharsets.UTF_8)};
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        String[] partMd5s = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            byte[] digest = MessageDigest.getInstance("MD5").digest(parts[i]);
            digests.write(digest);
            // Part digests go in as uppercase hex while the expected ETag is lowercase, so the
            // assertion shows the calculator reads uppercase input and writes lowercase output.
            partMd5s[i] = HexFormat.of().withUpperCase().formatHex(digest);
        }
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(digests.toByteArray())) + "-2";

        String etag = S3MultipartChecksumCalculator.calculateETag(Arrays.asList(partMd5s));
        assertEquals(expected, etag);

        S3MultipartChecksumCalculator.S3MultipartChecksum parsed =
                S3MultipartChecksumCalculator.convertToS3MultipartChecksum(etag);
        // The first 32 characters are the 16-byte digest in hex; the rest is the -2 suffix.
        assertEquals(expected.substring(0, 32), parsed.getChecksumOfChecksums());
        assertEquals(2, parsed.getNumberOfParts());
        // A plain part MD5 has no dash-and-count suffix, so parsing it returns null rather than a
        // one-part checksum.
        assertNull(S3MultipartChecksumCalculator.convertToS3MultipartChecksum(partMd5s[0]));
    }

    @Test
    void partChecksumThatIsNotMd5HexIsRefused() {
        // Each input fails a different check: the first has 32 characters but "zz" is not hex, and
        // the second is valid hex but only 31 characters long.
        assertThrows(IllegalStateException.class,
                () -> S3MultipartChecksumCalculator.calculateETag(Arrays.asList("zz" + "0".repeat(30))));
        assertThrows(IllegalStateException.class,
                () -> S3MultipartChecksumCalculator.calculateETag(Arrays.asList("0".repeat(31))));
    }
}
