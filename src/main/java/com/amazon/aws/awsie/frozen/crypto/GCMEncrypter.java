package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.nativejcebindings.NativeJCEBindings;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * This is a helper class for encrypting and decrypting data using the
 * AES/GCM/NoPadding cipher. The key provided must be of size 256 bits.
 */
@SuppressWarnings("restriction")
public final class GCMEncrypter {

    private static final Logger log = Logger.getLogger(GCMEncrypter.class);

    @SuppressWarnings("unused")
    private static final int NUM_BYTES = 8;

    // We are restricting to a minimum 256 bit key
    private static final int REQUIRED_KEY_SIZE = 32;

    // This is the minimum version of bouncycastle that is accepted as a fallback
    private static final double MINIMUM_BOUNCY_CASTLE_VERSION = 1.53;

    // This is the name of the native jce provider that we will dynamically register
    private static final String NATIVE_JCE_PROVIDER = "NativeJCEBindings";
    private static final int ENCRYPTION_AUTH_DATA_LENGTH = 16;

    // Default IV used by the stream methods that take no IV
    private static final byte[] IV_SPEC = {
        0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0
    };

    static {
        final BouncyCastleProvider bouncyCastleProvider = new BouncyCastleProvider();
        final double bouncyCastleVersion = bouncyCastleProvider.getVersion();

        determineProvider(bouncyCastleVersion, bouncyCastleProvider);
    }

    private GCMEncrypter() {
        // Don't allow construction of this class, it just contains helper methods
    }

