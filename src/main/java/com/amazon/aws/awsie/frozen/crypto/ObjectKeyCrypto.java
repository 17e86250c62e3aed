package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.charset.Charset;

import org.bouncycastle.util.encoders.Base64;

/**
 * Class that handles the encryption and decryption of Frozen object keys
 * using the container keys held in a manifest.
 */
public class ObjectKeyCrypto {

    private FrostyManifest manifest;

    public ObjectKeyCrypto(FrostyManifest manifest) {
        this.manifest = manifest;
    }

    /**
     * Encrypts the object key required to encrypt a specific file using the bucket key
     * identified by bucketKeyId.
     *
     * @param objKey The unencrypted object key data associated with this file.
     * @param bucketKeyId The id of the key to decrypt the encrypted objKey.
     *
     * @return A Base64 encoded string containing an IV followed by the encrypted objKey.
     * @throws FrozenEncryptionException
     */
    public String getBase64EncryptedObjKey(byte[] objKey, String bucketKeyId) throws FrozenEncryptionException {

        byte[] bucketKey = Base64.decode(getManifest().getContainerKey(bucketKeyId).getBytes(Charset.forName("UTF8")));

        // Encrypt the object key using the bucket key and place the IV before it.
        byte[] encryptedKey = EncryptionHelper.encryptAndAddIv(objKey, bucketKey, null);

        return Base64.toBase64String(encryptedKey);
    }

    /**
     * Decrypts an encrypted key using the key defined by bucketKeyId, and expects to find the IV
     * prepended. In other words, it expects encrypted to be of the pattern: IV + encryptedKey.
     *
     * @param bucketKeyId The keyId of the bucket key in the manifest to use for decryption.
     * @param encryptedObjectKey The base-64 encoded encrypted object key, as: IV + encryptedKey.
     *
     * @return A byte[] containing the decrypted object key.
     * @throws FrozenEncryptionException
     */
    public byte[] decryptObjectKey(String bucketKeyId, String encryptedObjectKey) throws FrozenEncryptionException {
        String bucketKey = getManifest().getContainerKey(bucketKeyId);

        return EncryptionHelper.decryptAndRemoveIv(Base64.decode(encryptedObjectKey), Base64.decode(bucketKey), null);
    }

    /**
     * Returns the manifest holding the container keys.
     * @return the manifest
     */
    protected FrostyManifest getManifest() {
        return this.manifest;
    }
}
