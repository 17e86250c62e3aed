package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The encryption helper class contains generic methods used for creating keys and simple object level encryption.
 */
public final class EncryptionHelper {
    /**
     * One SecureRandom per thread avoids sharing an instance across threads. Each instance lives
     * as long as its thread.
     */
    public static final ThreadLocal<SecureRandom> SR = new ThreadLocal<SecureRandom>() {
        @Override
        protected SecureRandom initialValue() {
            SecureRandom result = new SecureRandom();
            // Force the SecureRandom to seed itself
            result.nextBoolean();
            return result;
        }
    };

    private EncryptionHelper() {
    }

    public static byte[] generateIvBytes() {
        return generateRandom(CryptoConstants.IV_LENGTH);
    }

    public static byte[] generateObjectKey() {
        return generateRandom(CryptoConstants.KEY_LENGTH);
    }

    public static byte[] generateNfcKey() {
        return generateRandom(CryptoConstants.NFC_KEY_LENGTH);
    }

    public static byte[] getNfcFactoryDefaultKey() {
        final byte[] nfcKey = new byte[CryptoConstants.NFC_KEY_LENGTH];
        Arrays.fill(nfcKey, (byte) 0);
        return nfcKey;
    }

    /**
     * Generates an array of random bytes for length numBytes.
     */
    public static byte[] generateRandom(final int numBytes) {
        final byte[] bytes = new byte[numBytes];
        // A negative numBytes fails earlier with NegativeArraySizeException.
        SR.get().nextBytes(bytes);
        return bytes;
    }

    /**
     * The IV must be written before GCMEncrypter appends ciphertext at output's position. output
     * needs room for the IV plus the encrypted data. A new IV is drawn each call, since GCM must
     * never reuse an IV with the same key.
     */
    public static void encryptAndAddIv(ByteBuffer source, ByteBuffer output, final byte[] keyBytes, final byte[] authenticatedData) throws FrozenEncryptionException {
        final byte[] ivBytes = generateIvBytes();

        // The IV precedes the encrypted data in the output
        output.put(ivBytes, 0, ivBytes.length);

        GCMEncrypter.encrypt(source, output, keyBytes, ivBytes, authenticatedData);
    }

    /**
     * source must be positioned at the IV. Fewer than 16 remaining bytes throws
     * BufferUnderflowException, and the rest is decrypted as ciphertext.
     */
    public static void decryptAndRemoveIv(ByteBuffer source, ByteBuffer output, final byte[] keyBytes, final byte[] authenticatedData) throws FrozenEncryptionException {
        final byte[] ivBytes = new byte[CryptoConstants.IV_LENGTH];
        // This will extract the encryption IV that will later be needed to extract the data
        source.get(ivBytes, 0, ivBytes.length);
        GCMEncrypter.decrypt(source, output, keyBytes, ivBytes, authenticatedData);
    }

    public static byte[] encryptAndAddIv(final byte[] input, final byte[] keyBytes, final byte[] authenticatedData) throws FrozenEncryptionException {
        final byte[] ivBytes = generateIvBytes();
        final byte[] encryptedData = GCMEncrypter.encrypt(input, keyBytes, ivBytes, authenticatedData);
        // The buffer is sized exactly, so array() holds no trailing bytes. E.g. 32 ciphertext
        // bytes give 48 bytes.
        ByteBuffer resultBuffer = ByteBuffer.allocate(ivBytes.length + encryptedData.length);
        resultBuffer.put(ivBytes);
        resultBuffer.put(encryptedData);
        return resultBuffer.array();
    }

    public static byte[] decryptAndRemoveIv(final byte[] encryptedDataWithIv, final byte[] keyBytes, final byte[] authenticatedData) throws FrozenEncryptionException {
        ByteBuffer encryptedBuffer = ByteBuffer.wrap(encryptedDataWithIv);
        final byte[] ivBytes = new byte[CryptoConstants.IV_LENGTH];
        // At least one byte must follow the IV, so input of 16 bytes or fewer is rejected.
        if (encryptedDataWithIv.length <= ivBytes.length) {
            final String msg = "The encryptedDataWithIv length must exceed the ivBytes length";
            throw new FrozenEncryptionException(msg);
        }
        // E.g. 48 bytes of input leave 32 bytes after the IV.
        final byte[] dataBytes = new byte[encryptedDataWithIv.length - ivBytes.length];
        // This will extract the encryption IV that will later be needed to extract the data
        encryptedBuffer.get(ivBytes);
        // The remaining bytes are the encrypted data
        encryptedBuffer.get(dataBytes);
        return GCMEncrypter.decrypt(dataBytes, keyBytes, ivBytes, authenticatedData);
    }
}
