/*
 * Runs multipart uploads of encrypted objects to a Snowball device. initiateMultipartUpload
 * creates the object and returns an upload ID that encodes its ARN. Each uploadPart call turns
 * that ID back into the ARN, encrypts the part with a per-ARN encrypter held in a shared cache,
 * and stores it as chunk partNumber-1. completeMultipartUpload reads the stored chunk metadata,
 * checks it against the caller's checksums, and writes size, multipart checksum and a new auth tag
 * to the object. abortUpload deletes the object. The cache's loader and completeMultipartUpload
 * both read key material from the object metadata returned by getMetadata.
 */
package com.amazon.aws.awsie.snowballsdk.service;

import com.amazon.aws.awsie.frozen.crypto.ChunkKeyGeneratingEncrypter;
import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.frozen.crypto.EncryptionHelper;
import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.frozen.crypto.OneToOneChunkKeyEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.AuthTag;
import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.CompressionType;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowballsdk.BufferedPartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.DirectoryUtilities;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadResult;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;
import com.amazon.aws.awsie.snowballsdk.utility.S3MultipartChecksumCalculator;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.snowballsdk.utility.UploadIdUtility;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import lombok.Builder;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * Lombok builds instances from the four device, manifest, folder and feature fields; the encrypter
 * cache has its own initializer, so each instance gets a separate cache.
 */
@Builder
public class MultipartUploadService {

    /**
     * Bounds part numbers to 1..10000 in uploadPart, which are stored as chunk indices 0..9999.
     */
    public static final int MAX_NUM_PARTS = 10000;
    /**
     * At most this many ARNs keep a cached encrypter at once; older entries are evicted by size or
     * one day after their last access.
     */
    public static final int ENCRYPTOR_CACHE_SIZE = 100;

    private static Logger log = Logger.getLogger(MultipartUploadService.class);


    private final SnowballDeviceIF snowballDeviceIF;
    private final FrostyManifest manifest;
    private final DirectoryUtilities directoryUtility;
    private final Set<ServerFeatures> serverFeatures;

