/*
 * Turns an ARN into an upload id by encrypting its UTF-8 bytes with a cached key and
 * Base64-encoding the result, and turns an upload id back into the ARN by decoding and decrypting.
 * Both directions share the key from getArnKey, so an id decodes only with the key that produced
 * it. generateNewUploadId is separate: it returns a time-based UUID string that is not tied to any
 * ARN.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.datastax.driver.core.utils.UUIDs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public final class UploadIdUtility {
    private UploadIdUtility() {
    }

    private static byte[] arnKey = null;
    private static Logger log = Logger.getLogger(UploadIdUtility.class);

    /**
     * Builds the key on the first call as the 32-byte SHA-256 digest of a fixed string, then
     * returns the cached array. Concurrent first calls may each compute it, but they all store
     * identical bytes.
     */
    private static byte[] getArnKey() throws AmazonSnowballException {
        if (arnKey == null) {
            // Fixed seed from which the key is derived
            String source = "snowballSDK";

            // Derive the key
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                md.update(source.getBytes(StandardCharsets.UTF_8));
                arnKey = md.digest();
            } catch (NoSuchAlgorithmException e) {
                log.error("SHA-256 not configured", e);
                throw new AmazonSnowballException(ErrorType.SHA_256_NOT_CONFIGURED);
            }
        }

        return arnKey;
    }

    /**
     * A null ARN is rejected before any encryption is attempted. Encryption failures are logged
     * and rethrown as INTERNAL_ERROR, because the input was valid.
     */
    public static String obfuscate(final String arn) throws AmazonSnowballException {
        if (arn == null) {
            throw new AmazonSnowballException(ErrorType.BAD_ARN, "arn cannot be null");
        }
        try {
            return Base64.toBase64String(EncryptionHelper.encryptAndAddIv(arn.getBytes(StandardCharsets.UTF_8), getArnKey(), null));
        } catch (FrozenEncryptionException fse) {
            log.error("Received exception while encoding arn " + arn, fse);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
        }
    }

    public static String deObfuscate(final String uploadId) throws AmazonSnowballException {
        if (uploadId == null) {
            throw new AmazonSnowballException(ErrorType.BAD_UPLOAD_ID, "upload id cannot be null");
        }
        if (uploadId.isEmpty()) {
            throw new AmazonSnowballException(ErrorType.BAD_UPLOAD_ID, "upload id cannot be empty");
        }
        try {
            // Malformed Base64 surfaces as a RuntimeException. It is caught together with
            // decryption failures, so every bad id maps to BAD_UPLOAD_ID.
            byte[] encryptedArnBytes = Base64.decode(uploadId);
            return new String(EncryptionHelper.decryptAndRemoveIv(encryptedArnBytes, getArnKey(), null), StandardCharsets.UTF_8);
        } catch (RuntimeException | FrozenEncryptionException e) {
            log.error("Received exception while decoding uploadId " + uploadId, e);
            throw new AmazonSnowballException(ErrorType.BAD_UPLOAD_ID);
        }
    }

    public static String generateNewUploadId() {
        return UUIDs.timeBased().toString();
    }
}
