/*
 * Streams one part of a multipart upload into Snowball storage, encrypting it and taking an MD5
 * checksum on the way. The constructor looks up the upload's cached info and, for chunk-placed
 * uploads, picks a volume placement. It then opens a data channel sized for the encrypted part,
 * writes the IV to it, and stacks a 1 MiB buffer, an AES-GCM encryption stream (windowed when the
 * object metadata has a window size) and an MD5 digest stream on top. Callers write plaintext
 * through write(), then call close(), which flushes the stack, checks the checksum, removes stale
 * data and records the part's metadata.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.GCMEncryptedOutputStream;
import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.amazon.aws.awsie.snowballsdk.encryption.WindowBasedAesGcmOneKeyPerPartEncryptionStrategy;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.utility.BufferedWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.utility.EncryptedDataStorageHelper;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.PartUploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadPartMetadataRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutionException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

public class PartWritableByteChannelImpl
        implements PartWritableByteChannel
{
    private static final Logger log = Logger.getLogger(PartWritableByteChannelImpl.class);

    private final SnowballMetadataStore snowballMetadataStore;
    private final SnowballDataStore snowballDataStore;
    private final UploadPartAsStreamRequest uploadPartAsStreamRequest;
    private final EncryptedDataStorageHelper encryptedDataStorageHelper;
    private final DigestOutputStream digestOutputStream;
    /**
     * Bottom of the stream stack: the IV is written straight to it, and the constructor closes it
     * directly if building the rest of the stack fails.
     */
    private DataWritableByteChannel dataWritableByteChannel;
    private final ObjectInternalMetadata objectInternalMetadata;
    private final CryptoParameters cryptoParameters;
    /**
     * Null when the upload is not placed by chunk; the storage path then comes from the upload's
     * internal path rather than a volume and sub-volume.
     */
    private final PlacementDecider.Placement placement;
    private final UploadInfo uploadInfo;
    private final String uploadId;

    /**
     * Becomes true only as the constructor's last step and false right after the streams are
     * closed; the in-memory fallback channel reads it to decide whether to store its data.
     */
    private volatile boolean isOpen;
    /**
     * Filled on the first read after close and reused, because MessageDigest.digest() resets the
     * digest, so a second call would return the hash of no input.
     */
    private byte[] checksumBytes;
    /**
     * 1 << 20 = 1,048,576 bytes buffered between the encryption stream and the data channel.
     */
    private static final int STREAM_BUFFER_SIZE = 1 << 20;

    public PartWritableByteChannelImpl(final SnowballMetadataStore metadataStore,
            final SnowballDataStore snowballDataStore,
            final PlacementDecider placementDecider,
            final UploadPartAsStreamRequest uploadPartAsStreamRequest,
            final EncryptedDataStorageHelper encryptedDataStorageHelper)
            throws AmazonSnowballException
    {
        this.snowballMetadataStore = metadataStore;
        this.snowballDataStore = snowballDataStore;
        this.uploadPartAsStreamRequest = uploadPartAsStreamRequest;
        this.encryptedDataStorageHelper = encryptedDataStorageHelper;
        // Set to false in either catch so the finally block closes whatever was opened before the
        // failure.
        boolean channelCreationSuccessful = true;
        OutputStream encryptionOutputStream = null;
        try {
            uploadId = uploadPartAsStreamRequest.getUploadId();
            uploadInfo = encryptedDataStorageHelper.getUploadInfoCache().get(uploadId);
            this.objectInternalMetadata = ObjectInternalMetadata.fromMap(uploadInfo.getInternalMetadata());
            // Placement is chosen before the data channel is opened because
            // getDataWritableByteChannel builds its volume and path from it.
            if (SDKUtils.placedByChunk(uploadInfo)) {
                this.placement = placementDecider.getPlacementForChunk(uploadPartAsStreamRequest.getSizeInBytes(), uploadId);
            }
            else {
                this.placement = null;
            }

            // Needs uploadInfo and objectInternalMetadata already set, since the path uses the
            // upload id and the channel size uses the window size.
            this.dataWritableByteChannel = getDataWritableByteChannel();

            // Parts are numbered from 1 in the request but indexed from 0 for crypto parameters
            // and part metadata; storage paths use the 1-based number.
            this.cryptoParameters = encryptedDataStorageHelper.getCryptoParameters(
                    uploadId,
                    uploadPartAsStreamRequest.getPartNum() - 1);

            // The IV goes to the data channel unencrypted and unbuffered, ahead of any ciphertext;
            // it is the extra 16 bytes counted in the channel size.
            ChannelUtils.writeFully(this.dataWritableByteChannel, ByteBuffer.wrap(this.cryptoParameters.getIv()));

            final BufferedWritableByteChannel bufferedChannel = new BufferedWritableByteChannel(
                    this.dataWritableByteChannel, STREAM_BUFFER_SIZE);

            if (this.objectInternalMetadata.hasEncryptionWindowSize()) {

                encryptionOutputStream = Channels.newOutputStream(
                        new WindowBasedAesGcmOneKeyPerPartEncryptionStrategy(
                                this.cryptoParameters,
                                getWindowSizeForEncryption())
                                        .getChannel(bufferedChannel));
            }
            else {
                encryptionOutputStream = new GCMEncryptedOutputStream(bufferedChannel, this.cryptoParameters);
            }
            // The digest wraps the encryption stream, so the MD5 covers the plaintext the caller
            // writes, not the ciphertext that reaches storage.
            this.digestOutputStream = new DigestOutputStream(encryptionOutputStream, MessageDigest.getInstance("MD5"));
        }
        catch (final FrozenEncryptionException e) {
            channelCreationSuccessful = false;
            throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR, e.getMessage(), e);
        }
        catch (final Exception e) {
            channelCreationSuccessful = false;
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, "Failed to initiate channel", e);
        }
        finally {
            // Closing quietly keeps a close error from hiding the original exception; the
            // in-memory fallback stores nothing here because isOpen is still false.
            if (!channelCreationSuccessful) {
                if (dataWritableByteChannel != null) {
                    IOUtils.closeQuietly(dataWritableByteChannel);
                }
                if (encryptionOutputStream != null) {
                    IOUtils.closeQuietly(encryptionOutputStream);
                }
            }
        }
        this.isOpen = true;
    }

    /**
     * Falls back to the whole part size when the metadata value is zero or negative, giving one
     * window per part: a value of 0 and a 5,000-byte part give a window of 5,000.
     */
    private int getWindowSizeForEncryption()
    {
        int windowSize = this.objectInternalMetadata.getEncryptionWindowSize();
        if (windowSize <= 0) {
            windowSize = (int) this.uploadPartAsStreamRequest.getSizeInBytes();
        }
        return windowSize;
    }

    @Override
    public String getHexEncodedChecksum()
    {
        return MD5Utilities.getHexEncodedString(getChecksumBytes());
    }

    public String getBase64EncodedChecksum()
    {
        return new String(Base64.getEncoder().encode(getChecksumBytes()), StandardCharsets.US_ASCII);
    }

    /**
     * Throws while open because the digest is incomplete until close has pushed every byte through
     * the stream.
     */
    private byte[] getChecksumBytes()
    {
        if (isOpen()) {
            throw new IllegalStateException("Checksum is available only after closing the channel");
        }
        if (this.checksumBytes == null) {
            this.checksumBytes = this.digestOutputStream.getMessageDigest().digest();
        }
        return this.checksumBytes;
    }

    @Override
    public int write(final ByteBuffer src) throws IOException {
        // Every remaining byte is consumed in one call, so the return value always equals the
        // count remaining on entry.
        final int numOfBytesToWrite = src.remaining();
        // Array-backed buffers are written straight from the backing array at arrayOffset +
        // position, and the position is then moved to the limit by hand because nothing else
        // advances it.
        if (src.hasArray()) {
            this.digestOutputStream.write(src.array(), src.arrayOffset() + src.position(), src.remaining());
            src.position(src.limit());
        }
        else {
            // Direct or read-only buffers are copied out with get(), which advances the position
            // itself.
            final byte bytesToWrite[] = new byte[numOfBytesToWrite];
            src.get(bytesToWrite);
            this.digestOutputStream.write(bytesToWrite);
        }
        return numOfBytesToWrite;
    }

    @Override
    public boolean isOpen() {
        return this.isOpen;
    }

    @Override
    public void close()
            throws IOException {
        // Closing flushes any data still buffered in the encryption stream.
        this.digestOutputStream.close();
        // Cleared before the checks below because the checksum getters refuse to run while the
        // channel is open.
        this.isOpen = false;
        try {
            // A failure in validation, cleanup or the metadata update is logged and rethrown as
            // IOException, so a mismatched part never gets its metadata recorded.
            validateChecksum();

            // Remove the data written earlier if the part is uploaded again and placed in a
            // different location, typically a different underlying volume.
            deleteExistingPartIfPresent();
            // Runs after the cleanup, which reads the earlier part record to find the old location
            // before this call replaces it.
            updatePartMetadata();
        }
        catch (Exception e) {
            log.error(e);
            throw new IOException(e);
        }

    }

    private void validateChecksum() throws IOException, AmazonSnowballException {
        String actualChecksum = this.getBase64EncodedChecksum();
        String expectedChecksum = uploadPartAsStreamRequest.getBase64EncodedStreamChecksum();
        // A blank expected checksum skips validation. On a mismatch reset() runs before the error;
        // in the in-memory fallback that deletes whatever is stored at the part's path.
        if (StringUtils.isNotBlank(expectedChecksum) && !expectedChecksum.equals(actualChecksum)) {
            dataWritableByteChannel.reset();
            throw new AmazonSnowballException(
                    ErrorType.CHECKSUM_MISMATCH,
                    "Found checksum mismatch. Expected : " + expectedChecksum + " , calculated : " + actualChecksum);
        }
    }

    private void deleteExistingPartIfPresent() throws SnowballServiceException, SnowballClientException {
        final PartUploadInfo partUploadInfo = snowballMetadataStore.getPartUploadInfo(
                uploadId, uploadPartAsStreamRequest.getPartNum() - 1);
        // Deletes only when an earlier record has both a volume id and a sub-volume id and one of
        // them differs from the current placement; the old path is rebuilt from those ids with the
        // same upload id and 1-based part number.
        if (partUploadInfo != null &&
                partUploadInfo.getVolumeId() != null &&
                partUploadInfo.getSubVolumeId() != null &&
                (placement.getVolume().getVolumeId() != partUploadInfo.getVolumeId() ||
                placement.getSubVolume() != partUploadInfo.getSubVolumeId())) {
            String partStorageLocation = SDKUtils.getStorageLocationForPart(
                    partUploadInfo.getVolumeId(), partUploadInfo.getSubVolumeId(),
                    uploadInfo.getUploadId(), uploadPartAsStreamRequest.getPartNum());
            this.snowballDataStore.deleteData(partStorageLocation);
        }
    }

    private void updatePartMetadata()
            throws AmazonSnowballException, SnowballClientException, SnowballServiceException {
        final UploadPartMetadataRequest metadataRequest = new UploadPartMetadataRequest();
        metadataRequest.setUploadId(this.uploadId);
        // Volume fields stay unset when the part is not placed by chunk.
        if (placement != null) {
            metadataRequest.setVolumeId(placement.getVolume().getVolumeId());
            metadataRequest.setSubVolumeId(placement.getSubVolume());
        }
        metadataRequest.setIndex(uploadPartAsStreamRequest.getPartNum() - 1);
        // Hex form of the same MD5 that validateChecksum compared in Base64.
        metadataRequest.setDecryptedContentChecksum(getHexEncodedChecksum());
        metadataRequest.setEncryptedContentChecksum(
                "encryptedContentChecksumPlaceholder");
        metadataRequest.setEncryptionKey(
                this.encryptedDataStorageHelper.getEncryptedChunkKey(this.uploadId, this.cryptoParameters));

        // Records the plaintext size from the request, not the stored size that includes the IV
        // and tags.
        metadataRequest.setSizeInBytes(uploadPartAsStreamRequest.getSizeInBytes());

        this.snowballMetadataStore.uploadPartMetadata(metadataRequest);
    }

    private DataWritableByteChannel getDataWritableByteChannel()
            throws ExecutionException, AmazonSnowballException, SnowballServiceException {

        // Null when there is no placement, and passed through as-is to both getWritableChannel and
        // putData.
        final Volume volume = placement == null ? null : placement.getVolume();
        String partStorageLocation;
        if (placement != null) {
            partStorageLocation =
                    SDKUtils.getStorageLocationForPart(
                            Long.valueOf(placement.getVolume().getVolumeId()),
                            Integer.valueOf(placement.getSubVolume()),
                            uploadInfo.getUploadId(),
                            uploadPartAsStreamRequest.getPartNum());
        }
        else {
            partStorageLocation =
                    SDKUtils.getStorageLocationForPart(
                            uploadInfo.getInternalPath(),
                            uploadPartAsStreamRequest.getPartNum());
        }

        // Size on disk: IV (16 bytes) + plaintext + one 16-byte tag per encryption window
        final int windowSize = getWindowSizeForEncryption();
        // Ceiling division: a 2,500-byte part with a 1,000-byte window gives (2500 + 999) / 1000 =
        // 3 windows, 48 bytes of tags and a channel size of 2500 + 16 + 48 = 2,564 bytes.
        final int numberOfWindows =
                windowSize == 0 ? 0 :
                        (((int) uploadPartAsStreamRequest.getSizeInBytes() + windowSize - 1) / windowSize);
        // With zero windows (window size 0, as for an empty part with no positive metadata value)
        // one 16-byte tag is still counted, so such a part gets 0 + 16 + 16 = 32 bytes.
        final int encryptionOverHeadWorWindows = numberOfWindows == 0 ? 16 :
                numberOfWindows * 16;
        final long encryptedDataChannelSize =
                uploadPartAsStreamRequest.getSizeInBytes()
                        + 16L
                        + encryptionOverHeadWorWindows;

        try {
            return snowballDataStore.getWritableChannel(
                    volume,
                    partStorageLocation,
                    encryptedDataChannelSize);
        }
        catch (final UnsupportedOperationException e) {
            // The data store offers no writable channel: buffer in memory and upload on close
            return new DataWritableByteChannel() {
                // Holds the whole stored part, IV included, in memory until close, so memory use
                // grows with the part size.
                private final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                private final WritableByteChannel writableByteChannel = Channels.newChannel(
                        byteArrayOutputStream);

                // Resetting removes data already stored at the part's path; it does not clear the
                // in-memory buffer.
                @Override
                public void reset()
                        throws IOException {
                    try {
                        snowballDataStore.deleteData(partStorageLocation);
                    }
                    catch (final Exception e) {
                        throw new IOException(e);
                    }
                }

                @Override
                public int write(final ByteBuffer src)
                        throws IOException {
                    return writableByteChannel.write(src);
                }

                @Override
                public boolean isOpen() {
                    return writableByteChannel.isOpen();
                }

                @Override
                public void close()
                        throws IOException {
                    try {
                        writableByteChannel.close();
                        // Nothing is stored when the part channel never finished opening.
                        if (!PartWritableByteChannelImpl.this.isOpen) {
                            return;
                        }

                        // The byte array still holds everything written after the inner channel is
                        // closed; one putData call stores it at the same volume and path the
                        // direct channel would have used.
                        final byte[] dataAsByteArray = byteArrayOutputStream.toByteArray();

                        final ByteBuffer data = ByteBuffer.wrap(dataAsByteArray);

                        final PutDataRequest putRequest = PutDataRequest
                                .builder()
                                .path(partStorageLocation)
                                .data(data)
                                .build();

                        snowballDataStore.putData(volume, putRequest);
                    }
                    catch (final Exception e) {
                        throw new IOException(e);
                    }
                }
            };
        }
    }
}
