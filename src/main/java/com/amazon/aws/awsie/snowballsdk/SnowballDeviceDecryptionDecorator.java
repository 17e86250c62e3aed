package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.ChunkDecrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.api.SnowballRelayAbs;
import com.amazon.aws.awsie.snowball.exceptions.RequestCheckerException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballUnmarshallException;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.ObjectMetaAndChunkKeyUpdater;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/** SnowballDeviceDecorator for decrypting data stored on Snowball.
*   It is a wrapper around the SnowballDeviceIF.
*   When data is requested from Snowball, the SnowballDeviceDecorator will
*   first request the encrypted data from the underlying Snowball device
*   when getChunk is called.
*   The encrypted data is then decrypted using the ChunkDecrypter, and then
*   returned wrapped in a GetChunkResult to the original caller.
*/
public class SnowballDeviceDecryptionDecorator extends SnowballRelayAbs {

    private static final Logger log = Logger.getLogger(SnowballDeviceDecryptionDecorator.class);

    private final FrostyManifest manifest;
    private final SnowballDeviceIF source;
    private final String arn;
    private final String containerId;
    private final String key;
    private final ChunkDecrypter chunkDecyrptor;
    /**
     * Decides, for the whole life of this decorator, which decryption call getChunk uses.
     */
    private final boolean isMultipartUpload;

    /** SnowballDeviceDecryptionDecorator.
     * @param manifest FrostyManifest used for creating the ChunkDecrypter
     * @param source Snowball device used for getting the encrypted data
     * @param arn target of the object that will be decrypted
     * @param sod response of the describeObject command for the given object.
     * @throws AmazonSnowballException there is a problem retrieving metadata from the given object or creating the decrypter
     */
    public SnowballDeviceDecryptionDecorator(FrostyManifest manifest, SnowballDeviceIF source, String arn, StorageObjectDescription sod) throws AmazonSnowballException {
        // Bound to a single object. The container ID and key found here are the only ones getChunk
        // accepts.
        super(source);
        this.manifest = manifest;
        this.source = source;
        this.arn = arn;

        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        this.containerId = this.manifest.getContainerId(coordinates.getContainerARN());
        this.key = coordinates.getKey();

        // Folders are rejected before any decrypter is built.
        if (sod.getIsFolder()) {
            throw new AmazonSnowballException(ErrorType.KEY_IS_A_FOLDER);
        }

        this.isMultipartUpload = sod.isMultipart();

        // Multipart objects carry their encrypted chunk keys in the chunk metadata. Single-part
        // objects get them through ObjectMetaAndChunkKeyUpdater.
        if (this.isMultipartUpload) {
            this.chunkDecyrptor = createMultipartDecrypterFromMetadata(sod);
        } else {
            this.chunkDecyrptor = createDecrypterFromMetadata(sod);
        }
    }

    /**
     * For the specific key that was provided when the decorator was created,
     * fetch the encrypted data from the provided SnowballDeviceIF,
     * decrypt the data, and return it to the original caller.
     * @param getChunkRequest for the desired chunk of the object.
     * @param ch Snowball channel to which the request belongs.
     * @return the requested chunk's data.
     * @throws SnowballServiceException for failure return from Snowball.
     * @throws SnowballClientException if the underlying client fails or the chunk cannot be decrypted.
     */
    @Override
    public GetChunkResult getChunk(GetChunkRequest getChunkRequest, SnowballChannel ch)
        throws SnowballServiceException, SnowballClientException {
        // A request for a different key or bucket fails with RuntimeException, not a Snowball
        // exception, so callers catching only the declared exceptions will not catch it.
        if (!getChunkRequest.getS3Key().equals(this.key)) {
            throw new RuntimeException("Requested s3 key " + getChunkRequest.getS3Key() + " incompatible"
                + " with the SnowballDeviceDecryptionDecorator initialized with " + this.arn);
        }
        if (!getChunkRequest.getBucketId().equals(this.containerId)) {
            throw new RuntimeException("Requested bucketId " + getChunkRequest.getBucketId() + " incompatible"
                + " with the SnowballDeviceDecryptionDecorator initialized with " + this.arn);
        }

        try {
            GetChunkResult encryptedChunk = this.source.getChunk(getChunkRequest, ch);
            byte[] encryptedData = encryptedChunk.getData();
            // The request's chunk index picks the chunk key, so it must match the index of the
            // encrypted data returned.
            int chunkIndex = getChunkRequest.getChunkIndex();
            byte[] rawData;
            if (this.isMultipartUpload) {
                rawData = this.chunkDecyrptor.decryptDataMultipartUpload(encryptedData, chunkIndex);
            } else {
                rawData = this.chunkDecyrptor.decrypt(encryptedData, chunkIndex);
            }

            // The new result carries only the index, bucket, key and decrypted data. Nothing else
            // from the encrypted result is copied.
            GetChunkResult decryptedChunkResult = new GetChunkResult().withChunkIndex(chunkIndex)
                                                                      .withBucketId(this.containerId)
                                                                      .withS3Key(this.key)
                                                                      .withData(rawData);
            return decryptedChunkResult;
        } catch (FrozenEncryptionException fee) {
            log.error("There was an unexpected problem decrypting the chunk", fee);
            throw new SnowballClientException(fee);
        }
    }