    /**
     * Keyed by ARN so that every part of one upload reuses one encrypter instead of fetching
     * metadata and decrypting the object key for each part.
     */
    private final LoadingCache<String, ChunkKeyGeneratingEncrypter> chunkEncryptorLoadingCache = CacheBuilder.
            newBuilder().
            maximumSize(ENCRYPTOR_CACHE_SIZE).
            expireAfterAccess(1, TimeUnit.DAYS).
            build(new CacheLoader<String, ChunkKeyGeneratingEncrypter>() {
                @Override
                public ChunkKeyGeneratingEncrypter load(String arn) throws Exception {
                    // Fetches the object's description from the device; a device failure surfaces
                    // from the cache's get wrapped in an ExecutionException.
                    StorageObjectDescription sod = getMetadata(arn);
                    // The bucket key comes from the manifest, looked up by the key ID recorded on
                    // the object, and is Base64-decoded to raw bytes.
                    byte[] bucketKey = Base64.decode(manifest.getContainerKey(sod.getBucketKeyId()));
                    byte[] encryptedObjectKeyBytes = Base64.decode(sod.getEncryptedObjectKey().getBytes(Charset.forName("UTF8")));
                    // The object key is stored encrypted under the bucket key, so it must be
                    // decrypted before any chunk can be encrypted with it.
                    byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedObjectKeyBytes, bucketKey, null);
                    // Chunk keys are generated from this object key together with the object's ID
                    // tag and bucket key ID.
                    return new OneToOneChunkKeyEncrypter(sod.getIdTag(), sod.getBucketKeyId(), objectKey);
                }
            }
            );

    /**
     * Initiates a new multipart upload. The ETag for the resulting object will be provided when the
     * <code>completeMultipartUpload</code> is invoked.
     *
     * @param arn
     * @param snowballObjectMetadata
     * @return an ID that must be included in all interactions with this multipart upload
     * @throws AmazonSnowballException
     */
    public String initiateMultipartUpload(String arn, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        Preconditions.checkNotNull(arn);
        // The returned ID carries the ARN, so later calls need only the ID and recover the ARN
        // through UploadIdUtility.
        String obfuscatedUploadId = UploadIdUtility.obfuscate(arn);
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String containerId = manifest.getContainerId(coordinates.getContainerARN());
        
        // Parent folders are created from the client side only when the server does not report
        // that it creates them itself.
        if (!serverFeatures.contains(ServerFeatures.CREATE_PARENT_FOLDERS_AS_NEEDED))
        	directoryUtility.createFoldersIfNotExist(containerId, coordinates.getKey(), snowballObjectMetadata);
        
        SnowballObjectCreator snowballObjectCreator = new SnowballObjectCreator().
                withBucketId(containerId).
                withS3Key(coordinates.getKey()).
                withManifest(manifest).
                withClient(snowballDeviceIF).
                withUserDefinedMetadata(snowballObjectMetadata.getUserDefinedMetadata()).
                withStorageClass(snowballObjectMetadata.getStorageClass()).
                withUserAgent(snowballObjectMetadata.getUserAgent()).
                withLastModifiedDate(snowballObjectMetadata.getLastModifiedDate().toEpochMilli());
        // Must run before any uploadPart, because parts are encrypted with keys read from this
        // object's stored metadata.
        snowballObjectCreator.createMultipartObject();
        // Drops any encrypter cached for this ARN, so the next part is encrypted with key material
        // from the object just created and not from an earlier object at the same ARN.
        chunkEncryptorLoadingCache.invalidate(arn);
        return obfuscatedUploadId;
    }

    /**
     * Uploads a part in a multipart upload. The MD5 checksum of the part data is calculated here
     * before the part is uploaded.
     *
     * @param uploadPartRequest the upload request
     * @return an UploadPArtResult object that can store any metadata about the part that can be
     *         useful for the client. For example it does include the checksum of the data.
     * @throws AmazonSnowballException
     */
    public UploadPartResult uploadPart(UploadPartRequest uploadPartRequest) throws AmazonSnowballException {
        ByteBuffer plaintextChunkData = uploadPartRequest.getUnencryptedData();
        // The buffer must span its whole backing array (position 0, limit at capacity), because
        // the array length is later recorded as the part size.
        Preconditions.checkState(plaintextChunkData.remaining() == plaintextChunkData.array().length);
        int position = plaintextChunkData.position();
        // Computing the MD5 consumes the buffer, so the saved position is restored below; without
        // that the encrypter would see no remaining bytes.
        byte[] checksumBytes = MD5Utilities.calculateMD5(plaintextChunkData);
        String partChecksum = MD5Utilities.getHexEncodedString(checksumBytes);
        plaintextChunkData.position(position);

        return uploadPart(uploadPartRequest, partChecksum);
    }

    /**
     * Uploads a part in a multipart upload. This assumes that the client has already calculated the
     * checksum (e.g. as client needs to shuffle the data across the network) so this API takes the
     * checksum as a parameter to optimize for performance. If the client does not calculate the
     * checksum please use the corresponding API that does this.
     *
     * @param uploadPartRequest the upload request
     * @param hexEncodedChecksum the hex encoded MD5 checksum of the part data
     * @return an UploadPArtResult object that can store any metadata about the part that can be
     *         useful for the client. For example it does include the checksum of the data.
     * @throws AmazonSnowballException
     */
    public UploadPartResult uploadPart(UploadPartRequest uploadPartRequest, String hexEncodedChecksum) throws AmazonSnowballException {
        Preconditions.checkNotNull(uploadPartRequest, "uploadPartRequest cannot be null");
        // Valid part numbers are 1 through 10000; zero, negative or larger values fail before any
        // device call.
        Preconditions.checkState(uploadPartRequest.getPartNumber() > 0, "part number must be greater than 0");
        Preconditions.checkState(uploadPartRequest.getPartNumber() <= MAX_NUM_PARTS, "part number cannot exceed 10,000");
        ByteBuffer plaintextChunkData = uploadPartRequest.getUnencryptedData();
        // Checked again here because callers may come straight to this overload with their own
        // checksum.
        Preconditions.checkState(plaintextChunkData.remaining() == plaintextChunkData.array().length);
        String arn = obtainArnWithExceptionConversionAndLogging(uploadPartRequest.getUploadId());
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        // The direct buffer needs room for the plaintext plus the encryption overhead and the
        // device's padding bytes; for a 5,242,880-byte part it is 5,242,880 plus both constants.
        ByteBuffer encryptedChunkData = ByteBuffer.allocateDirect(plaintextChunkData.remaining() + CryptoConstants.ENCRYPTION_OVERHEAD_LENGTH + snowballDeviceIF.getPaddingBytes());
        // Parts are 1-based and chunks 0-based: part 1 becomes chunk 0 and part 10000 becomes
        // chunk 9999.
        int chunkIndex = uploadPartRequest.getPartNumber() - 1;

        ChunkKeyGeneratingEncrypter encrypter;
        try {
            // On a cache miss this runs the loader, which contacts the device; any checked failure
            // in the loader is reported as an internal error.
            encrypter = chunkEncryptorLoadingCache.get(arn);
        } catch (ExecutionException e) {
            log.error("There was an unexpected problem retrieving the encrypter from the loading cache", e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR);
        }
        byte[] encryptedChunkKey;
        try {
            // Returns the encrypted chunk key, which is stored in the chunk metadata so the chunk
            // can be decrypted later.
            encryptedChunkKey = encrypter.encrypt(plaintextChunkData, encryptedChunkData, chunkIndex);
            // Sets the limit to the bytes written and the position to zero, so putChunkData sends
            // exactly the ciphertext.
            encryptedChunkData.flip();
        } catch (FrozenEncryptionException e) {
            log.error("There was an unexpected problem encrypting the data for uploadId: "+uploadPartRequest.getUploadId()+" with partNumber: "+uploadPartRequest.getPartNumber(), e);
            throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR);
        }

        // Records the plaintext length, not the ciphertext length, so calculateFileSize later sums
        // original part sizes; the checksum stored here is what completeMultipartUpload compares
        // against.
        ChunkMetadata chunkMetadata = new ChunkMetadata(plaintextChunkData.array().length, CompressionType.NONE, encryptedChunkKey, hexEncodedChecksum);
        PutChunkRequest putChunkRequest = new PutChunkRequest().
                withBucketId(manifest.getContainerId(coordinates.getContainerARN())).
                withS3Key(coordinates.getKey()).
                withChunkIndex(chunkIndex).
                withChunkMetadata(chunkMetadata).
                withChunkDataBuffer(encryptedChunkData).
                withUploadId(uploadPartRequest.getUploadId());

        try {
            // Uploading the same part number again sends the same chunk index for this upload.
            snowballDeviceIF.putChunkData(putChunkRequest);
        } catch (SnowballClientException | SnowballServiceException e) {
            log.error("There was an unexpected problem transferring the chunk data to Snowball", e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
        // The returned checksum is the value callers pass back, in part order, to
        // completeMultipartUpload.
        return UploadPartResult.builder().uploadId(uploadPartRequest.getUploadId()).partNumber(uploadPartRequest.getPartNumber()).checksum(hexEncodedChecksum).build();
    }

    /**
     * The returned channel is given this service and the request and writes through it.
     */
    public PartWritableByteChannel uploadPartAsStream(UploadPartAsStreamRequest uploadPartAsStreamRequest) throws AmazonSnowballException {
        return new BufferedPartWritableByteChannel(this, uploadPartAsStreamRequest);
    }

    /**
     * Completes a multipart upload. This call verifies that each part exists on Snowball with a
     * checksum matching the one provided for it.
     *
     * @param request the complete request
     * @return the result holding the ARN and the multipart checksum of the object.
     * @throws AmazonSnowballException
     */
    public CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest request) throws AmazonSnowballException {
        Preconditions.checkNotNull(request, "request cannot be null");
        String arn = obtainArnWithExceptionConversionAndLogging(request.getUploadId());
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String containerId = manifest.getContainerId(coordinates.getContainerARN());
        // Read after all parts are uploaded, so its chunk map lists every chunk stored for this
        // object.
        StorageObjectDescription sod = getMetadata(arn);

        // Validation runs before anything is written, so on a count or checksum mismatch the
        // object is left unchanged.
        validateChecksumsAndThrowIfInvalid(request.getChecksums(), sod.getChunkMetadataMap());
        long fileSize = calculateFileSize(sod.getChunkMetadataMap());
        // The checksum is derived from the caller's list in the list's order, which validation has
        // just matched to chunk indices.
        String objectChecksum = calculateObjectChecksum(request.getChecksums());

        try {
            UpdateObjectRequest updateObjectRequest = new UpdateObjectRequest().
                    withBucketId(containerId).
                    withS3Key(coordinates.getKey()).
                    withCheckSum(objectChecksum).
                    withSizeInBytes(fileSize).
                    withUploadId(request.getUploadId()).
                    withNewAuthTag(generateAuthTag(sod, fileSize)).
                    withObjectChecksum(
                            Checksum.builder().
                            type(Checksum.Type.MULTIPART_MD5).
                            value(objectChecksum).
                            build());
            // A single update sets checksum, size, upload ID and auth tag together.
            snowballDeviceIF.updateObject(updateObjectRequest);
        } catch (SnowballServiceException | SnowballClientException e) {
            log.error("There was an unexpected problem transferring the chunk data to Snowball", e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }

        return CompleteMultipartUploadResult.builder().arn(arn).objectChecksum(objectChecksum).build();

    }

    public void abortUpload(AbortUploadRequest abortUploadRequest) throws AmazonSnowballException {
        Preconditions.checkNotNull(abortUploadRequest, "request cannot be null");

        String arn = obtainArnWithExceptionConversionAndLogging(abortUploadRequest.getUploadId());
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String containerId = manifest.getContainerId(coordinates.getContainerARN());

        try {
            // A missing object is not an error here; only device failures are converted.
            snowballDeviceIF.deleteFileIfExists(containerId, coordinates.getKey());
        } catch (SnowballClientException | SnowballServiceException e) {
            log.error("Failed to abort upload", e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
        }
    }

    protected void validateChecksumsAndThrowIfInvalid(List<String> providedChecksums, Map<Long, ChunkMetadata> chunkMetadataMap) throws AmazonSnowballException {

        // Counts must match first; for example 3 checksums against 4 stored chunks fails here,
        // before any per-part check.
        if (chunkMetadataMap.size() != providedChecksums.size()) {
            String errorMessage = "Multipart upload failure. The request lists " + providedChecksums.size() + " parts, however only " + chunkMetadataMap.size() + " parts exist on Snowball";
            throw new AmazonSnowballException(ErrorType.MULTIPART_UPLOAD_FAILURE_PART_NUMBER_MISMATCH, errorMessage);
        }

        // Entry i of the list is checked against chunk i, so the list must be ordered by part
        // number. With 3 checksums and chunk keys {0, 1, 3}, the counts match but index 2 is
        // missing, so part 3 is reported as not found.
        for (long chunkIndex = 0; chunkIndex < providedChecksums.size(); chunkIndex += 1) {
            ChunkMetadata chunkMetadata = chunkMetadataMap.get(chunkIndex);
            String providedChecksum = providedChecksums.get((int) chunkIndex);
            long partNumber = chunkIndex + 1;
            if (chunkMetadata == null) {
                String errorMessage = "Multipart upload failure: " + partNumber + " not found on Snowball";
                throw new AmazonSnowballException(ErrorType.MULTIPART_UPLOAD_FAILURE_PART_NOT_FOUND_ON_SNOWBALL, errorMessage);
            }
            // A null entry in the list is reported as a missing checksum for that part and is
            // never compared.
            if (providedChecksum == null) {
                String errorMessage = "Multipart upload failure. Checksum not provided for part number: " + partNumber;
                throw new AmazonSnowballException(ErrorType.MULTIPART_UPLOAD_FAILURE_NO_CHECKSUM_PROVIDED, errorMessage);
            }
            // Checksums are compared as exact strings, so upper- and lower-case hex forms of the
            // same digest do not match.
            if (!providedChecksum.equals(chunkMetadata.getChunkChecksum())) {
                String errorMessage = "Multipart upload failure. Checksum mismatch for number: " + partNumber + " provided checksum: " + providedChecksum + " checksum on snowball: " + chunkMetadata.getChunkChecksum();
                throw new AmazonSnowballException(ErrorType.MULTIPART_UPLOAD_FAILURE_CHECKSUM_MISMATCH, errorMessage);
            }
        }

    }

    protected static String obtainArnWithExceptionConversionAndLogging(String uploadId) throws AmazonSnowballException {
        String arn;
        try {
            // Only IllegalStateException from this call is turned into BAD_UPLOAD_ID; any other
            // exception propagates unchanged.
            arn = UploadIdUtility.deObfuscate(uploadId);
        } catch (IllegalStateException e) {
            log.error("There was an unexpected problem obtaining the arn for the provided uploadId: "+uploadId, e);
            throw new AmazonSnowballException(ErrorType.BAD_UPLOAD_ID);
        }
        return arn;
    }

    /**
     * Sums plaintext part sizes over every stored chunk; an empty map yields 0, and parts of 5, 5
     * and 2 bytes yield 12.
     */
    protected static long calculateFileSize(Map<Long, ChunkMetadata> chunkMetadataMap) {
        long fileSize = 0;
        for (ChunkMetadata chunkMetadata : chunkMetadataMap.values()) {
            fileSize += chunkMetadata.getUncompressedChunkSize();
        }
        return fileSize;
    }

    protected static String calculateObjectChecksum(List<String> partChecksums) {
        // Produces an S3-style multipart checksum built from the part checksums, recorded with
        // type MULTIPART_MD5.
        return S3MultipartChecksumCalculator.calculateETag(partChecksums);
    }

    /**
     * Shared by the cache loader and completeMultipartUpload; device failures become
     * SNOWBALL_SERVER_ERROR.
     */
    private StorageObjectDescription getMetadata(String arn) throws AmazonSnowballException {
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String containerId = manifest.getContainerId(coordinates.getContainerARN());

        try {
            GetObjectMetadataResult metadata = snowballDeviceIF.getObjectMetadata(new GetObjectMetadataRequest()
                    .withS3Key(coordinates.getKey())
                    .withBucketId(containerId));
            return metadata.getObjectDescription();
        } catch (SnowballServiceException | SnowballClientException e) {
            log.error("Received exception while retrieving metadata for " + arn, e);
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    /**
     * RuntimeException is caught along with decryption failures, so a bad Base64 value or missing
     * key also becomes ENCRYPTION_ERROR.
     */
    protected String generateAuthTag(StorageObjectDescription sod, long fileSize) throws AmazonSnowballException {
        try {
            // The size goes in as its decimal string, e.g. 12 becomes "12".
            AuthTag authTagObject = new AuthTag(sod.getIsFolder(), String.valueOf(fileSize), sod.getBucketId(),
                    sod.getS3Key(), sod.getIdTag());
            byte[] encryptedOk = Base64.decode(sod.getEncryptedObjectKey());
            byte[] bucketKey = Base64.decode(manifest.getContainerKey(sod.getBucketKeyId()));
            // The object key is decrypted again here instead of reusing the cached encrypter, so
            // completion works even if the cache entry has been evicted.
            byte[] objectKey = EncryptionHelper.decryptAndRemoveIv(encryptedOk, bucketKey, null);
            String authTag = authTagObject.generate(objectKey);
            return authTag;
        } catch (FrozenEncryptionException|RuntimeException e) {
            log.error("Could not create auth tag for " + sod.getS3Key(), e);
            throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR);
        }
    }
}
