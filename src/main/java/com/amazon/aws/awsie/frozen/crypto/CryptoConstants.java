package com.amazon.aws.awsie.frozen.crypto;

public final class CryptoConstants {
    // The length of the Initialization Vector used for encrypting AES objects.
    public static final int IV_LENGTH = 16;
    public static final int ENCRYPTION_AUTH_DATA_LENGTH = 16;
    /**
     * 16 IV bytes plus 16 auth bytes add 32 bytes to every encrypted chunk.
     */
    public static final int ENCRYPTION_OVERHEAD_LENGTH = IV_LENGTH + ENCRYPTION_AUTH_DATA_LENGTH;
    public static final int HMAC_LENGTH = 16;
    public static final int NFC_KEY_LENGTH = 16;
    public static final int KEY_LENGTH = 32;

    // Number of bytes covered by one chunk key (2^35).
    public static final long CHUNK_KEY_RANGE = (long) 2 << 34;
    public static final int CHUNK_SIZE_IN_SNOWBALL = 1024 * 1024;
    /**
     * 1048576 + 32 = 1048608 bytes.
     */
    public static final int ENCRYPTED_CHUNK_SIZE = CHUNK_SIZE_IN_SNOWBALL + ENCRYPTION_OVERHEAD_LENGTH;
    /**
     * 2^35 / 2^20 = 32768 chunks share one chunk key.
     */
    public static final long MAX_NUM_CHUNKS_PER_KEY = CHUNK_KEY_RANGE / CHUNK_SIZE_IN_SNOWBALL;

    private CryptoConstants() {
    }
}
