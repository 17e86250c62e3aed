/*
 * Checks that the model AuthTag, built field by field and given an object key that has been
 * encrypted and then decrypted through ObjectKeyCrypto under the manifest's container key, yields
 * the same Base64 HMAC-SHA256 that the test computes directly with the raw object key. It also
 * checks that the frozen.crypto AuthTag, built from the same five fields, produces that same
 * value.
 */
package com.amazon.aws.awsie.snowball.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AuthTagTest {

    @Test
    void authTagIsHmacOfObjectFieldsUnderDecryptedObjectKey() throws Exception {
        // The manifest maps the id key-id to a freshly generated key, Base64 encoded, and the id
        // is passed to both the encrypt and the decrypt call below.
        FrostyManifest manifest = new FrostyManifest().setContainerKeyMap(Collections.singletonMap("key-id",
                Base64.getEncoder().encodeToString(EncryptionHelper.generateObjectKey())));
        // This second generated key is the one the HMAC is keyed with; it is distinct from the
        // manifest entry.
        byte[] objectKey = EncryptionHelper.generateObjectKey();
        ObjectKeyCrypto crypto = new ObjectKeyCrypto(manifest);
        String encryptedObjectKey = crypto.getBase64EncryptedObjKey(objectKey, "key-id");

        // as the upload and validate services compute it: the object key is decrypted first
        String tag = AuthTag.builder().isFolder(false).fileSize("5").bucketId("bucket-id").s3Key("dir/a.txt")
                .idTag("id-tag").build().generate(crypto.decryptObjectKey("key-id", encryptedObjectKey));

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(objectKey, "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(
                mac.doFinal("05bucket-iddir/a.txtid-tag".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, tag);
        // The raw object key is given here, so the round trip through ObjectKeyCrypto must return
        // exactly those bytes for the two tags to match.
        assertEquals(expected, new com.amazon.aws.awsie.frozen.crypto.AuthTag(false, "5", "bucket-id", "dir/a.txt", "id-tag")
                .generate(objectKey));
    }
}
