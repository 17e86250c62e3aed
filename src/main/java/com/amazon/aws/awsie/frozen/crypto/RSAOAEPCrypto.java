/*
 * Wraps and unwraps small payloads with RSA using OAEP padding with SHA-256, and reports checked
 * failures as FrozenEncryptionException. Each call gets a new Cipher from getCipher, so instances
 * hold no cipher state and calls never share one.
 */
package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.log4j.Logger;

public class RSAOAEPCrypto {

    private static final Logger log = Logger.getLogger(RSAOAEPCrypto.class);

    public static RSAOAEPCrypto newInstance() {
        return new RSAOAEPCrypto();
    }

    private Cipher getCipher() {
        try {

            // A JVM without this transformation is treated as fatal: the error is logged and
            // rethrown unchecked.
            return Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        }
        catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            String err = "Failed getting cipher instance. " + e.getMessage();
            log.error(err, e);
            throw new RuntimeException(err, e);
        }
    }

    public byte[] encrypt(final PublicKey pubKey, final byte[] data) throws FrozenEncryptionException {
        try {
            Cipher cipher = getCipher();
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // RSA-OAEP encrypts a single block, and with SHA-256 the input may be at most the
            // modulus size in bytes minus 66. For example, a 2048-bit key allows 256 - 66 = 190
            // bytes; longer data raises IllegalBlockSizeException, which is wrapped.
            return cipher.doFinal(data);
        }
        catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
            throw new FrozenEncryptionException(e.getMessage(), e);
        }
    }

    public byte[] decrypt(final PrivateKey privateKey, final byte[] data) throws FrozenEncryptionException {
        try {
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // A wrong private key or altered ciphertext fails the OAEP check and surfaces as a
            // wrapped BadPaddingException.
            return cipher.doFinal(data);
        }
        catch (InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            throw new FrozenEncryptionException(e.getMessage(), e);
        }
    }
}
