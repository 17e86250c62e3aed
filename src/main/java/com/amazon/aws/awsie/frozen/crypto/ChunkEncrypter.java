package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class is responsible for encrypting data in fixed 1MB sized chunks.
 */
public class ChunkEncrypter extends ChunkCrypto {
    private final static Logger logger = Logger.getLogger(ChunkEncrypter.class);

    public ChunkEncrypter(final FrostyManifest frostyManifest,
            final String idTag, final String bucketKeyId,
            final String encryptedObjectKey,
            final List<byte[]> encryptedChunkKeys) throws FrozenEncryptionException {
        super(frostyManifest, idTag, bucketKeyId, encryptedObjectKey, encryptedChunkKeys);
    }

    public ChunkEncrypter(final String idTag,
            final String bucketKeyId, final List<byte[]> chunkKeys) {
        super(idTag, bucketKeyId, chunkKeys);
    }

    /**
     * Encrypt one chunk of data, writing the IV followed by the encrypted data to the output buffer.
     *
     * @throws FrozenEncryptionException
     */
    public void encrypt(ByteBuffer dataBuffer, ByteBuffer outputBuffer, final int chunkIndex) throws FrozenEncryptionException {
        //build authenticated data
        String aad = getAAD(chunkIndex);
        // Chunk 32767 is the last on key 0 and chunk 32768 the first on key 1. Decryption must use
        // the same mapping and AAD, or GCM authentication fails.
        final int chunkKeyIndex = getChunkKeyIndexFor1MBFixedSizedChunks(chunkIndex);
        final byte[] keyBytes = getChunkKeys().get(chunkKeyIndex);
        // A fresh 16-byte IV is written before the ciphertext. A full 1MB chunk needs
        // ENCRYPTED_CHUNK_SIZE bytes of room in outputBuffer.
        EncryptionHelper.encryptAndAddIv(dataBuffer, outputBuffer, keyBytes, aad.getBytes(Charset.forName("UTF8")));
    }

}
