/*
 * Defines the client contract for moving objects to and from a Snowball device, with objects
 * addressed by ARN strings. It covers channel-based single-object writes and reads, deletion,
 * child listing and a multipart upload sequence. It also queries containers, object info, device
 * status, the endpoint and the partition name. Every operation that talks to the device declares
 * AmazonSnowballException, and the type is Closeable so callers can release the connection with
 * try-with-resources.
 */
package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadResult;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;

import java.io.Closeable;
import java.net.URI;
import java.util.Collection;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

public interface AmazonSnowball extends Closeable {

    /**
     * Redeclared without IOException, so callers of close() on this type need not handle a checked
     * exception.
     */
    @Override
    void close();

    SnowballWritableByteChannelIF getWritableChannelToSnowball(String arn, long sizeOfStreamInBytes, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException;

    SnowballWritableByteChannelIF getWritableChannelToSnowball(String arn, long sizeOfStreamInBytes, String checksumInBase64, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException;

    /**
     * Convenience overload that packs the ARN and starting byte offset into a
     * GetSnowballReadableByteChannelRequest and delegates, so implementations only need to supply
     * the request-based form.
     */
    default SnowballReadableByteChannelIF getReadableChannelFromSnowball(String arn, long offsetInBytes) throws AmazonSnowballException {
        return getReadableChannelFromSnowball(new GetSnowballReadableByteChannelRequest(arn, offsetInBytes));
    }

    SnowballReadableByteChannelIF getReadableChannelFromSnowball(GetSnowballReadableByteChannelRequest request) throws AmazonSnowballException;

    void delete(String arn) throws AmazonSnowballException;

    void deleteRecursivelyBuldaUseOnly(String arn, boolean ifRecursive) throws AmazonSnowballException;

    void listChildren(@Nonnull String arn, @Nonnull Consumer<SnowballObjectInfo> consumer) throws AmazonSnowballException;

    ListChildrenResponse listChildren(@Nonnull ListChildrenRequest listChildrenRequest) throws AmazonSnowballException;

    ListChildrenResponse listAllObjects(@Nonnull ListChildrenRequest listChildrenRequest) throws AmazonSnowballException;

    /**
     * First step of the multipart sequence: uploadPart or uploadPartAsStream, then
     * completeMultipartUpload or abortMultipartUpload, follow for the same upload.
     */
    String initiateMultipartUpload(String arn, SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException;

    UploadPartResult uploadPart(UploadPartRequest uploadPartRequest) throws AmazonSnowballException;

    CompleteMultipartUploadResult completeMultipartUpload(CompleteMultipartUploadRequest completeMultipartUploadRequest) throws AmazonSnowballException;

    void abortMultipartUpload(AbortUploadRequest abortUploadRequest) throws AmazonSnowballException;

    Collection<CoordinatesIF> getContainers() throws AmazonSnowballException;

    SnowballObjectInfo getSnowballObjectInfoForUploadId(String uploadId) throws AmazonSnowballException;

    SnowballObjectInfo getSnowballObjectInfoForArn(String arn) throws AmazonSnowballException;

    SnowballStatus getSnowballStatus() throws AmazonSnowballException;

    URI getEndpoint();

    PartWritableByteChannel uploadPartAsStream(UploadPartAsStreamRequest uploadPartAsStreamRequest) throws AmazonSnowballException;

    String getPartitionName() throws AmazonSnowballException;
}
