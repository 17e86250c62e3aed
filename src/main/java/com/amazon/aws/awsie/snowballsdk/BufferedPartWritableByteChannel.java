/*
 * Collects one multipart-upload part in memory while computing its MD5, then uploads it on close.
 * Writes go through a delegate chain: an optional validating channel, then the MD5-generating
 * channel, then a byte array buffer. On close the delegate is closed first, then the whole buffer
 * is sent to the multipart upload service with its hex MD5 checksum. The checksum covers only
 * bytes written so far, so callers write everything before closing.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.service.MultipartUploadService;
import com.amazon.aws.awsie.snowballsdk.utility.MD5GeneratingWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.utility.MD5ValidatingWritableByteChannel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * This class buffers the data in memory, and once close is called, initiates
 * an upload.
 */
public class BufferedPartWritableByteChannel implements PartWritableByteChannel {

    private static final Logger log = Logger.getLogger(BufferedPartWritableByteChannel.class);

    /**
     * Head of the write chain; it is either the validating wrapper or the MD5 generator itself.
     */
    private final WritableByteChannel delegate;
    private final ByteArrayOutputStream byteArrayOutputStream;
    private final MultipartUploadService multipartUploadService;
    private final UploadPartAsStreamRequest uploadPartAsStreamRequest;
    private final MD5GeneratingWritableByteChannel md5GeneratingWritableByteChannel;

    public BufferedPartWritableByteChannel(final MultipartUploadService multipartUploadService,
                                           final UploadPartAsStreamRequest uploadPartAsStreamRequest)
        throws AmazonSnowballException {

        this.byteArrayOutputStream = new ByteArrayOutputStream();
        md5GeneratingWritableByteChannel = new MD5GeneratingWritableByteChannel(byteArrayOutputStream);
        // A null, empty or whitespace-only base64 checksum skips validation, and the generator
        // alone becomes the delegate.
        if (StringUtils.isNotBlank(uploadPartAsStreamRequest.getBase64EncodedStreamChecksum())) {
            delegate = new MD5ValidatingWritableByteChannel(
                    md5GeneratingWritableByteChannel,
                    uploadPartAsStreamRequest.getBase64EncodedStreamChecksum());
        } else {
            delegate = md5GeneratingWritableByteChannel;
        }

        this.multipartUploadService = multipartUploadService;
        this.uploadPartAsStreamRequest = uploadPartAsStreamRequest;
    }

    @Override
    public String getHexEncodedChecksum() {
        // The MD5 of whatever has reached the buffer at the time of the call.
        return md5GeneratingWritableByteChannel.getHexEncodedChecksum();
    }

    @Override
    public int write(ByteBuffer byteBuffer) throws IOException {
        return delegate.write(byteBuffer);
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void close() throws IOException {
        // If closing the delegate throws, no upload is attempted.
        delegate.close();
        try {
            // The full buffer is copied into a new array, so memory holds the part twice during
            // upload; the same hex checksum goes both in the request and as a separate argument.
            multipartUploadService.uploadPart(UploadPartRequest.builder()
                    .uploadId(uploadPartAsStreamRequest.getUploadId())
                    .partNumber(uploadPartAsStreamRequest.getPartNum())
                    .checksum(getHexEncodedChecksum())
                    .unencryptedData(ByteBuffer.wrap(byteArrayOutputStream.toByteArray()))
                    .build(),
                    getHexEncodedChecksum());
        } catch (final AmazonSnowballException e) {
            log.error(e);
            // Wrapped because close may only throw IOException.
            throw new IOException(e);
        }
    }
}
