/*
 * Encrypts each data chunk under its own fresh random key and IV, then wraps that chunk key with
 * the object key so it can be stored alongside the chunk. encrypt takes its parameters from
 * getCryptoParameters and writes the IV plus ciphertext through EncryptionHelper. It then returns
 * the wrapped key from getEncryptedChunkKey.
 */
package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Base64;

public class OneToOneChunkKeyEncrypter extends ChunkCrypto
    implements ChunkKeyGeneratingEncrypter {

    private final byte[] decryptedObjectKey;

    public OneToOneChunkKeyEncrypter(String idTag,
                                     String bucketKeyId,
                                     byte[] decryptedObjectKey) {
        super(idTag, bucketKeyId, null);
        // Keeps a private copy, so later changes to the caller's array do not affect chunk-key
        // wrapping.
        this.decryptedObjectKey = decryptedObjectKey.clone();
    }

    /*
     * Assumes encryptedOutputBuffer position starts where it should
     */
    @Override
    public byte[] encrypt(ByteBuffer decryptedDataBuffer,
                          ByteBuffer encryptedOutputBuffer,
                          int pieceNumber)
        throws FrozenEncryptionException {
        CryptoParameters cryptoParameters = getCryptoParameters(pieceNumber);
        // Output starts at the current position of encryptedOutputBuffer, so the caller must
        // position it before the call.
        EncryptionHelper.encryptAndAddIv(decryptedDataBuffer,
                                         encryptedOutputBuffer,
                                         cryptoParameters.getKey(),
                                         cryptoParameters.getAad());

        return getEncryptedChunkKey(cryptoParameters.getKey());
    }

    public CryptoParameters getCryptoParameters(int pieceNumber) {
        // Generate a new key for each piece
        byte[] chunkKey = EncryptionHelper.generateRandom(CryptoConstants.KEY_LENGTH);
        // The AAD is the UTF-8 form of the string getAAD builds for this piece number. Decryption
        // must therefore supply the same piece number.
        byte[] aad = getAAD(pieceNumber).getBytes(StandardCharsets.UTF_8);
        byte[] iv = EncryptionHelper.generateIvBytes();
        return new CryptoParameters(chunkKey, iv, aad);
    }

    public byte[] getEncryptedChunkKey(byte[] chunkKey)
        throws FrozenEncryptionException {
        byte[] encryptedChunkKeyBytes = EncryptionHelper.encryptAndAddIv(chunkKey,
                                                                         this.decryptedObjectKey,
                                                                         null);
        // Returns the Base64 text as ASCII bytes rather than as a String.
        return Base64.encode(encryptedChunkKeyBytes);
    }

}
