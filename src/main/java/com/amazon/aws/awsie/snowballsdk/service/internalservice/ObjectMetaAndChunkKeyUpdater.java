/*
 * Prepares encryption metadata for an existing stored object whose data length becomes
 * newDataLength, reusing its object key. prepareMetadata decrypts that key with the manifest,
 * builds an auth tag for the new length, and loads the server's encrypted chunk keys. It then
 * creates, registers and appends any chunk keys still missing for the length. prepareMetadata must
 * run before updateMetadata or the getters, since it sets rawObjectKey, authTagStr and
 * encryptedChunkKeys. updateMetadata then only adds keys for a later length.
 */
package com.amazon.aws.awsie.snowballsdk.service.internalservice;

import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.RequestCheckerException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballUnmarshallException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysRequest;
import com.amazon.aws.awsie.snowball.model.SetChunkKeyRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.util.encoders.Base64;

/**
 * Objectkeyは既にあるものを使う。
 * 追加するchunkkeyはランダムに生成する。
 */
public class ObjectMetaAndChunkKeyUpdater {
    private final SnowballDeviceIF client;
    private final FrostyManifest manifest;

    /**
     * Supplies the bucket id, S3 key, id tag and encrypted object key used by every request and
     * crypto step.
     */
    private final StorageObjectDescription oldObjectDescription;
    private final Long newDataLength;

    /**
     * Decrypted object key; every new chunk key is encrypted under it, so updateMetadata fails
     * with a NullPointerException unless prepareMetadata set it first.
     */
    private ByteBuffer rawObjectKey;
    /**
     * Server-held keys followed by keys generated here; the list size is treated as the index of
     * the next key, and new entries are stored as Base64-encoded bytes.
     */
    private List<byte[] > encryptedChunkKeys;
    private String authTagStr;

    public ObjectMetaAndChunkKeyUpdater(SnowballDeviceIF client, FrostyManifest manifest, Long newDataLength, StorageObjectDescription oldObjectDescription) {
        this.client = client;
        this.manifest = manifest;
        this.oldObjectDescription = oldObjectDescription;
        this.newDataLength = newDataLength;
    }

    public void prepareMetadata() throws SnowballClientException, FrozenEncryptionException, InterruptedException, SnowballUnmarshallException, SnowballServiceException, RequestCheckerException {

        // object descriptionからobject keyを復号
        ObjectKeyCrypto decrypter = new ObjectKeyCrypto(manifest);
        // Wrapped in a heap buffer so array() returns the key bytes for the auth tag and the
        // chunk-key encryption.
        this.rawObjectKey = ByteBuffer.wrap(decrypter.decryptObjectKey(oldObjectDescription.getBucketKeyId(), oldObjectDescription.getEncryptedObjectKey()));

        // The tag binds the new length, written as a decimal string, to the object's bucket, key
        // and id tag.
        AuthTag authTag = new AuthTag(false, String.valueOf(newDataLength), oldObjectDescription.getBucketId(), oldObjectDescription.getS3Key(), oldObjectDescription.getIdTag());
        this.authTagStr = authTag.generate(rawObjectKey.array());

        // get key
        GetChunkKeysRequest getChunkKeysRequest = new GetChunkKeysRequest().withBucketId(oldObjectDescription.getBucketId()).withS3Key(oldObjectDescription.getS3Key());
        this.encryptedChunkKeys = client.getChunkKeys(getChunkKeysRequest).getEncryptedChunkKeys();
        // A null list is treated as no existing keys, so generation starts at index 0.
        if (encryptedChunkKeys == null) {
            this.encryptedChunkKeys = new ArrayList<>();
        }

        // 既存の鍵の数では足りないときchunkkeyを生成・暗号化して登録し、加える
        // build key
        int chunkKeysNeeded = chunkKeysNeeded(newDataLength);
        // Starts at the count already held, so existing keys are kept and only the missing indices
        // are made; with 1 held and 3 needed, indices 1 and 2 are created, and with enough held
        // the loop does nothing.
        for (int offset = encryptedChunkKeys.size(); offset < chunkKeysNeeded; offset++) {
            // Generate chunk key and encrypt it with the object key here
            final byte [] newChunkKey = new byte[CryptoConstants.KEY_LENGTH];
            // Each index gets its own random key of KEY_LENGTH bytes.
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(newChunkKey);

            final byte [] encryptedChunkKeyByte = EncryptionHelper.encryptAndAddIv(newChunkKey, rawObjectKey.array(), null);
            final String encryptedChunkKey = Base64.toBase64String(encryptedChunkKeyByte);

            SetChunkKeyRequest setChunkKeyRequest = new SetChunkKeyRequest().withKey(encryptedChunkKey).withKeyIndex(String.valueOf(offset)).withBucketId(oldObjectDescription.getBucketId()).withS3Key(oldObjectDescription.getS3Key());
            // Registered on the server before being added locally, so if setChunkKey throws, the
            // local list stays at the last registered index.
            client.setChunkKey(setChunkKeyRequest);
            encryptedChunkKeys.add(Base64.encode(encryptedChunkKeyByte));
        }
    }

    /**
     * Tops up chunk keys for a new length using the object key and key list set by
     * prepareMetadata; it never removes keys when the length shrinks.
     */
    public void updateMetadata(final Long dataLength) throws FrozenEncryptionException, SnowballServiceException, SnowballClientException {
        // 既存の鍵の数では足りないときchunkkeyを生成・暗号化して登録し、加える
        // build key
        int chunkKeysNeeded = chunkKeysNeeded(dataLength);
        for (int offset = encryptedChunkKeys.size(); offset < chunkKeysNeeded; offset++) {
            // Generate chunk key and encrypt it with the object key here
            final byte [] newChunkKey = new byte[CryptoConstants.KEY_LENGTH];
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(newChunkKey);

            final byte [] encryptedChunkKeyByte = EncryptionHelper.encryptAndAddIv(newChunkKey, rawObjectKey.array(), null);
            final String encryptedChunkKey = Base64.toBase64String(encryptedChunkKeyByte);

            SetChunkKeyRequest setChunkKeyRequest = new SetChunkKeyRequest().withKey(encryptedChunkKey).withKeyIndex(String.valueOf(offset)).withBucketId(oldObjectDescription.getBucketId()).withS3Key(oldObjectDescription.getS3Key());
            client.setChunkKey(setChunkKeyRequest);
            encryptedChunkKeys.add(Base64.encode(encryptedChunkKeyByte));
        }
    }

    public ByteBuffer getRawObjectKey() {
        return rawObjectKey;
    }

    public List<byte[] > getEncryptedChunkKeys() {
        return encryptedChunkKeys;
    }

    public String getAuthTagStr() {
        return authTagStr;
    }

    /**
     * Ceiling division by the per-key range R: a length of 2R needs 2 keys, 2R+1 needs 3, and 0
     * needs none.
     */
    private static int chunkKeysNeeded(long dataLength) {
        // 1つのchunkkeyが対応するデータサイズ (32 GiB)
        return (int) ((dataLength % CryptoConstants.CHUNK_KEY_RANGE == 0) ? dataLength / CryptoConstants.CHUNK_KEY_RANGE : (dataLength / CryptoConstants.CHUNK_KEY_RANGE) + 1);
    }
}
