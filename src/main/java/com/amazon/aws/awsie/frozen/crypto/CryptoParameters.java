package com.amazon.aws.awsie.frozen.crypto;

/**
 * The key, IV and AAD block that set up one GCM cipher.
 */
public class CryptoParameters {

    private final byte[] key;
    private final byte[] iv;
    private final byte[] aad;

    public CryptoParameters(final byte[] key, final byte[] iv, final byte[] aad) {
        this.key = key;
        this.iv = iv;
        this.aad = aad;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }

    public byte[] getAad() {
        return aad;
    }
}