    private static void determineProvider(final double bouncyCastleVersion, final BouncyCastleProvider bouncyCastleProvider) {
        // Load the native jce bindings
        NativeJCEBindings.install();

        try {

            final Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");

            // Check the provider now
            final String provider = cipher.getProvider().getName();
            log.info("$LD_LIBRARY_PATH: " + System.getenv("LD_LIBRARY_PATH"));

            // If the NativeJCEProviders being used, then we're good
            if (provider.equals(NATIVE_JCE_PROVIDER)) {
                log.info("Cryptography Provider being used: " + provider);
            }
            // Otherwise we have to fall back to BouncyCastle.  Make sure it is the correct version.
            else if (bouncyCastleVersion >= MINIMUM_BOUNCY_CASTLE_VERSION) {
                java.security.Security.removeProvider(NATIVE_JCE_PROVIDER);
                java.security.Security.addProvider(bouncyCastleProvider);
                log.info("Cryptography Provider being used: " + bouncyCastleProvider.getName());
            }
            // DANGER, Error if we get here.
            else {
                throw new RuntimeException("Failed to load native jce bindings and BouncyCastle version is too old: " + bouncyCastleVersion);
            }
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Decrypts the data inputted using the provided encryption key.
     *
     * @param encryptedData The data to be decrypted.
     * @param key The key used for decryption.
     * @return The decrypted byte array.
     * @throws FrozenEncryptionException
     */
    public static byte[] decrypt(byte[] encryptedData, byte[] key, byte[] iv, byte[] aad) throws FrozenEncryptionException {
        try {
            Cipher decrypter = getCipher(Cipher.DECRYPT_MODE, key, iv, aad);
            return decrypter.doFinal(encryptedData);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException
            | BadPaddingException
            | IllegalBlockSizeException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    /**
     * Decrypts the inputStream data using the provided encryption key, returns it as an inputStream of decrypted data.
     *
     * @param inputStream The input stream of encrypted data
     * @param key The key used for decryption.
     * @return The decrypted inputStream.
     * @throws FrozenEncryptionException
     */
    public static InputStream decrypt(InputStream inputStream, byte[] key) throws FrozenEncryptionException {
        return decrypt(inputStream, key, IV_SPEC, null);
    }

    /**
     * Decrypts the inputStream data using the provided encryption key, returns it as an inputStream of decrypted data.
     *
     * @param inputStream The input stream of encrypted data
     * @param key The key used for decryption.
     * @param iv The IV used for decryption.
     * @param aad The AAD block used for decryption.
     * @return The decrypted inputStream.
     * @throws FrozenEncryptionException
     */
    public static InputStream decrypt(InputStream inputStream, byte[] key, byte[] iv, byte[] aad) throws FrozenEncryptionException {
        try {
            Cipher decrypter = getCipher(Cipher.DECRYPT_MODE, key, iv, aad);
            return new CipherInputStream(inputStream, decrypter);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    /**
     * Decrypts the contents of the encrypted ByteBuffer object into the decrypted ByteBuffer object.
     *
     * @param encryptedData The buffer containing the data to be decrypted. Must not be null. After the decryption this buffer is
     * guaranteed to have a position of the limit.
     * @param decryptionBuffer The buffer that is to contain the decrypted data. After decryption this buffer is guaranteed to have a
     * position of the limit.
     * @param key The key buffer used to decrypt the input buffer. Its contents is not guaranteed to be unchanged.
     * @throws FrozenEncryptionException
     */
    public static void decrypt(ByteBuffer encryptedData, ByteBuffer decryptionBuffer, byte[] key, byte[] iv, byte[] aad)
        throws FrozenEncryptionException {
        try {
            Cipher decrypter = getCipher(Cipher.DECRYPT_MODE, key, iv, aad);
            decrypter.doFinal(encryptedData, decryptionBuffer);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException
            | BadPaddingException
            | IllegalBlockSizeException
            | ShortBufferException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    /**
     * Encrypts the data inputted using the provided encryption key.
     *
     * @param data The data to be encrypted.
     * @param key The key used for encryption.
     * @return The encrypted byte array.
     * @throws FrozenEncryptionException
     */
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, byte[] aad) throws FrozenEncryptionException {
        try {
            Cipher encrypter = getCipher(Cipher.ENCRYPT_MODE, key, iv, aad);
            return encrypter.doFinal(data);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException
            | BadPaddingException
            | IllegalBlockSizeException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    /**
     * Adds an encryption filter onto the provided OutputStream based on the key given. Returns that outputStream with the added filter.
     *
     * @param outputStream Outputstream to be filtered.
     * @param key The key used for encryption.
     * @return The frozenEncryption filtered OutputStream
     * @throws FrozenEncryptionException
     */
    public static OutputStream encrypt(OutputStream outputStream, byte[] key) throws FrozenEncryptionException {
        return encrypt(outputStream, key, IV_SPEC, null);
    }

    /**
     * Adds an encryption filter onto the provided OutputStream based on the key given. Returns that outputStream with the added filter.
     *
     * @param outputStream Outputstream to be filtered.
     * @param key The key used for encryption.
     * @param iv The IV used for encryption.
     * @param aad The AAD block used for encryption.
     * @return The frozenEncryption filtered OutputStream
     * @throws FrozenEncryptionException
     */
    public static OutputStream encrypt(OutputStream outputStream, byte[] key, byte[] iv, byte[] aad) throws FrozenEncryptionException {
        try {
            Cipher encrypter = getCipher(Cipher.ENCRYPT_MODE, key, iv, aad);
            return new CipherOutputStream(outputStream, encrypter);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    /**
     * Encrypts the contents of the clear text ByteBuffer object into the encrypted ByteBuffer object.
     *
     * @param clearText The buffer containing the clear text. All the remaining bytes from position until the buffer's limit are used.
     * Must not be null. After the encryption this buffer is guaranteed to have a position of the limit.
     * @param encrypted encrypted The buffer that is to contain the encrypted data. After encryption this buffer is guaranteed to have a
     * position of the limit.
     * @param key key The key used to encrypt. Its contents is not guaranteed to be unchanged.
     * @throws FrozenEncryptionException
     */
    public static void encrypt(ByteBuffer clearText, ByteBuffer encrypted, byte[] key, byte[] iv, byte[] aad) throws FrozenEncryptionException {
        try {
            Cipher encrypter = getCipher(Cipher.ENCRYPT_MODE, key, iv, aad);
            encrypter.doFinal(clearText, encrypted);
        }
        catch (NoSuchAlgorithmException
            | NoSuchProviderException
            | NoSuchPaddingException
            | InvalidAlgorithmParameterException
            | InvalidKeyException
            | BadPaddingException
            | IllegalBlockSizeException
            | ShortBufferException exception) {
            throw new FrozenEncryptionException(exception);
        }
    }

    private static Cipher getCipher(int cipherMode, byte[] key, byte[]_iv, byte[] aad)
        throws NoSuchPaddingException,
        NoSuchAlgorithmException,
        NoSuchProviderException,
        InvalidAlgorithmParameterException,
        InvalidKeyException {
        Cipher cipher;
        SecretKey secretKey;

        // This makes sure that we only use 256 bit encryption
        if (key.length != REQUIRED_KEY_SIZE) {
            throw new InvalidKeyException("Snowball Security Requires 256 bit encryption");
        }

        secretKey = new SecretKeySpec(key, "AES");

        // If we have the NativeJCEBindings
        if (Security.getProvider(NATIVE_JCE_PROVIDER) != null) {
            cipher = Cipher.getInstance("AES/GCM/NoPadding", NATIVE_JCE_PROVIDER);
            cipher.init(cipherMode, secretKey, new GCMParameterSpec(128, _iv));

        }
        // Otherwise just use the BouncyCastle provider
        else {
            cipher = Cipher.getInstance("AES/GCM/NoPadding", "BC");
            cipher.init(cipherMode, secretKey, new IvParameterSpec(_iv));
        }

        // If we give it the AAD block, then add that information to the cipher
        if (aad != null) {
            cipher.updateAAD(aad);
        }

        return cipher;
    }

    public static Cipher getEncryptionCipher(CryptoParameters cryptoParameters) throws FrozenEncryptionException {
        return getCipher(cryptoParameters, Cipher.ENCRYPT_MODE);
    }

    public static Cipher getDecryptionCipher(CryptoParameters cryptoParameters) throws FrozenEncryptionException {
        return getCipher(cryptoParameters, Cipher.DECRYPT_MODE);
    }

    private static Cipher getCipher(CryptoParameters cryptoParameters, int encryptMode) throws FrozenEncryptionException {
        try {
            return GCMEncrypter.getCipher(encryptMode,
                                          cryptoParameters.getKey(),
                                          cryptoParameters.getIv(),
                                          cryptoParameters.getAad());
        }
        catch (Exception e) {
            throw new FrozenEncryptionException(e);
        }
    }
}
