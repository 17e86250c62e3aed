package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.cluster.RandomPlacementDecider;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.impl.SnowballObjectStoreImpl;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadResult;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballWritableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.InitiateObjectUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.amazon.aws.awsie.snowballsdk.utility.S3MultipartChecksumCalculator;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartInfo;
import com.google.inject.Inject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * This is the delegate for forwarding calls to the object store.
 */
public class AmazonSnowballObjectStoreDelegate implements AmazonSnowball {

    private static final Logger log = Logger.getLogger(AmazonSnowballObjectStoreDelegate.class);

    private final SnowballObjectStore snowballObjectStore;

    private final FrostyManifest frostyManifest;

    /**
     * Convenience constructor. It passes the same client as both of the first two store arguments
     * and uses random placement. It reads server features from the client while constructing, so
     * it can throw service or client exceptions before the delegate exists.
     */
    public AmazonSnowballObjectStoreDelegate(final SnowballClientNetty snowballClient, final FrostyManifest frostyManifest)
            throws SnowballServiceException, SnowballClientException {
        this(new SnowballObjectStoreImpl(snowballClient, snowballClient, frostyManifest, new RandomPlacementDecider(),
                        snowballClient.getServerFeatures()),frostyManifest);
    }

    /**
     * Every operation on the store goes through snowballObjectStore. The manifest is read only by
     * getContainers and getPartitionName.
     */
    @Inject
    public AmazonSnowballObjectStoreDelegate(final SnowballObjectStore snowballObjectStore, final FrostyManifest frostyManifest) {
        this.frostyManifest = frostyManifest;
        this.snowballObjectStore = snowballObjectStore;
    }

    @Override
    public void close() {
        // Closing this delegate closes the store it was given, including an injected one that
        // other code may share.
        snowballObjectStore.close();
    }

    @Override
    public SnowballWritableByteChannelIF getWritableChannelToSnowball(final String key,
                                                                      final long uncompressedDataSize,
                                                                      final SnowballObjectMetadata snowballObjectMetadata)
            throws AmazonSnowballException {

        // This overload sends no MD5, so the request carries a null checksum.
        return getWritableChannelToSnowball(key, uncompressedDataSize, null, snowballObjectMetadata);
    }

    /**
     * Get a writable channel for uploading data to S3 through snowball.
     *
     * @param key The full arn path to "put" to S3.  Ie:
     *            awsbr:s3::::&lt;account-id&gt;/my-bucket/path1/path2/path3/file.name
     * @param uncompressedDataSize The amount of bytes that will be written to this channel
     * @param uncompressedDataMd5InBase64 The raw (not compressed) MD5 Checksum of the data in base 64 encoding
     * @param snowballObjectMetadata The metadata object containing any s3 meta data
     * @return A channel allowing you to push data up to snowball
     * @throws AmazonSnowballException
     */
    @Override
    public SnowballWritableByteChannelIF getWritableChannelToSnowball(
            final String key,
            final long uncompressedDataSize,
            final String uncompressedDataMd5InBase64,
            final SnowballObjectMetadata snowballObjectMetadata)
            throws AmazonSnowballException {

        final GetSnowballWritableByteChannelRequest getSnowballWritableByteChannelRequest = new GetSnowballWritableByteChannelRequest(
                key,
                uncompressedDataSize,
                uncompressedDataMd5InBase64,
                snowballObjectMetadata);

        return snowballObjectStore.getWritableByteChannel(getSnowballWritableByteChannelRequest);
    }

    /**
     * Get a readable channel from Snowball.
     *
     * @param getSnowballReadableByteChannelRequest The request object
     * @return A channel allowing you to read data from snowball
     * @throws AmazonSnowballException
     */
    @Override
    public SnowballReadableByteChannelIF getReadableChannelFromSnowball(
            final GetSnowballReadableByteChannelRequest getSnowballReadableByteChannelRequest)
            throws AmazonSnowballException {

        return snowballObjectStore.getReadableByteChannel(getSnowballReadableByteChannelRequest);
    }

