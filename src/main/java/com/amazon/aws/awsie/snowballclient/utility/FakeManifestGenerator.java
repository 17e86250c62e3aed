/*
 * Produces test data from fixed pseudo identifiers: a manifest mapping one bucket id to
 * BUCKET_NAME and one key id to a new Base64 bucket key, object metadata for that manifest, and
 * encrypted chunk keys. generateFakeObjectMetadata needs a manifest from generateFakeManifest,
 * because it looks up the pseudo bucket id. generateEncryptedChunkKeys is independent of the
 * manifest. It only needs an object key, and it builds and sends one request per chunk key inside
 * its loop.
 */
package com.amazon.aws.awsie.snowballclient.utility;

import com.amazon.aws.awsie.frozen.crypto.BucketKeyIdSelector;
import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifestV1;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.snowball.model.SetChunkKeyRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowballsdk.testing.SendRequestToNowhere;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * Builds a manifest and object metadata from fixed pseudo identifiers and freshly generated keys.
 * Chunk-key requests are passed to SendRequestToNowhere.
 */
public class FakeManifestGenerator {
    private static Logger log = Logger.getLogger(FakeManifestGenerator.class);

    /**
     * The single bucket name in the manifest's bucket map, keyed by "pseudo-bucket-id".
     */
    public static final String BUCKET_NAME = "pseudo-bucket-name";

    public static FrostyManifest generateFakeManifest() {
        HashMap<String, String> bucketMap = new HashMap<>();
        bucketMap.put("pseudo-bucket-id", BUCKET_NAME);

        HashMap<String, String> bucketKeyMap = new HashMap<>();
        // The bucket key is generated anew on each call, Base64-encoded as the manifest map
        // expects.
        bucketKeyMap.put("pseudo-bucket-key-id", Base64.toBase64String(EncryptionHelper.generateObjectKey()));

        String jobId = "pseudo-jobId";
        String snowballId = "pseudo-snowballId";
        String rootCert = "";
        String clientCert = "";
        String clientCertKey = "";

        // The three certificate fields are left empty.
        FrostyManifestV1 manifestV1 =
                new FrostyManifestV1("pseudo-jobId", "pseudo-snowballId", bucketMap, bucketKeyMap, "", "", "");

        // If FrostyManifest rejects the V1 data, the ManifestParseException is only logged and
        // manifest is still null here.
        FrostyManifest manifest = null;

        try {
            manifest = new FrostyManifest(manifestV1);
        } catch (ManifestParseException e) {
            log.error(String.format("Failed to create fake manifest"), e);
        }

        return manifest.completeContainerIdContainerKeyIdMap();
    }

    public static StorageObjectDescription generateFakeObjectMetadata(FrostyManifest frostyManifest) throws FrozenEncryptionException {
        // The manifest passed in supplies the bucket keys, and this helper uses them to encrypt
        // object keys.
        ObjectKeyCrypto objectMetadataCreator = new ObjectKeyCrypto(frostyManifest);
        // A new object key is made on every call. Only its encrypted Base64 form leaves this
        // method, inside the metadata.
        byte[] objectKey = EncryptionHelper.generateObjectKey();
        BucketKeyIdSelector selector = new BucketKeyIdSelector(frostyManifest);
        // This id must match the key put into bucketMap by generateFakeManifest.
        String bucketKeyId = selector.selectBucketKeyId("pseudo-bucket-id");
        String base64EncodedEncryptedKey = objectMetadataCreator.getBase64EncryptedObjKey(objectKey, bucketKeyId);

        // The ids written here are the literal pseudo values rather than the selected bucketKeyId
        // variable. The id tag is fixed at "0".
        StorageObjectDescription meta = new StorageObjectDescription()
                .withBucketId("pseudo-bucket-id")
                .withBucketKeyId("pseudo-bucket-key-id")
                .withIdTag("0")
                .withEncryptedObjectKey(base64EncodedEncryptedKey);

        return meta;
    }

    /**
     * Produces 100 chunk keys. Each is 32 random bytes encrypted under objKey. Indices 0 to 99 are
     * sent as the key index.
     */
    public List<byte[]> generateEncryptedChunkKeys(byte[] objKey) throws FrozenEncryptionException, InterruptedException {
        List<byte[]> encryptedChunkKeys = new ArrayList<>();
        int chunkKeysNeeded = 100;
        for (int offset = 0; offset < chunkKeysNeeded; offset++) {
            // The key length comes from CryptoConstants, and the whole buffer is filled from a
            // SecureRandom.
            byte[] newChunkKey = new byte[CryptoConstants.KEY_LENGTH];
            SecureRandom sr = new SecureRandom();
            sr.nextBytes(newChunkKey);

            byte[] encryptedChunkKeyByte = EncryptionHelper.encryptAndAddIv(newChunkKey, objKey, null);
            // The IV-prefixed ciphertext is Base64-encoded as a String for the request.
            String encryptedChunkKey = Base64.toBase64String(encryptedChunkKeyByte);
            // The key index is the loop offset as a decimal string, so the eighth key is sent with
            // index "7".
            SetChunkKeyRequest setChunkKeyRequest = new SetChunkKeyRequest()
                    .withKey(encryptedChunkKey)
                    .withKeyIndex(String.valueOf(offset));

            // The request for this key is sent before the next key is generated, so requests go
            // out in index order.
            SendRequestToNowhere.send(setChunkKeyRequest);
            // The list holds Base64-encoded bytes, not the raw ciphertext.
            encryptedChunkKeys.add(Base64.encode(encryptedChunkKeyByte));
        }

        return encryptedChunkKeys;
    }
}
