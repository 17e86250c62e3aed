/*
 * Encrypts each chunk on the client before handing it to the wrapped Snowball device. The
 * constructor turns the ARN into a container ID, via the manifest, and an object key. The first
 * putChunkData call builds a ChunkEncrypter from that object's metadata on the device, and later
 * chunks reuse it. Encryption and setup failures are logged and rethrown as
 * SnowballClientException.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.ChunkEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.api.SnowballRelayAbs;
import com.amazon.aws.awsie.snowball.exceptions.RequestCheckerException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballUnmarshallException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.ObjectMetaAndChunkKeyUpdater;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;

import java.nio.ByteBuffer;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A decorator for a SnowballDeviceIF which adds client side encryption. The only method actually implemented is
 * {@link #putChunkData(com.amazon.aws.awsie.snowball.model.PutChunkRequest, com.amazon.aws.awsie.snowball.netty.SnowballChannel)}.
 * All others are delegated to the provided SnowballDevice directly.
 */
public class SnowballDeviceEncryptionDecorator extends SnowballRelayAbs
{
    private final FrostyManifest manifest;
    private final SnowballDeviceIF destination;
    private final String arn;
    private final String containerId;
    private final String key;
    /**
     * Stays null until the first chunk is encrypted, and stays null if creating the encrypter
     * fails, so the next call tries again.
     */
    private ChunkEncrypter chunkEncrypter = null;
    private static Logger log = Logger.getLogger(AmazonSnowball.class);


    /**
     * Creates an instance of this class.
     *
     * @param manifest manifest used to set up the encryption.
     * @param destination SnowballDevice this class is decorating.
     * @param arn ARN of what's being uploaded or downloaded.
     * @throws AmazonSnowballException if the provided arn is invalid.
     */
    public SnowballDeviceEncryptionDecorator(FrostyManifest manifest, SnowballDeviceIF destination, String arn)
            throws AmazonSnowballException
    {
        super(destination);
        this.manifest = manifest;
        this.destination = destination;
        this.arn = arn;

        // The container ID and key worked out here are the only inputs to the metadata lookup that
        // builds the encrypter, so an ARN the manifest cannot map breaks every later upload.
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        this.containerId = manifest.getContainerId(coordinates.getContainerARN());
        this.key = coordinates.getKey();
    }



    @Override
    public void putChunkData(PutChunkRequest req, SnowballChannel ch)
            throws SnowballClientException, SnowballServiceException
    {
        // First step, encrypt the chunk:
        int chunkIndex = req.getChunkIndex();
        try
        {
            ByteBuffer rawChunk = req.getChunkDataBuffer();
            // The output buffer's size is a fixed constant plus the destination's padding bytes,
            // so chunks whose encrypted form is larger than that will not fit.
            ByteBuffer encryptedChunk = ByteBuffer.allocateDirect(1048608 +
                        destination.getPaddingBytes());
            // The chunk index is passed so each chunk is encrypted under its own position, and the
            // index is copied unchanged into the outgoing request.
            getChunkEncrypter().encrypt(rawChunk, encryptedChunk, chunkIndex);
            // Sets position to zero and the limit to the end of what encrypt wrote, so the
            // destination reads only the encrypted bytes.
            encryptedChunk.flip();

            // Builds a new request rather than changing the caller's, copying only index, bucket,
            // checksum, auth tag and S3 key around the encrypted buffer.
            PutChunkRequest encryptedChunkReq = new PutChunkRequest()
                .withChunkDataBuffer(encryptedChunk)
                .withChunkIndex(req.getChunkIndex())
                .withBucketId(req.getBucketId())
                .withChecksum(req.getChecksum())
                .withNewAuthTag(req.getNewAuthTag())
                .withS3Key(req.getS3Key());

            destination.putChunkData(encryptedChunkReq, ch);
        }
        catch (FrozenEncryptionException e)
        {
            log.error("There was an unexpected problem encrypting chunk " + chunkIndex + " of " + arn, e);
            throw new SnowballClientException(e);
        }

    }

    /**
     * Builds the encrypter on first use, which costs a metadata round trip to the device, and
     * returns the same instance after that.
     */
    private ChunkEncrypter getChunkEncrypter()
            throws SnowballClientException
    {
        if (chunkEncrypter == null)
        {
            chunkEncrypter = createChunkEncrypter();
        }
        return chunkEncrypter;
    }

    private ChunkEncrypter createChunkEncrypter()
            throws SnowballClientException
    {
        // Looks up the object by the container ID and key worked out in the constructor, not by
        // the bucket in the chunk request.
        GetObjectMetadataRequest metadataRequest = new GetObjectMetadataRequest()
                .withBucketId(containerId)
                .withS3Key(key);
        try
        {
            GetObjectMetadataResult metadata = destination.getObjectMetadata(metadataRequest);
            StorageObjectDescription storageObjectDescription = metadata.getObjectDescription();
            return createEncrypterFromMetadata(storageObjectDescription);
        }
        catch (SnowballServiceException|SnowballClientException e)
        {
            log.error("There was an unexpected problem creating the ChunkEncrypter", e);
            throw new SnowballClientException(e);
        }
    }

    private ChunkEncrypter createEncrypterFromMetadata(StorageObjectDescription metadata)
            throws SnowballClientException
    {
        // The object's size and description from the device drive the metadata preparation and the
        // encrypted chunk keys.
        ObjectMetaAndChunkKeyUpdater objectMetaAndChunkKeyUpdater = new ObjectMetaAndChunkKeyUpdater(
                destination,
                manifest,
                metadata.getSizeInBytes(),
                metadata);
        try
        {
            // Must run before getEncryptedChunkKeys, whose list is passed straight into the
            // encrypter.
            objectMetaAndChunkKeyUpdater.prepareMetadata();
            List<byte[]> encryptedChunkKeys = objectMetaAndChunkKeyUpdater.getEncryptedChunkKeys();

            // The encrypter combines the manifest with the object's ID tag, bucket key ID,
            // encrypted object key and the per-chunk keys.
            ChunkEncrypter encrypter = new ChunkEncrypter(manifest,
                    metadata.getIdTag(),
                    metadata.getBucketKeyId(),
                    metadata.getEncryptedObjectKey(),
                    encryptedChunkKeys);
            return encrypter;
        }
        catch (RequestCheckerException | SnowballUnmarshallException | InterruptedException | SnowballServiceException |
                SnowballClientException | FrozenEncryptionException e)
        {
            // Wrapping an InterruptedException would lose the thread's interrupt status, so it is
            // set again before rethrowing.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            log.error("There was an unexpected problem creating the ChunkEncrypter", e);
            throw new SnowballClientException(e);
        }

    }
}