    /**
     * Builds a decrypter for a single-part object. The chunk keys are read only after
     * prepareMetadata has run, and every failure becomes CORRUPTED_DECRYPTER.
     */
    private ChunkDecrypter createDecrypterFromMetadata(StorageObjectDescription metadata) throws AmazonSnowballException {
        ObjectMetaAndChunkKeyUpdater objectMetaAndChunkKeyUpdater = new ObjectMetaAndChunkKeyUpdater(this.source,
                                                                             this.manifest,
                                                                             metadata.getSizeInBytes(),
                                                                             metadata);
        try {
            objectMetaAndChunkKeyUpdater.prepareMetadata();
            List<byte[]> encryptedChunkKeys = objectMetaAndChunkKeyUpdater.getEncryptedChunkKeys();
            ChunkDecrypter decrypter = new ChunkDecrypter(this.manifest,
                     metadata.getIdTag(),
                     metadata.getBucketKeyId(),
                     metadata.getEncryptedObjectKey(),
                     encryptedChunkKeys);

            return decrypter;
        } catch (RequestCheckerException | SnowballUnmarshallException | InterruptedException
                 | SnowballServiceException | SnowballClientException | FrozenEncryptionException ex) {
            log.error("There was an unexpected problem creating the ChunkDecrypter", ex);
            throw new AmazonSnowballException(ErrorType.CORRUPTED_DECRYPTER, ex.getMessage(), ex);
        }
    }

    private ChunkDecrypter createMultipartDecrypterFromMetadata(StorageObjectDescription metadata)
        throws AmazonSnowballException {
        // For multipart uploads the encrypted chunk keys are taken from the chunk metadata.
        Map<Long, ChunkMetadata> chunkMetadataMap = metadata.getChunkMetadataMap();
        // List position i holds the key for chunk i. Keys 0 to n-1 must all be in the map, and
        // add(index, ...) appends because the list size always equals the index.
        List<byte[]> encryptedChunkKeys = new ArrayList<>(chunkMetadataMap.size());
        for (int chunkIndex = 0; chunkIndex < chunkMetadataMap.size(); chunkIndex++) {
            encryptedChunkKeys.add(chunkIndex, chunkMetadataMap.get((long) chunkIndex).getEncryptedChunkKey());
        }

        try {
            ChunkDecrypter decrypter = new ChunkDecrypter(this.manifest,
                    metadata.getIdTag(),
                    metadata.getBucketKeyId(),
                    metadata.getEncryptedObjectKey(),
                    encryptedChunkKeys);

            return decrypter;
        } catch (FrozenEncryptionException ex) {
            log.error("There was an unexpected problem creating the ChunkDecrypter", ex);
            // Creation failures for multipart objects are reported with their own error type,
            // CORRUPTED_MULTIPART_DECRYPTER.
            throw new AmazonSnowballException(ErrorType.CORRUPTED_MULTIPART_DECRYPTER, ex.getMessage(), ex);
        }
    }
}
