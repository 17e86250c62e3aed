/*
 * Reads one stored part of an object by fetching only the encrypted bytes that cover a requested
 * plaintext range, and exposes them decrypted as a channel. The constructor works out the part's
 * size from neighbouring part offsets. createDecryptedDataChannel then requests the 16-byte IV
 * plus the encrypted windows that span the range and derives crypto parameters for the part. It
 * decrypts either window by window or as one GCM stream, skips the plaintext before the requested
 * offset and caps the result at the requested length. The window helpers turn plaintext positions
 * into encrypted byte positions, and read, isOpen and close all delegate to the resulting channel.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.frozen.crypto.ChunkDecrypter;
import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.GCMDecryptedInputStream;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.util.LimitedReadableByteChannel;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.awsie.snowballsdk.encryption.WindowBasedAesGcmOneKeyPerPartEncryptionStrategy;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartMetadataInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

class PartReadableByteChannel implements ReadableByteChannel
{
    private static final Logger log = Logger.getLogger(PartReadableByteChannel.class);
    /**
     * Plaintext size of this part in bytes, used to size the final window, which may be shorter
     * than the rest.
     */
    private final int partSize;
    private final GetObjectMetadataFullResponse objectMetadata;
    private final ChunkDecrypter chunkDecrypter;
    private final SnowballDataStore snowballDataStore;
    private final ReadableByteChannel decryptedReadableByteChannel;
    private final ObjectInternalMetadata objectInternalMetadata;


    /**
     * offset is a plaintext position inside this part, and length is the most the caller still
     * wants; the channel serves the smaller of length and the bytes left in the part. For a
     * 100-byte part, offset 50 and length 1000, it serves 50 bytes.
     */
    PartReadableByteChannel(final SnowballDataStore snowballDataStore, final ChunkDecrypter chunkDecrypter, final GetObjectMetadataFullResponse objectMetadata, final int chunkIndex, final int offset, final long length)
            throws SnowballServiceException, IOException, FrozenEncryptionException, SnowballClientException
    {
        super();
        this.chunkDecrypter = chunkDecrypter;
        this.snowballDataStore = snowballDataStore;
        this.objectMetadata = objectMetadata;
        // Parsed before the part size and window size are computed, since
        // getWindowSizeForEncryption reads from it.
        this.objectInternalMetadata = ObjectInternalMetadata.fromMap(this.objectMetadata.getInternalMetadata());
        partSize = getPartSize(chunkIndex);
        decryptedReadableByteChannel = createDecryptedDataChannel(chunkIndex,
                                                                  offset,
                                                                  (int) Math.min(getPartSize(chunkIndex) - offset, length));
    }

    /**
     * Requests the IV range and, when length is positive, the encrypted window range. It reads the
     * IV, builds a decrypting channel, drops the plaintext before offset and returns a channel
     * limited to length bytes.
     */
    private ReadableByteChannel createDecryptedDataChannel(final int chunkIndex, final int offset, final int length) throws FrozenEncryptionException, IOException, SnowballServiceException,
            SnowballClientException
    {
        final PartMetadataInfo partInfo = objectMetadata.getPartMetadataInfoList().get(chunkIndex);
        // Storage locations number parts from one, hence chunkIndex + 1.
        final String chunkLocation = SDKUtils.getStorageLocationForPart(partInfo.getVolumeId(), partInfo.getSubVolumeId(), objectMetadata.getInternalPath(), chunkIndex + 1);
        int windowSize = getWindowSizeForEncryption(chunkIndex);
        final List<Snowball.DataRequestHeader.Range> byteRanges = new ArrayList<>();
        // The first 16 bytes of the part hold the IV; each window carries 16 bytes of overhead
        byteRanges.add(Snowball.DataRequestHeader.Range.newBuilder().setStart(0L).setEnd(16L).build());
        // With nothing to read, only the IV range is requested.
        if (length > 0)
        {
            // With 64-byte windows, a 150-byte part, offset 70 and length 50, the first byte lies
            // in window 1, so the range starts at 16 + 1 * (64 + 16) = 96; the last byte, 119, is
            // also in window 1, so the range ends at 16 + 2 * 80 = 176.
            final int encryptedDataStartIndex = getEncryptedWindowStartByteIndex(16, offset, windowSize, 16);
            final int encryptedDataEndIndex = getEncryptedWindowEnd(16, offset + length - 1, windowSize, 16);

            byteRanges.add(Snowball.DataRequestHeader.Range.newBuilder().setStart((long) encryptedDataStartIndex).setEnd((long) encryptedDataEndIndex).build());
        }
        final ReadableByteChannel encryptedDataReadableByteChannel = snowballDataStore.getReadableChannel(chunkLocation, byteRanges);
        try
        {
        final ByteBuffer ivBytes = ByteBuffer.allocate(16);
        // The IV comes first in the requested stream and is needed to build the crypto parameters,
        // so it is read in full before any decryption.
        ChannelUtils.readFully(encryptedDataReadableByteChannel, ivBytes);
        final CryptoParameters cryptoParameters = chunkDecrypter.getCryptoParameters(chunkIndex, ivBytes.array());

        final ReadableByteChannel readableByteChannel;
        // Objects stored with a window size are decrypted per window; without one the whole part
        // is a single GCM stream, which matches a window equal to the part size.
        if (objectInternalMetadata.hasEncryptionWindowSize())
        {
            readableByteChannel = new WindowBasedAesGcmOneKeyPerPartEncryptionStrategy(cryptoParameters, windowSize).getChannel(encryptedDataReadableByteChannel);
        }
        else {
            readableByteChannel = Channels.newChannel(new GCMDecryptedInputStream(Channels.newInputStream(encryptedDataReadableByteChannel), cryptoParameters));
        }

        // Decryption starts at the beginning of the window holding offset, so the earlier bytes of
        // that window are dropped: offset 70 with 64-byte windows drops 6 bytes. With no stored
        // window size the window is the whole part, and all offset bytes are dropped.
        final int numberOfBytesToDiscardAtStart = offset - getDecryptedWindowIndexForByte(offset, windowSize) * windowSize;
        if (numberOfBytesToDiscardAtStart > 0)
        {
            ChannelUtils.discardNBytes(readableByteChannel, numberOfBytesToDiscardAtStart);
        }
        // The limit stops the caller at the end of the requested range, even though the last
        // window decrypts past it.
        return new LimitedReadableByteChannel(readableByteChannel, length);
        }
        catch (final Throwable e)
        {
            try
            {
                encryptedDataReadableByteChannel.close();
            }
            catch (final IOException closeException)
            {
                e.addSuppressed(closeException);
            }
            throw e;
        }
    }

    private int getDecryptedWindowIndexForByte(final int byteIndex, final int windowSize)
    {
        // A zero window size puts every byte in window 0 instead of dividing by zero.
        if (windowSize == 0)
        {
            return 0;
        }
        return byteIndex / windowSize;
    }

    private int getEncryptedWindowStartByteIndex(final int encryptedDataStartIndex, final int byteIndex, final int windowSize, final int encryptionOverheadPerWindow)
    {
        final int windowIndex = getDecryptedWindowIndexForByte(byteIndex, windowSize);
        return getWindowStartByteIndex(encryptedDataStartIndex, windowIndex, windowSize, encryptionOverheadPerWindow);
    }

    private int getEncryptedWindowEnd(final int encryptedDataStartIndex, final int byteIndex, final int windowSize, final int encryptionOverheadPerWindow)
    {
        final int windowIndex = getDecryptedWindowIndexForByte(byteIndex, windowSize);
        return getWindowEndIndex(encryptedDataStartIndex, windowIndex, windowSize, encryptionOverheadPerWindow);
    }

    /**
     * After the leading IV, each encrypted window takes windowSize plus overhead bytes, so window
     * n starts at base + n * (windowSize + overhead).
     */
    private int getWindowStartByteIndex(final int encryptedDataStartIndex, final int windowIndex, final int windowSize, final int encryptionOverheadPerWindow)
    {
        return encryptedDataStartIndex + windowIndex * (windowSize + encryptionOverheadPerWindow);
    }

    /**
     * Every window except the last is full. When the part size is not a multiple of the window
     * size, the last window holds only the remainder plus its overhead. For a 150-byte part with
     * 64-byte windows there are 3 windows and the last holds 22 bytes, so it ends at 16 + 2 * 80 +
     * 22 + 16 = 214.
     */
    private int getWindowEndIndex(final int encryptedDataStartIndex, final int windowIndex, final int windowSize, final int encryptionOverheadPerWindow)
    {
        final int totalNumOfWindows = (partSize + windowSize - 1) / windowSize;
        final int extraBytesInLastWindow = partSize % windowSize;
        if (windowIndex == totalNumOfWindows - 1 && extraBytesInLastWindow != 0)
        {
            return encryptedDataStartIndex + windowIndex * (windowSize + encryptionOverheadPerWindow) + extraBytesInLastWindow + encryptionOverheadPerWindow;
        }
        return encryptedDataStartIndex + (windowIndex + 1) * (windowSize + encryptionOverheadPerWindow);
    }

    /**
     * A non-positive stored window size falls back to the part size, so the window helpers treat
     * the whole part as window 0.
     */
    private int getWindowSizeForEncryption(final int chunkIndex)
    {
        int windowSize = objectInternalMetadata.getEncryptionWindowSize();
        if (windowSize <= 0) {
            // If part is being encrypted as one, then window size = part size
            windowSize = getPartSize(chunkIndex);
        }
        return windowSize;
    }

    @Override
    public int read(final ByteBuffer dst) throws IOException
    {
        return decryptedReadableByteChannel.read(dst);
    }

    @Override
    public boolean isOpen()
    {
        return decryptedReadableByteChannel.isOpen();
    }

    @Override
    public void close() throws IOException
    {
        decryptedReadableByteChannel.close();
    }

    private boolean isLastChunk(final int chunkIndex)
    {
        return chunkIndex >= objectMetadata.getNumberOfChunks() - 1;
    }

    /**
     * Part sizes are not stored; each one is the distance to the next part's offset, and the last
     * part runs to the object's end. With offsets 0, 100, 200 and a 250-byte object, the parts are
     * 100, 100 and 50 bytes.
     */
    private int getPartSize(final int chunkIndex)
    {
        if (isLastChunk(chunkIndex))
        {
            return (int) (objectMetadata.getSizeInBytes() - objectMetadata.getPartMetadataInfoList().get(chunkIndex).getOffset());
        }
        return (int) (objectMetadata.getPartMetadataInfoList().get(chunkIndex + 1).getOffset() - objectMetadata.getPartMetadataInfoList().get(chunkIndex).getOffset());
    }
}
