package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bouncycastle.util.Arrays;

/**
 * This class is responsible for decrypting (both with fixed and variable sized chunks) an object with the provided key
 * and chunk specific meta-data.
 */
public class ChunkDecrypter extends ChunkCrypto {

    public ChunkDecrypter(final FrostyManifest frostyManifest,
            final String idTag,
            final String bucketKeyId, final String encryptedObjectKey,
            final List<byte[]> encryptedChunkKeys) throws FrozenEncryptionException {
        super(frostyManifest, idTag, bucketKeyId, encryptedObjectKey, encryptedChunkKeys);
    }

    /**
     * Decrypt a chunk of data from fixed 1MB sized chunks, where each chunk key covers a fixed range of chunks.
     *
     * @throws FrozenEncryptionException
     */
    public byte[] decrypt(final byte[] encryptedChunkData, final int chunkIndex) throws FrozenEncryptionException {
        // The key is selected by chunkIndex / 32768, while the AAD still uses the full chunk
        // index. Both must match what ChunkEncrypter used.
        final byte[] chunkKey = getChunkKeys().get(getChunkKeyIndexFor1MBFixedSizedChunks(chunkIndex));
        return decryptVariableChunkSize(encryptedChunkData, chunkIndex, chunkKey);
    }

    /**
     * Decrypt a chunk of data from a multipart upload, where the chunk index also selects the chunk key.
     *
     * @throws FrozenEncryptionException
     */
    public byte[] decryptDataMultipartUpload(final byte[] encryptedChunkData,
            final int keyIndexAndChunkIndex) throws FrozenEncryptionException {
        // Here one key exists per part, so the same index selects the key and builds the AAD.
        final byte[] chunkKey = getChunkKeys().get(keyIndexAndChunkIndex);
        return decryptVariableChunkSize(encryptedChunkData, keyIndexAndChunkIndex, chunkKey);
    }

    /**
     * Do the work of decrypting whatever chunk of data was passed in using whatever chunk key was provided.
     *
     * @throws FrozenEncryptionException
     */
    private byte[] decryptVariableChunkSize(final byte[] encryptedChunkData,
            final int chunkIndex, final byte[] chunkKey) throws FrozenEncryptionException {
        // Decrypt the data
        final byte[] aad = getAAD(chunkIndex).getBytes(StandardCharsets.UTF_8);
        final int ivBytesLength = CryptoConstants.IV_LENGTH;

        // Data of exactly IV length passes this check and reaches GCMEncrypter with an empty body.
        if (encryptedChunkData.length < ivBytesLength) {
            throw new FrozenEncryptionException(
                    "encrypted data length (" + encryptedChunkData.length + " bytes) is smaller " +
                            "than the iv length (" + ivBytesLength + " bytes). This usually indicates that the chunk data is corrupted.");
        }

        // This will extract the encryption IV that will later be needed to extract the data
        final byte[] ivBytes = Arrays.copyOfRange(encryptedChunkData, 0, ivBytesLength);
        // The remaining bytes are the encrypted data
        final byte[] dataToDecrypt = Arrays.copyOfRange(encryptedChunkData, ivBytesLength, encryptedChunkData.length);

        // The layout is a 16-byte IV followed by ciphertext, matching
        // EncryptionHelper.encryptAndAddIv.
        return GCMEncrypter.decrypt(dataToDecrypt, chunkKey, ivBytes, aad);
    }

    /**
     * Builds the decryption parameters for the given chunk index and IV.
     */
    public CryptoParameters getCryptoParameters(int chunkIndex, byte[] ivBytes) {
        final byte[] aad = getAAD(chunkIndex).getBytes(StandardCharsets.UTF_8);
        // The chunk index is used directly as the key index, as in the multipart path, not divided
        // by MAX_NUM_CHUNKS_PER_KEY.
        byte[] chunkKey = getChunkKeys().get(chunkIndex);
        return new CryptoParameters(chunkKey, ivBytes, aad);
    }
}
