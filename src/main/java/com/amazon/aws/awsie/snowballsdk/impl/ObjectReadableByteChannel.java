/*
 * Streams a decrypted byte range of a stored object by chaining one part channel after another.
 * The constructor loads the object's metadata and builds one ChunkDecrypter that holds every
 * part's key. It then finds the part that contains the start offset and opens a
 * PartReadableByteChannel positioned inside it. Each read drains the current part; when that part
 * reports end of stream, it is closed and the next part is opened at offset zero, limited to the
 * bytes still owed. The part index, the running byte count and the shared decrypter carry over
 * between reads, and isOpen and close act only on the part that is currently open.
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
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartMetadataInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * Serves the whole requested range as one channel, even though the object is stored as separately
 * encrypted parts.
 */
public class ObjectReadableByteChannel implements SnowballReadableByteChannelIF
{
    private static final Logger log = Logger.getLogger(ObjectReadableByteChannel.class);
    private final SnowballDataStore snowballDataStore;

    private ChunkDecrypter chunkDecrypter;
    private GetObjectMetadataFullResponse objectMetadata;
    private SnowballObjectInfo snowballObjectInfo;
    /**
     * Index into the part metadata list of the part being read; it only grows, one step each time
     * a part is used up.
     */
    private int currentChunkIndex;
    /**
     * Bytes handed to callers so far, used to shrink the length limit of each newly opened part.
     */
    private long bytesReadTillNow = 0L;
    private ReadableByteChannel currentChunkReadableByteChannel;
    /**
     * Upper bound on bytes this channel serves in total, shared by all the part channels it opens.
     */
    private long contentLength;

    public ObjectReadableByteChannel(final String arn, final long offsetInBytes, final long bytesRequested, final SnowballMetadataStore snowballMetadataStore, final SnowballDataStore snowballDataStore, final FrostyManifest manifest) throws
            AmazonSnowballException
    {
        super();
        this.snowballDataStore = snowballDataStore;
        initChannel(snowballMetadataStore, arn, manifest, offsetInBytes, bytesRequested);
    }

