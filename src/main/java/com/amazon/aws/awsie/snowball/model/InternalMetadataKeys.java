/*
 * Pairs each constant with the string used as its key in stored metadata, so callers look keys up
 * by constant instead of by literal.
 */
package com.amazon.aws.awsie.snowball.model;

/**
 * Keys of the internal metadata map stored with an object.
 */
public enum InternalMetadataKeys {
    IS_MULTIPART("isMultipart"),
    CRYPTO_COMPRESSION_VERSION("cryptoCompressionVersion"),
    USER_AGENT("userAgent"),
    STORAGE_CLASS("storageClass"),
    ENCRYPTION_WINDOW_SIZE("encryptionWindowSize");

    /**
     * Set once per constant; for example, STORAGE_CLASS returns storageClass.
     */
    private final String internalKey;

    InternalMetadataKeys(final String internalKey) {
        this.internalKey = internalKey;
    }

    public String getInternalKey() {
        return internalKey;
    }
}
