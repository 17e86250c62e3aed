/*
 * Reads one object back from the Snowball stores as a channel that starts at a requested byte
 * offset. The constructor loads the object's metadata, builds its object info and a decrypter from
 * the per-part keys, then picks the part holding the offset and discards the bytes before it
 * through the base class. After that the base class drives reading: each readNextChunk call
 * fetches the next part from the data store, decrypts it with that part's key, and advances the
 * part index and the fetched-byte count that the base class compares with the object's size.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.frozen.crypto.ChunkDecrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartMetadataInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * Used to create a byte channel over which object data corresponding to an object stored
 * in an Snowball can be read.
 */
public class SnowballReadableByteChannelImpl extends SnowballReadableByteChannelBase {

    private static final Logger log  = Logger.getLogger(SnowballReadableByteChannelImpl.class);

    private final FrostyManifest manifest;
    private final SnowballDataStore snowballDataStore;
    private final GetObjectMetadataFullResponse objectMetadata;
    private final SnowballObjectInfo snowballObjectInfo;
    /**
     * Zero-based index of the next part to fetch; readNextChunk uses it to pick the part, its
     * storage location and its key, then advances it.
     */
    private int currentChunkIndex;
    private final String arn;
    private final ChunkDecrypter chunkDecrypter;
    private final long offsetInBytes;

    /**
     * A reader that downloads the object with the given arn from Snowball, starting at the given offset.
     * @param arn
     *         The arn of the object to be downloaded from Snowball. Also known as ID.
     * @throws AmazonSnowballException
     */
    public SnowballReadableByteChannelImpl(
            String arn,
            long offsetInBytes,
            SnowballMetadataStore snowballMetadataStore,
            SnowballDataStore snowballDataStore,
            FrostyManifest manifest
    ) throws AmazonSnowballException {
        super( arn );
        this.snowballDataStore = snowballDataStore;
        this.arn = arn;
        this.manifest = manifest;

        try {
            this.objectMetadata = snowballMetadataStore.getMetadata( arn );
        } catch ( SnowballServiceException | SnowballClientException e) {
            log.error(e);
            // A missing object is reported as OBJECT_NOT_FOUND; every other store failure becomes
            // INTERNAL_ERROR carrying the original message.
            if( e instanceof SnowballServiceException && Snowball.ErrorCode.OBJECT_NOT_FOUND.equals(((SnowballServiceException)e).getErrorCode()) ) {
                throw new AmazonSnowballException( ErrorType.OBJECT_NOT_FOUND );
            } else {
                throw new AmazonSnowballException( ErrorType.INTERNAL_ERROR, e.getMessage());
            }
        }

        this.snowballObjectInfo = SDKUtils.getObjectInfoFromResponse(this.objectMetadata, this.manifest);

        this.chunkDecrypter = createMultipartDecrypterFromMetadata();

        // These steps must come after the metadata and decrypter setup and stay in this order:
        // calculateStartIndex reads offsetInBytes, and the final skip fetches and decrypts parts
        // through readNextChunk.
        this.offsetInBytes = offsetInBytes;
        this.currentChunkIndex = calculateStartIndex();
        // Seeds the fetched-byte count with the start part's offset, as though all earlier parts
        // had been read, so the skip only discards bytes inside the starting part.
        totalBytesBufferedFromSnowball = objectMetadata.getPartMetadataInfoList().get( this.currentChunkIndex ).getOffset();
        super.readBytesWithChunkToAlignOffset(offsetInBytes);
    }

    /**
     * Returns the part just before the first part, from index 1 on, whose start offset is at or
     * after the requested offset, or the last part if there is none. With parts at 0, 100 and 200,
     * an offset of 150 yields part 1 and 50 skipped bytes, 100 yields part 0 and 100 skipped
     * bytes, and 250 yields part 2. The search assumes offsets ascend with index.
     */
    private int calculateStartIndex() {
        List<PartMetadataInfo> partInfoList = objectMetadata.getPartMetadataInfoList();

        for( int chunk = 1; chunk < partInfoList.size(); ++chunk ){
            if( offsetInBytes <= partInfoList.get(chunk).getOffset() ){
                return chunk-1;
            }
        }
        return partInfoList.size() - 1;
    }

    /**
     * @return
     *         The object info for the object being read via this channel.
     */
    @Override
    public SnowballObjectInfo getObjectInfo(){
        return this.snowballObjectInfo;
    }


    /**
     * @return The number of bytes expected from Snowball for this object.
     */
    @Override
    protected long getExpectedLength() { return this.objectMetadata.getSizeInBytes(); }

    /**
     * Do not call this method unless isOpen returns true. Read the next chunk from Snowball.
     * @return A byte array holding the data portion of the chunk read.
     * @throws IOException
     */
    @Override
    protected byte[] readNextChunk() throws IOException {
        String storageLocationForPart = null;
        byte[] chunkData;
        try{
            log.debug("Reading chunk " + currentChunkIndex + " of " + arn);
            PartMetadataInfo partInfo = objectMetadata.getPartMetadataInfoList().get(currentChunkIndex);
            // The storage location takes a one-based part number, hence the plus one on the
            // zero-based index.
            storageLocationForPart = SDKUtils.getStorageLocationForPart(partInfo.getVolumeId(), partInfo.getSubVolumeId(), objectMetadata.getInternalPath(), currentChunkIndex + 1);
            ByteBuffer data = snowballDataStore.getData( storageLocationForPart );
            // Decryption must happen before the index is advanced, since getDecryptedData picks
            // the key by currentChunkIndex.
            chunkData = getDecryptedData(data.array());
        } catch(SnowballServiceException | SnowballClientException | FrozenEncryptionException e ){
            // storageLocationForPart is still null here if the failure came before the location
            // was computed.
            String message = "Could not get data for chunk " + currentChunkIndex + " of " + arn + " at " + storageLocationForPart + ", objectMetadata " + this.objectMetadata;
            log.error(message, e);
            throw new IOException(message, e);
        }

        ++currentChunkIndex;
        // Adds the decrypted length, so the decrypted part sizes are what the base class sums
        // against getSizeInBytes.
        totalBytesBufferedFromSnowball += chunkData.length;

        return chunkData;
    }

    /**
     * Decrypts the data of the current chunk.
     * @param encryptedData
     * @return
     * @throws FrozenEncryptionException
     */
    byte[] getDecryptedData(byte[] encryptedData) throws FrozenEncryptionException {
        return chunkDecrypter.decryptDataMultipartUpload(encryptedData, currentChunkIndex);
    }

    private ChunkDecrypter createMultipartDecrypterFromMetadata() throws AmazonSnowballException {
        // Base64-decodes each part's encryption key into a list whose position matches the part
        // index, the same index later passed to decryptDataMultipartUpload.
        List<byte[]> encryptedChunkKeys = new ArrayList<>(this.objectMetadata.getPartMetadataInfoList().size());
        for( int chunkIndex = 0; chunkIndex < this.objectMetadata.getPartMetadataInfoList().size(); ++chunkIndex ){
            encryptedChunkKeys.add( chunkIndex, Base64.decode(
                    this.objectMetadata.getPartMetadataInfoList().get(chunkIndex).getEncryptionKey()
            ));
        }

        try {
            return new ChunkDecrypter(this.manifest, "", this.objectMetadata.getBucketKeyId(), this.objectMetadata.getEncryptedObjectKey(), encryptedChunkKeys);
        } catch (FrozenEncryptionException e) {
            log.error("There was an unexpected problem creating the ChunkDecrypter", e );
            throw new AmazonSnowballException( ErrorType.INTERNAL_ERROR );
        }
    }
}
