package com.amazon.aws.awsie.frozen.manifest;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Holds a job's manifest passphrase.
 */
@Getter
@Setter
@ToString
@Accessors(chain = true)
public class ManifestPassphrase {
    private static final int PASSPHRASE_SEGMENTS = 5;
    private static final int PASSPHRASE_SEGMENT_LENGTH = 5;

    /**
     * plaintext and formattedString are each derived from the other only while still null; setting
     * one later does not refresh the other.
     */
    private String plaintext;
    private ByteBuffer cipher;
    private String formattedString;
    /**
     * Computed once from the plaintext on first read and cached; later plaintext changes do not
     * update it.
     */
    @Setter(AccessLevel.NONE)
    private byte[] sha256Hash;

    public ManifestPassphrase() {
    }

    /**
     * The passphrase without dashes, derived from the formatted string if not set.
     *
     * @return the plaintext
     */
    public String getPlaintext() {
        if (this.plaintext == null && this.formattedString != null) {
            // Removes every dash, including any that were part of the passphrase itself.
            this.plaintext = formattedString.replace("-", "");
        }
        return plaintext;
    }

    /**
     * The SHA-256 hash of the plaintext passphrase.
     *
     * @return a copy of the hash
     */
    public byte[] getSha256Hash() {
        if (this.sha256Hash == null) {
            // Needs plaintext or formattedString set; otherwise hashing a null plaintext throws
            // NullPointerException.
            this.sha256Hash = this.getSha256Hash(this.getPlaintext());
        }
        // Returns a copy so callers cannot alter the cached hash.
        return this.sha256Hash.clone();
    }

    /**
     * The passphrase split into segments separated by dashes, derived from the plaintext if not set.
     * <pre>
     *     +-----------------------------+
     *     | XXXXX-YYYYY-ZZZZZ-ZZZZZ-ZZZZZ |
     *     +-----------------------------+
     * </pre>
     *
     * @return the formatted passphrase
     */
    public String getFormattedString() {
        if (formattedString == null && plaintext != null) {
            formattedString = format(plaintext);
        }
        return formattedString;
    }

    /**
     * This formats the passphrase as it appears to the user.
     *
     * @param passphrase the raw plaintext
     * @return the formatted passphrase
     */
    public String format(String passphrase) {
        // Groups of 5 joined by dashes, at most 5 groups. For example, ABCDEFGHIJKL gives
        // ABCDE-FGHIJ-KL. Characters past the 25th are dropped, and an empty input gives an empty
        // string.
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < PASSPHRASE_SEGMENTS; i++) {
            String set = passphrase.substring(i * PASSPHRASE_SEGMENT_LENGTH,
                    Math.min(passphrase.length(), (i + 1) * PASSPHRASE_SEGMENT_LENGTH));
            stringBuilder.append(set);
            // Stops after the last segment or when the input runs out, so no trailing dash is
            // added.
            if (i == PASSPHRASE_SEGMENTS - 1 || passphrase.length() <= (i + 1) * PASSPHRASE_SEGMENT_LENGTH) {
                // end of passphrase
                break;
            }
            stringBuilder.append("-");
        }
        return stringBuilder.toString();
    }

    private byte[] getSha256Hash(String passphrase) {
        MessageDigest messageDigest;
        try {
            // SHA-256 is required on every Java platform, so this catch is not expected to run.
            messageDigest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            String errorMsg = "error hashing passphase";
            throw new RuntimeException(errorMsg, e);
        }
        return messageDigest.digest(passphrase.getBytes(StandardCharsets.UTF_8));
    }
}
