/*
 * Holds the plain chunk keys for one object, plus the id tag and bucket key id that subclasses use
 * to encrypt or decrypt chunks. The first constructor unwraps the keys in two levels: the
 * manifest's container key decrypts the object key, which then decrypts each chunk key. The second
 * constructor takes keys that are already plain. Subclasses derive the AAD and the key slot from
 * the chunk index.
 */
package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

/**
 * The base class for encrypting and decrypting chunks of data.
 */
public class ChunkCrypto {
    private String idTag;
    private String bucketKeyId;

    // Decrypted chunk keys, indexed by chunk key index
    private List<byte[]> chunkKeys;

    public ChunkCrypto(final FrostyManifest frostyManifest, final String idTag,
            final String bucketKeyId, final String encryptedObjectKey,
            final List<byte[]> encryptedChunkKeys) throws FrozenEncryptionException {
        this.idTag = idTag;
        this.bucketKeyId = bucketKeyId;
        // initChunkKeys reads bucketKeyId, so the fields must be assigned before this call.
        chunkKeys = initChunkKeys(frostyManifest, encryptedObjectKey, encryptedChunkKeys);
    }

    public ChunkCrypto(final String idTag,
            final String bucketKeyId, final List<byte[]> chunkKeys) {
        this.idTag = idTag;
        this.bucketKeyId = bucketKeyId;
        this.chunkKeys = chunkKeys;
    }

    protected List<byte[]> initChunkKeys(final FrostyManifest manifest,
            final String encryptedObjectKey,
            final List<byte[]> encryptedChunkKeys) throws FrozenEncryptionException {
        final List<byte[]> keys = new ArrayList<byte[]>();
        byte[] bucketKey = Base64.decode(manifest.getContainerKey(bucketKeyId));
        byte[] encryptedObjectKeyBytes = Base64.decode(encryptedObjectKey.getBytes(Charset.forName("UTF8")));
        // Both levels use null AAD; input no longer than the 16-byte IV throws
        // FrozenEncryptionException.
        byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedObjectKeyBytes, bucketKey, null);
        for (byte[] encryptedChunkKey : encryptedChunkKeys) {
            encryptedChunkKey = Base64.decode(encryptedChunkKey);
            // Keys keep the order of encryptedChunkKeys, so a key's list position is its chunk key
            // index.
            keys.add(EncryptionHelper.decryptAndRemoveIv(encryptedChunkKey, objectKey, null));
        }
        return keys;
    }

    protected String getAAD(final int chunkIndex) {
        // The AAD is the id tag followed by the decimal index; for example, tag "abc" and chunk 7
        // give "abc7".
        return getIdTag() + String.valueOf(chunkIndex);
    }

    protected int getChunkKeyIndexFor1MBFixedSizedChunks(int chunkIndex) {
        // MAX_NUM_CHUNKS_PER_KEY is 2^35 / 2^20 = 32768, so chunks 0–32767 map to key 0 and chunk
        // 32768 maps to key 1.
        Long index = chunkIndex / CryptoConstants.MAX_NUM_CHUNKS_PER_KEY;
        return index.intValue();
    }

    public String getIdTag() {
        return idTag;
    }

    protected String getBucketKeyId() {
        return bucketKeyId;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    protected List<byte[]> getChunkKeys() {
        return chunkKeys;
    }
}
