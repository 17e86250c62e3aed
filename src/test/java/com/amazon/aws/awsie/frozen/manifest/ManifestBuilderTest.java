package com.amazon.aws.awsie.frozen.manifest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ManifestBuilderTest {

    private static final String UNLOCK_CODE = "12345-abcde-12345-abcde-12345";

    @TempDir
    Path dir;

    private Path write(Object manifest, String unlockCode) throws Exception {
        byte[] key = new ManifestPassphrase().setFormattedString(unlockCode).getSha256Hash();
        Path file = dir.resolve("manifest.bin");
        Files.write(file, new ManifestBuilder().encryptAndSerialize(manifest, key));
        return file;
    }

    @Test
    void manifestReadsBackWithItsUnlockCodeOnly() throws Exception {
        String bucketKey = Base64.getEncoder().encodeToString(EncryptionHelper.generateObjectKey());
        FrostyManifest written = new FrostyManifest()
                .setJobId("JID-1")
                .setSnowballId("SB-1")
                .setContainerMap(new HashMap<>(Collections.singletonMap("bucket-id", "arn:aws:s3:::mybucket")))
                .setContainerKeyMap(new HashMap<>(Collections.singletonMap("key-id", bucketKey)))
                .setRootCert("root")
                .setClientCert("cert")
                .setClientCertKey("key")
                .setVersion(ManifestVersion.V2);
        Path file = write(written, UNLOCK_CODE);

        FrostyManifest read = new ManifestBuilder().loadManifest(file, UNLOCK_CODE);
        assertEquals("JID-1", read.getJobId());
        assertEquals("SB-1", read.getSnowballId());
        assertEquals("root", read.getRootCert());
        assertEquals("mybucket", read.getContainerName("bucket-id"));
        assertEquals("bucket-id", read.getContainerId("arn:aws:s3:::mybucket"));
        assertEquals(Collections.singletonList("key-id"), read.getContainerKeyIdList("bucket-id"));
        assertEquals(bucketKey, read.getContainerKey("key-id"));

        assertThrows(FrozenEncryptionException.class,
                () -> new ManifestBuilder().loadManifest(file, "12345-abcde-12345-abcde-12346"));
    }

    @Test
    void versionOneBucketNamesBecomeS3Arns() throws Exception {
        Map<String, String> buckets = new HashMap<>(Collections.singletonMap("bucket-id", "mybucket"));
        FrostyManifestV1 v1 = new FrostyManifestV1("JID-1", "SB-1", buckets, new HashMap<>(), "root", "cert", "key");
        Path file = write(v1, UNLOCK_CODE);

        FrostyManifest read = new ManifestBuilder().loadManifest(file, UNLOCK_CODE);
        assertEquals(ManifestVersion.V2, read.getVersion());
        assertEquals("arn:aws:s3:::mybucket", read.getContainerARNString("bucket-id"));
        assertEquals("bucket-id", read.getBucketId("mybucket"));
    }

    @Test
    void unreadableVersionIsRefused() throws Exception {
        Path file = dir.resolve("v9.bin");
        byte[] key = new ManifestPassphrase().setFormattedString(UNLOCK_CODE).getSha256Hash();
        Files.write(file, new ManifestBuilder().encryptAndSerialize(new VersionOnly("V9"), key));
        assertThrows(ManifestParseException.class, () -> new ManifestBuilder().loadManifest(file, UNLOCK_CODE));
        assertThrows(ManifestParseException.class,
                () -> new ManifestBuilder().loadManifest(dir.resolve("absent.bin"), UNLOCK_CODE));
    }

    private static class VersionOnly {
        @com.google.gson.annotations.Expose
        private final String version;

        VersionOnly(String version) {
            this.version = version;
        }
    }
}
