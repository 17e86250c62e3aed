package com.amazon.aws.awsie.frozen.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChunkCryptoTest {

    @Test
    void chunkRoundTripsAndTamperedChunkIsRefused() throws Exception {
        FrostyManifest manifest = new FrostyManifest().setContainerKeyMap(Collections.singletonMap("key-id",
                Base64.getEncoder().encodeToString(EncryptionHelper.generateObjectKey())));
        byte[] objectKey = EncryptionHelper.generateObjectKey();
        String encryptedObjectKey = new ObjectKeyCrypto(manifest).getBase64EncryptedObjKey(objectKey, "key-id");
        List<byte[]> encryptedChunkKeys = Collections.singletonList(Base64.getEncoder().encode(
                EncryptionHelper.encryptAndAddIv(EncryptionHelper.generateObjectKey(), objectKey, null)));

        byte[] data = "one chunk of object data".getBytes(StandardCharsets.UTF_8);
        ByteBuffer encrypted = ByteBuffer.allocate(data.length + CryptoConstants.ENCRYPTION_OVERHEAD_LENGTH);
        new ChunkEncrypter(manifest, "id-tag", "key-id", encryptedObjectKey, encryptedChunkKeys)
                .encrypt(ByteBuffer.wrap(data), encrypted, 7);
        assertEquals(0, encrypted.remaining());

        ChunkDecrypter decrypter = new ChunkDecrypter(manifest, "id-tag", "key-id", encryptedObjectKey, encryptedChunkKeys);
        assertArrayEquals(data, decrypter.decrypt(encrypted.array(), 7));

        byte[] tampered = encrypted.array().clone();
        tampered[CryptoConstants.IV_LENGTH + 3] ^= 1;
        assertThrows(FrozenEncryptionException.class, () -> decrypter.decrypt(tampered, 7));
        // the chunk index is authenticated too: the chunk cannot be read back as another chunk
        assertThrows(FrozenEncryptionException.class, () -> decrypter.decrypt(encrypted.array(), 8));
    }
}
