/*
 * Checks required fields and value ranges of SDK requests before they are used. Each validate
 * method runs Guava precondition checks inside wrapValidationErrors. Any failure there, including
 * a null request, becomes an AmazonSnowballException of type BAD_REQUEST that carries the check's
 * message.
 */
package com.amazon.aws.awsie.snowballsdk.utility;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static org.apache.commons.lang3.StringUtils.isNotBlank;

import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballWritableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.InitiateObjectUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.PutObjectRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;

public class RequestValidator {

    static final int MAX_NUM_PARTS = 10000;
    /**
     * 512 * 1024 * 1024 = 536,870,912 bytes.
     */
    static final int MAX_PART_SIZE = 512 * 1024 * 1024; // 512 MB

    public void validate(final InitiateObjectUploadRequest initiateObjectUploadRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(initiateObjectUploadRequest, "Request cannot be null");
            checkArgument(isNotBlank(initiateObjectUploadRequest.getArn()), "arn cannot be null or empty");
        });
    }

    public void validate(final UploadPartRequest uploadPartRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(uploadPartRequest, "Request cannot be null");
            checkArgument(isNotBlank(uploadPartRequest.getUploadId()), "uploadId cannot be null or empty");
            // Part numbers run from 1 to 10,000 inclusive, so 0 and 10,001 are both rejected.
            checkArgument(uploadPartRequest.getPartNumber() > 0 && uploadPartRequest.getPartNumber() <= MAX_NUM_PARTS,
                    "Part number has to be greater than 0 and less than or equal to " + MAX_NUM_PARTS);
        });
    }

    public void validate(final PutObjectRequest putObjectRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(putObjectRequest, "Request cannot be null");
            checkArgument(isNotBlank(putObjectRequest.getArn()), "arn cannot be null or empty");
        });
    }

    public void validate(final CompleteUploadRequest completeUploadRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(completeUploadRequest, "Request cannot be null");
            checkArgument(isNotBlank(completeUploadRequest.getUploadId()), "uploadId cannot be null or empty");
            // The list is checked for null before isEmpty is called, so a missing list reports
            // this message rather than a bare NullPointerException.
            checkNotNull(completeUploadRequest.getPartInfoList(), "parTInfo list cannot be null or empty");
            checkArgument(!completeUploadRequest.getPartInfoList().isEmpty(),
                    "partInfo list cannot be null or empty");
            checkArgument(isNotBlank(completeUploadRequest.getChecksum()), "checksum cannot be null or empty");
        });
    }

    public void validate(final GetSnowballWritableByteChannelRequest getSnowballWritableByteChannelRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(getSnowballWritableByteChannelRequest, "Request cannot be null");
            checkArgument(isNotBlank(getSnowballWritableByteChannelRequest.getArn()), "Arn cannot be null or empty");
            // Exactly 536,870,912 bytes is allowed. A negative size passes this check and is
            // caught by the next one.
            checkArgument(getSnowballWritableByteChannelRequest.getSizeInBytes() <= MAX_PART_SIZE,
                    "This implementation of SnowballWritableByteChannelIF doesn't support file size greater than "
                            + "512 megabytes");
            // Zero is a valid size.
            checkArgument(getSnowballWritableByteChannelRequest.getSizeInBytes() >= 0, "Size cannot be negative");
        });
    }

    public void validate(final GetSnowballReadableByteChannelRequest getSnowballReadableByteChannelRequest)
            throws AmazonSnowballException {
        wrapValidationErrors(() -> {
            checkNotNull(getSnowballReadableByteChannelRequest, "Request cannot be null");
            checkArgument(isNotBlank(getSnowballReadableByteChannelRequest.getArn()), "arn cannot be null or empty");
            // Zero is a valid offset; no upper bound is checked here.
            checkArgument(getSnowballReadableByteChannelRequest.getOffsetInBytes() >= 0, "Offset cannot be negative");
        });
    }

    /**
     * Any exception from the checks or the request getters becomes BAD_REQUEST. Only the message
     * is kept; the original exception is not attached as a cause.
     */
    private void wrapValidationErrors(Runnable runnable)
    throws AmazonSnowballException {
        try {
            runnable.run();
        } catch (Exception e) {
            throw new AmazonSnowballException(ErrorType.BAD_REQUEST, e.getMessage());
        }
    }
}
