/*
 * Checks that UploadIdUtility maps an S3 ARN to an upload id that differs from the ARN and maps
 * back to it exactly. It also checks that three bad ids each fail with BAD_UPLOAD_ID: one with a
 * single flipped bit, an empty string, and text that is not Base64.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.util.Base64;

import org.junit.jupiter.api.Test;

class UploadIdUtilityTest {

    private static final String ARN = "arn:aws:s3:::bucket/folder/object.bin";

    @Test
    void uploadIdRoundTripsToTheArn() throws Exception {
        // The same ARN constant is used for the round trip and for building the tampered id.
        String uploadId = UploadIdUtility.obfuscate(ARN);
        assertNotEquals(ARN, uploadId);
        assertEquals(ARN, UploadIdUtility.deObfuscate(uploadId));
    }

    @Test
    void tamperedOrEmptyUploadIdIsRefused() throws Exception {
        byte[] raw = Base64.getDecoder().decode(UploadIdUtility.obfuscate(ARN));
        // Flipping the lowest bit of the last decoded byte still gives valid Base64 once
        // re-encoded, so the refusal must come from a check on the content rather than from
        // decoding.
        raw[raw.length - 1] ^= 1;
        String tampered = Base64.getEncoder().encodeToString(raw);

        for (String uploadId : new String[] {tampered, "", "not base64 !"}) {
            AmazonSnowballException e = assertThrows(AmazonSnowballException.class,
                    () -> UploadIdUtility.deObfuscate(uploadId));
            assertEquals(ErrorType.BAD_UPLOAD_ID, e.getErrorType());
        }
    }
}