    /**
     * Delete an object from snowball through the object store.
     *
     * @param objectArnPath A full path to the s3 entry ie:
     *                      awsbr:s3::::&lt;account-id&gt;/my-bucket/path1/path2/path3/file.name
     * @throws AmazonSnowballException Thrown if the object store fails to delete the object.
     */
    @Override
    public void delete(String objectArnPath) throws AmazonSnowballException {
        snowballObjectStore.delete(objectArnPath);
    }

    /**
     * Not supported by the object store.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public void deleteRecursivelyBuldaUseOnly(final String s3Arn, final boolean deleteS3Directories)
            throws AmazonSnowballException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported by the object store.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public void listChildren(final @Nonnull String objectArnPath, final @Nonnull Consumer<SnowballObjectInfo> consumer)
            throws AmazonSnowballException {
        throw new UnsupportedOperationException();
    }

    /**
     * Lists the children for the given request through the object store.
     *
     * @param listChildrenRequest the request describing the path to list
     *
     * @throws AmazonSnowballException Thrown if the object store fails to list the children.
     */
    @Override
    public ListChildrenResponse listChildren(final ListChildrenRequest listChildrenRequest)
            throws AmazonSnowballException {
        return snowballObjectStore.listChildren(listChildrenRequest);
    }

    @Override
    public ListChildrenResponse listAllObjects(final ListChildrenRequest listChildrenRequest)
            throws AmazonSnowballException {
        return snowballObjectStore.listAllObjects(listChildrenRequest);
    }

    /**
     * Initiates a new multi-part write
     * @param objectArnPath The path to the object, This must include the container name.
     * @param snowballObjectMetadata metadata for the object
     * @return The UploadId to use for future calls.
     */
    @Override
    public String initiateMultipartUpload(
            final String objectArnPath,
            final SnowballObjectMetadata snowballObjectMetadata) throws AmazonSnowballException {
        // snowballObjectMetadata must be non-null because it is dereferenced here. Only the
        // user-defined metadata and the multipart flag, storage class and user agent reach the
        // store. The store's upload id is returned unchanged.
        return snowballObjectStore.initiateUpload(new InitiateObjectUploadRequest(
         objectArnPath,
         snowballObjectMetadata.getUserDefinedMetadata(),
         new ObjectInternalMetadata()
                 .setMultipart(snowballObjectMetadata.isMultipart())
                 .setStorageClass(snowballObjectMetadata.getStorageClass())
                 .setUserAgent(snowballObjectMetadata.getUserAgent())
                 .toMap()
        )).getUploadId();
    }

    /**
     * Uploads an entire part to snowball.
     */
    @Override
    public UploadPartResult uploadPart(
            final UploadPartRequest uploadPartRequest) throws AmazonSnowballException {
        return snowballObjectStore.uploadPart(uploadPartRequest);
    }

