/*
 * Encrypts upload chunks and writes them to the Snowball data store, and offers key helpers built
 * from the manifest. Two Guava loading caches work in a chain, both keyed by upload id. The first
 * holds upload info read from the metadata store. The second builds a per-upload chunk encrypter
 * from that info: it decrypts the stored object key with the container key of the upload's bucket
 * key id. encryptAndSave, getCryptoParameters and getEncryptedChunkKey all get their encrypter
 * from the second cache, so the first call for an upload triggers both loads.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.BucketKeyIdSelector;
import com.amazon.aws.awsie.frozen.crypto.ChunkKeyGeneratingEncrypter;
import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.ObjectKeyCrypto;
import com.amazon.aws.awsie.frozen.crypto.OneToOneChunkKeyEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import lombok.Data;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

@Data
public class EncryptedDataStorageHelper {
    private static final Logger log = Logger.getLogger(EncryptedDataStorageHelper.class);

    /**
     * The part-size and part-count limits are not read anywhere in this class; RequestValidator
     * keeps its own copies.
     */
    private static final int MAX_PART_SIZE = 512 * 1024 * 1024; // 512 MB
    private static final int MAX_NUM_PARTS = 10000;
    /**
     * Each cache holds at most this many entries. An entry is also dropped after one day without
     * access, so a later call loads it again.
     */
    public static final int INTERNAL_CACHE_SIZE = 100;

    private final SnowballDataStore snowballDataStore;
    private final SnowballMetadataStore snowballMetadataStore;
    private final FrostyManifest manifest;
    private final ObjectKeyCrypto objectKeyCrypto;
    private final BucketKeyIdSelector selector;

    /**
     * On a miss, the upload info is fetched from the metadata store. A loader failure reaches
     * callers as an ExecutionException.
     */
    private final LoadingCache<String, UploadInfo> uploadInfoCache =
            CacheBuilder.newBuilder().maximumSize(INTERNAL_CACHE_SIZE).expireAfterAccess(1, TimeUnit.DAYS)
                    .build(new CacheLoader<String, UploadInfo>() {
                        @Override
                        public UploadInfo load(String uploadId) throws Exception {
                            return snowballMetadataStore.getUploadInfo(uploadId);
                        }
                    });

    /**
     * Callers pass the upload id as the key, whatever the loader parameter is called. One
     * encrypter, and so one object key, serves every chunk of that upload.
     */
    private final LoadingCache<String, OneToOneChunkKeyEncrypter> chunkEncryptorCache =
            CacheBuilder.newBuilder().maximumSize(INTERNAL_CACHE_SIZE).expireAfterAccess(1, TimeUnit.DAYS)
                    .build(new CacheLoader<String, OneToOneChunkKeyEncrypter>() {
                        @Override
                        public OneToOneChunkKeyEncrypter load(String arn) throws Exception {
                            // A nested cache lookup, so an upload-info load failure also fails
                            // this load.
                            final UploadInfo uploadInfo = uploadInfoCache.get(arn);
                            // The manifest stores container keys Base64-encoded, so the bucket key
                            // is decoded to raw bytes before use.
                            final byte[] bucketKey = Base64
                                    .decode(manifest.getContainerKey(uploadInfo.getBucketKeyId()));
                            // The metadata store keeps the encrypted object key as a Base64
                            // string, so its UTF-8 bytes are decoded first.
                            final byte[] encryptedObjectKeyBytes = Base64
                                    .decode(uploadInfo.getEncryptedObjectKey().getBytes(StandardCharsets.UTF_8));
                            // the object key is stored encrypted with the container key of its bucket key id
                            final byte[] objectKey = EncryptionHelper
                                    .decryptAndRemoveIv(encryptedObjectKeyBytes, bucketKey, null);

                            // The encrypter receives the plaintext object key along with the
                            // bucket key id it was protected under.
                            return new OneToOneChunkKeyEncrypter("", uploadInfo.getBucketKeyId(), objectKey);
                        }
                    });

    /**
     * The object-key crypto and the bucket key id selector are both derived from the same manifest
     * that supplies container keys.
     */
    public EncryptedDataStorageHelper(final FrostyManifest manifest,
            final SnowballDataStore snowballDataStore,
            final SnowballMetadataStore snowballMetadataStore) {
        this.manifest = manifest;
        this.snowballDataStore = snowballDataStore;
        this.snowballMetadataStore = snowballMetadataStore;
        objectKeyCrypto = new ObjectKeyCrypto(this.manifest);
        selector = new BucketKeyIdSelector(this.manifest);
    }

    public String encryptAndSave(@Nullable final PlacementDecider.Placement place,
            final String location,
            final ByteBuffer plaintextChunkData,
            final String uploadId,
            final int chunkIndex)
            throws AmazonSnowballException, FrozenEncryptionException, SnowballServiceException,
            SnowballClientException
    {
        // The output buffer must fit the ciphertext plus the fixed encryption overhead. For
        // example, a chunk with 1,000 bytes remaining needs 1,000 + ENCRYPTION_OVERHEAD_LENGTH
        // bytes.
        final ByteBuffer encryptedChunkData = ByteBuffer.allocateDirect(plaintextChunkData.remaining() + CryptoConstants.ENCRYPTION_OVERHEAD_LENGTH);
        final ChunkKeyGeneratingEncrypter encrypter;
        try {
            // Any load failure, including a missing upload or a failed decrypt, is reported only
            // as INTERNAL_ERROR; the cause is logged.
            encrypter = chunkEncryptorCache.get(uploadId);
        } catch (ExecutionException e) {
            log.error("There was an unexpected problem retrieving the encrypter from the loading cache", e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
        }
        // encrypt the chunk and keep the encrypted chunk key
        final String encryptedChunkKey = Base64.toBase64String(encrypter.encrypt(
                plaintextChunkData,
                encryptedChunkData,
                chunkIndex));
        // Flipping sets position 0 and the limit to the end of the ciphertext, so putData sends
        // exactly what encrypt wrote.
        encryptedChunkData.flip();

        final PutDataRequest putDataRequest =
                PutDataRequest.builder().data(encryptedChunkData).path(location).build();
        // A null placement passes a null volume to the data store.
        snowballDataStore.putData(place == null ? null : place.getVolume(), putDataRequest);
        // The caller receives the chunk key only as Base64.
        return encryptedChunkKey;
    }

    public CryptoParameters getCryptoParameters(final String uploadId, final int chunkIndex)
            throws AmazonSnowballException {
        try {
            // Delegates to the cached encrypter for this upload, so it depends on the same cache
            // loads as encryptAndSave.
            return chunkEncryptorCache.get(uploadId).getCryptoParameters(chunkIndex);
        } catch (ExecutionException e) {
            log.error("There was an unexpected problem retrieving the encrypter from the loading cache", e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
        }
    }

    public byte[] generateObjectKey() {
        return EncryptionHelper.generateObjectKey();
    }

    public String getBucketKeyId(final CoordinatesIF coordinates) {
        // The bucket key id is chosen from the container id that the manifest maps to the
        // coordinates' container ARN.
        return selector.selectBucketKeyId(manifest.getContainerId(coordinates.getContainerARN()));
    }

    public String getBase64EncryptedObjKey(final byte[] objectKey, final String bucketKeyId)
            throws FrozenEncryptionException {
        return objectKeyCrypto.getBase64EncryptedObjKey(objectKey, bucketKeyId);
    }

    public String getEncryptedChunkKey(final String uploadId, final CryptoParameters cryptoParameters)
            throws AmazonSnowballException {
        try {
            return Base64.toBase64String(
                    chunkEncryptorCache.get(uploadId).getEncryptedChunkKey(cryptoParameters.getKey()));
        } catch (Exception e) {
            log.error("Failed to get key for " + uploadId, e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
        }
    }

    public void invalidate(String uploadId) {
        // Only the upload-info entry is dropped; an encrypter already cached for this id stays
        // until it expires or is evicted.
        uploadInfoCache.invalidate(uploadId);
    }
}