    private void initChannel(final SnowballMetadataStore snowballMetadataStore, final String arn, final FrostyManifest manifest, final long offsetInBytes, final long bytesRequested) throws
            AmazonSnowballException
    {
        try
        {
            objectMetadata = snowballMetadataStore.getMetadata(arn);
            // A negative request takes the object's full size as the limit, e.g. -1 on a 250-byte
            // object gives 250; each part channel further caps it at its own end.
            contentLength = (bytesRequested < 0L) ? objectMetadata.getSizeInBytes() : bytesRequested;
            // The decrypter has to exist before the first part channel is built, because that
            // channel asks it for the part's crypto parameters.
            chunkDecrypter = createMultipartDecrypterFromMetadata(manifest);
            currentChunkIndex = calculateStartIndex(offsetInBytes);
            // Offset measured from the start of the chosen part: with part offsets 0, 100, 200 and
            // a start offset of 150, part 1 is chosen and reading begins 50 bytes into it.
            final int offsetForCurrentPart = (int) (offsetInBytes - objectMetadata.getPartMetadataInfoList().get(currentChunkIndex).getOffset());
            currentChunkReadableByteChannel = new PartReadableByteChannel(snowballDataStore,
                                                                          chunkDecrypter,
                                                                          objectMetadata,
                                                                          currentChunkIndex,
                                                                          offsetForCurrentPart,
                                                                          contentLength);
            // Built from the same metadata and manifest, and later returned unchanged by
            // getObjectInfo.
            snowballObjectInfo = SDKUtils.getObjectInfoFromResponse(objectMetadata, manifest);
        }
        catch (final SnowballServiceException e)
        {
            // Only the not-found error code keeps its own meaning; every other service error is
            // reported as a server error.
            if (Snowball.ErrorCode.OBJECT_NOT_FOUND == e.getErrorCode())
            {
                throw new AmazonSnowballException(ErrorType.OBJECT_NOT_FOUND, e.getMessage(), e);
            }
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR, e.getMessage(), e);
        }
        catch (final FrozenEncryptionException e)
        {
            throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR, e.getMessage(), e);
        }
        catch (SnowballClientException | IOException e)
        {
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage(), e);
        }
    }


    /**
     * Reads from the current part and moves to the next part at most once per call, when the
     * current one is used up; it returns -1 only once the last part is used up. After the first
     * read it keeps reading while dst has room, and it stops at the first read that gives zero or
     * less. A call can therefore fill up to a part's end, and the crossing into the next part
     * happens at the start of the following call.
     */
    @Override
    public int read(final ByteBuffer dst) throws IOException
    {
        int bytesRead = currentChunkReadableByteChannel.read(dst);
        if (bytesRead < 0)
        {
            if (isLastChunk(currentChunkIndex))
            {
                return -1;
            }
            try
            {
                // Closing before the reference is replaced releases the used-up part's channel.
                currentChunkReadableByteChannel.close();
                ++currentChunkIndex;
                // The next part starts at its own first byte and is limited to what is still owed:
                // with contentLength 120 and 50 bytes already served, it serves at most 70.
                currentChunkReadableByteChannel = new PartReadableByteChannel(snowballDataStore, chunkDecrypter, objectMetadata, currentChunkIndex, 0, contentLength - bytesReadTillNow);
            }
            catch (final SnowballServiceException | SnowballClientException | FrozenEncryptionException e)
            {
                // Opening failures are wrapped because read may only throw IOException.
                throw new IOException(e);
            }
            bytesRead = currentChunkReadableByteChannel.read(dst);
        }
        while (dst.hasRemaining())
        {
            final int moreBytesRead = currentChunkReadableByteChannel.read(dst);
            if (moreBytesRead <= 0)
            {
                break;
            }
            bytesRead += moreBytesRead;
        }
        // Only positive counts are added, so an end-of-stream result never lowers the running
        // total.
        if (bytesRead > 0)
        {
            bytesReadTillNow += bytesRead;
        }
        return bytesRead;
    }

    @Override
    public boolean isOpen()
    {
        // Reflects only the part currently open; parts already read were closed when the channel
        // moved past them.
        return currentChunkReadableByteChannel.isOpen();
    }

    @Override
    public void close() throws IOException
    {
        currentChunkReadableByteChannel.close();
    }

    @Override
    public SnowballObjectInfo getObjectInfo()
    {
        return this.snowballObjectInfo;
    }

    /**
     * Returns the index of the last part whose start offset is at or below offsetInBytes, with
     * parts listed by ascending offset. Scanning from index 1, the first part that starts after
     * the offset means the one before it holds the offset. With offsets 0, 100, 200, an offset of
     * 99 gives 0 and 250 gives 2; a one-part list always gives 0.
     */
    private int calculateStartIndex(final long offsetInBytes)
    {
        int chunk = 1;
        final List<PartMetadataInfo> partInfoList = objectMetadata.getPartMetadataInfoList();
        for (chunk = 1; chunk < partInfoList.size(); ++chunk)
        {
            if (offsetInBytes < partInfoList.get(chunk).getOffset())
            {
                return chunk - 1;
            }
        }
        return partInfoList.size() - 1;
    }

    private boolean isLastChunk(final int chunkIndex)
    {
        // Uses the chunk count stored in the metadata, not the size of the part list.
        return chunkIndex >= objectMetadata.getNumberOfChunks() - 1;
    }

    /**
     * Keys are decoded in list order, so position i holds chunk i's key; PartReadableByteChannel
     * later passes the same chunk index to getCryptoParameters.
     */
    private ChunkDecrypter createMultipartDecrypterFromMetadata(final FrostyManifest manifest) throws FrozenEncryptionException
    {
        final List<byte[]> encryptedChunkKeys = new ArrayList<>(objectMetadata.getPartMetadataInfoList().size());

        // Store the decoded keys by chunk order
        for (int chunkIndex = 0; chunkIndex < objectMetadata.getPartMetadataInfoList().size(); ++chunkIndex) {
            encryptedChunkKeys.add(chunkIndex, Base64.decode(objectMetadata.getPartMetadataInfoList().get(chunkIndex).getEncryptionKey()));
        }

        return new ChunkDecrypter(manifest, "",
                objectMetadata.getBucketKeyId(),
                objectMetadata.getEncryptedObjectKey(),
                encryptedChunkKeys);
    }
}