    /**
     * Called after all the parts are uploaded.
     *
     * @param completeMultipartUploadRequest has the uploadId and checksums associated with each part to confirm
     *                                       data integrity
     * @return The result holding the calculated ETag and the arn of the object
     * @throws AmazonSnowballException thrown in case of error
     */
    @Override
    public CompleteMultipartUploadResult completeMultipartUpload(
            final CompleteMultipartUploadRequest completeMultipartUploadRequest) throws AmazonSnowballException {
        // List index i becomes part number i + 1, so the list must hold every part in order. For
        // example, checksums [a, b, c] become parts (1, a), (2, b), (3, c). A null entry marks a
        // missing part and fails the whole completion before anything reaches the store.
        final List<PartInfo> partInfoList = new ArrayList<>(completeMultipartUploadRequest.getChecksums().size());
        final List<String> checksums = completeMultipartUploadRequest.getChecksums();
        for (int i = 0; i < checksums.size(); i++) {
            final String checksum = checksums.get(i);
            if (checksum == null) {
                final String errorMessage = String.format("Part number %d is missing in upload with id %s", i + 1,
                        completeMultipartUploadRequest.getUploadId());
                log.error(errorMessage);
                throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, errorMessage);
            }
            partInfoList.add(new PartInfo(i + 1, checksum));
        }
        final String etag;
        // A single-part upload uses that part's checksum directly as the ETag. Any other count,
        // including an empty list, goes through calculateETag.
        if (completeMultipartUploadRequest.getChecksums().size() == 1) {
            etag = completeMultipartUploadRequest.getChecksums().get(0);
        } else {
            etag = S3MultipartChecksumCalculator.calculateETag(completeMultipartUploadRequest.getChecksums());
        }
        // The ETag is computed here rather than by the store. The same value is sent as the upload
        // checksum and returned to the caller, and only the arn comes from the response.
        final CompleteUploadResponse response = snowballObjectStore.completeUpload(
                new CompleteUploadRequest()
                        .setUploadId(completeMultipartUploadRequest.getUploadId())
                        .setChecksum(etag)
                        .setPartInfoList(partInfoList));
        return CompleteMultipartUploadResult.builder()
                .objectChecksum(etag)
                .arn(response.getArn())
                .build();
    }

    /**
     * Called if the object should not be uploaded.
     */
    @Override
    public void abortMultipartUpload(
            final AbortUploadRequest abortUploadRequest)
            throws AmazonSnowballException {
        // A not-found service error becomes OBJECT_NOT_FOUND and is not logged. Every other
        // service or client failure is logged and becomes INTERNAL_ERROR, which keeps only the
        // original message and not the cause.
        try {
            snowballObjectStore.abortUpload(abortUploadRequest);
        } catch (final SnowballServiceException ex) {
            if (Snowball.ErrorCode.OBJECT_NOT_FOUND.equals(ex.getErrorCode())) {
                throw new AmazonSnowballException(ErrorType.OBJECT_NOT_FOUND);
            }
            log.error("Failed to abort upload with id " + abortUploadRequest.getUploadId(), ex);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, ex.getMessage());
        } catch (SnowballClientException e) {
            log.error("Failed to abort upload with id " + abortUploadRequest.getUploadId(), e);
            throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
        }
    }


    /**
     * Delegate call to utility
     *
     * @return list of containers
     * @throws AmazonSnowballException thrown in case of error
     */
    @Override
    public Collection<CoordinatesIF> getContainers() throws AmazonSnowballException {
        // Containers come from the manifest alone, so this makes no call to the store.
        return SDKUtils.getContainersFromManifest(frostyManifest);
    }

    /**
     * Not supported by the object store.
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public SnowballObjectInfo getSnowballObjectInfoForUploadId(String uploadId)
            throws AmazonSnowballException {
        throw new UnsupportedOperationException();
    }


    /**
     * Gets the object info for the given arn from the object store.
     *
     * @param objectArnPath A full path to the object s3 item.  Ie:
     *            awsbr:s3::::&lt;account-id&gt;/my-bucket/path1/path2/path3/file.name
     * @return SnowballObjectInfo for the given objectArnPath
     */
    @Override
    public SnowballObjectInfo getSnowballObjectInfoForArn(String objectArnPath)
            throws AmazonSnowballException {
        return snowballObjectStore.getObjectInfo(objectArnPath);
    }

    /**
     * Gets the current status of the snowball appliance.
     */
    @Override
    public SnowballStatus getSnowballStatus() throws AmazonSnowballException {
        return snowballObjectStore.getServiceStatus();
    }

    @Override
    public URI getEndpoint() {
        return snowballObjectStore.getEndpoint();
    }

    /**
     * Returns the partition name from the manifest.
     *
     * @return - partition name
     * @throws AmazonSnowballException thrown in case of error
     */
    @Override
    public String getPartitionName() throws AmazonSnowballException {
        return SDKUtils.getPartitionName(frostyManifest);
    }

    /**
     * Returns a channel for uploading an entire part as a stream.
     */
    @Override
    public PartWritableByteChannel uploadPartAsStream(UploadPartAsStreamRequest uploadPartAsStreamRequest) throws AmazonSnowballException {
        return snowballObjectStore.uploadPartAsStream(uploadPartAsStreamRequest);
    }
}
