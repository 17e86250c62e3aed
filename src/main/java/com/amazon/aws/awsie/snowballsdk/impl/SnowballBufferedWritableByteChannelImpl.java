/*
 * Uploads an object of known size as a single part through a SnowballObjectStore. The constructor
 * starts an upload marked non-multipart and at once opens a stream for part 1, so the store gets
 * the declared size and the caller's MD5 before any bytes arrive. write forwards bytes to that
 * stream and refuses any write that would go past the declared size. completeObject, also reached
 * through close, closes the part stream, completes the upload with the part's checksum and builds
 * the returned object info. The open flag is the shared state and is cleared only after completion
 * succeeds.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectStore;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.InitiateObjectUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.PartInfo;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class is expected to be used only for objects that have size less than or equal to MAX_CHANNEL_SIZE_IN_BYTES (512MiB).
 * The object is uploaded as a single part.
 */
public class SnowballBufferedWritableByteChannelImpl implements SnowballWritableByteChannelIF
{
    private static final Logger log = Logger.getLogger(SnowballBufferedWritableByteChannelImpl.class);
    /**
     * Upper bound on sizeInBytes, checked in the constructor: 536,870,912 bytes.
     */
    static final int MAX_CHANNEL_SIZE_IN_BYTES = 512 * 1024 * 1024;

    private final SnowballObjectStore snowballObjectStore;
    private SnowballObjectInfo snowballObjectInfo;
    private final Map<String, String> userDefinedMetadata;

    /**
     * Volatile so isOpen can be read without the lock that completeObject holds; it starts true
     * and turns false only after a successful completion.
     */
    private volatile boolean isOpen;
    private final String arn;
    private final int sizeInBytes;
    private final String uploadId;

    private final PartWritableByteChannel partWritableByteChannel;
    /**
     * Bytes accepted by write so far, compared with sizeInBytes before each write.
     */
    private long bytesReadTillNow;

    public SnowballBufferedWritableByteChannelImpl(final String arn, final int sizeInBytes, final String unencryptedMD5, final SnowballObjectMetadata snowballObjectMetadata, final SnowballObjectStore snowballObjectStore)
            throws AmazonSnowballException
    {
        super();
        // Failing this check throws IllegalArgumentException before any upload is started with the
        // store.
        Preconditions.checkArgument(sizeInBytes <= MAX_CHANNEL_SIZE_IN_BYTES,
               "This implementation of SnowballWritableByteChannelIF can only be used for files that are " + MAX_CHANNEL_SIZE_IN_BYTES + " MB or smaller");

        this.isOpen = true;
        this.snowballObjectStore = snowballObjectStore;
        this.arn = arn;

        this.userDefinedMetadata = snowballObjectMetadata.getUserDefinedMetadata();
        this.sizeInBytes = sizeInBytes;
        // Start an upload with the object store.
        final ObjectInternalMetadata objectInternalMetadata = new ObjectInternalMetadata();
        objectInternalMetadata.setMultipart(false);
        objectInternalMetadata.setUserAgent(snowballObjectMetadata.getUserAgent());
        objectInternalMetadata.setStorageClass(snowballObjectMetadata.getStorageClass());
        // The returned upload id ties the part stream and the later completion request to the same
        // upload.
        uploadId = this.snowballObjectStore.initiateUpload(new InitiateObjectUploadRequest(arn, userDefinedMetadata, objectInternalMetadata.toMap())).getUploadId();
        // The part number is 1 and the full object size is declared up front, together with the
        // caller's unencrypted MD5.
        final UploadPartAsStreamRequest uploadPartAsStreamRequest = new UploadPartAsStreamRequest(uploadId, sizeInBytes, 1, unencryptedMD5);
        partWritableByteChannel = this.snowballObjectStore.uploadPartAsStream(uploadPartAsStreamRequest);
        this.bytesReadTillNow = 0L;
    }

    /**
     * Once it succeeds it does not repeat: the first call finishes the upload and stores the
     * object info, and later calls return that stored info. If completion throws, isOpen stays
     * true, so a later call tries again and closes the part stream again. Being synchronized keeps
     * a concurrent close and completeObject from both completing.
     */
    @Override
    public synchronized SnowballObjectInfo completeObject() throws IOException
    {
        if (isOpen)
        {
            try
            {
                log.debug("Completing upload for arn " + arn);
                partWritableByteChannel.close();
                // Read only after the part stream is closed; the same value is recorded for part
                // 1, for the whole upload and in the returned info as an MD5 checksum.
                final String hexEncodedChecksum = partWritableByteChannel.getHexEncodedChecksum();
                final CompleteUploadRequest completeUploadRequest = new CompleteUploadRequest().setUploadId(uploadId)
                                                                                               .setChecksum(hexEncodedChecksum)
                                                                                               .setPartInfoList(ImmutableList.of(new PartInfo(1, hexEncodedChecksum)));
                snowballObjectStore.completeUpload(completeUploadRequest);

                snowballObjectInfo = SnowballObjectInfo.builder()
                                                       .userDefinedMetadata(userDefinedMetadata)
                                                       .checksum(Checksum.builder().value(hexEncodedChecksum).type(Checksum.Type.MD5).build())
                                                       .isFolder(false)
                                                       .isAuthTagValid(true)
                                                       .arn(arn)
                                                       .fileSize(sizeInBytes)
                                                       .build();

            }
            catch(final AmazonSnowballException e)
            {
                // Wrapped because completeObject and close may only throw IOException.
                throw new IOException(e);
            }
            this.isOpen = false;
        }
        return snowballObjectInfo;
    }

    @Override
    public int write(final ByteBuffer src) throws IOException
    {
        Preconditions.checkNotNull(src, "src buffer cannot be null");
        int remaining = src.remaining();
        // The check uses the whole remaining buffer, so a write that would overflow is refused
        // before any byte is sent: with sizeInBytes 100 and 90 bytes written, a 20-byte buffer
        // fails while a 10-byte one passes.
        if (bytesReadTillNow + src.remaining() > sizeInBytes) {
            throw new IOException("Received more bytes than expected. Expected length was " + sizeInBytes + ". Src buffer still has " + remaining + " bytes to be written for arn " + arn);
        }
        int bytesWritten = partWritableByteChannel.write(src);
        // Counts what the part channel actually took, which may be less than what remained in src.
        bytesReadTillNow += bytesWritten;
        return bytesWritten;
    }

    @Override
    public boolean isOpen()
    {
        return this.isOpen;
    }

    @Override
    public void close() throws IOException
    {
        // Closing an open channel completes the upload; after completion, close does nothing.
        if (this.isOpen)
        {
            completeObject();
        }
    }
}
