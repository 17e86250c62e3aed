/*
 * Its methods fall into upload steps (insertUpload, uploadPartMetadata, completeUpload,
 * abortUpload), upload lookups (getUploadInfo, getPartUploadInfo), object metadata reads and
 * listings, and deletion. Deletion is split into several calls. getDeletingFiles fetches a batch
 * of file metadata, deleteObjectChunks works on a bucket and key, and finishedDeleting takes ids.
 * Every method declares both service and client exceptions, and close comes from SnowballService
 * without checked exceptions.
 */
package com.amazon.aws.awsie.snowball.api;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadResponse;
import com.aws.snowball.persistence.metadatastorage.model.DeleteObjectRequest;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.InitiateUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByParentRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByPrefixRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartUploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadPartMetadataRequest;

import java.util.List;

/**
 * Abstraction to store the file and chunk metadata.
 */
public interface SnowballMetadataStore extends SnowballService {

    void insertUpload(final InitiateUploadRequest request) throws SnowballServiceException, SnowballClientException;

    void uploadPartMetadata(final UploadPartMetadataRequest partDetail) throws SnowballServiceException, SnowballClientException;

    CompleteUploadResponse completeUpload(final CompleteUploadRequest completeUploadRequest) throws SnowballServiceException,
            SnowballClientException;

    /**
     * Looks up full metadata by one key string, while deletion, upload and listing calls take
     * request objects.
     */
    GetObjectMetadataFullResponse getMetadata(final String key) throws SnowballServiceException, SnowballClientException;

    UploadInfo getUploadInfo(final String uploadId) throws SnowballServiceException, SnowballClientException;

    void deleteObjectMetadata(final DeleteObjectRequest deleteObjectRequest) throws SnowballServiceException, SnowballClientException;

    void abortUpload(final AbortUploadRequest abortUploadRequest) throws SnowballServiceException, SnowballClientException;

    /**
     * Listing comes in two forms, by parent or by prefix, and both return the same
     * ListObjectsResponse type.
     */
    ListObjectsResponse listObjectsByParent(final ListObjectsByParentRequest listObjectsRequestParent)
            throws SnowballServiceException, SnowballClientException;

    ListObjectsResponse listObjectsByPrefix(final ListObjectsByPrefixRequest listObjectsRequestPrefix)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Takes a bucket id and key directly, unlike deleteObjectMetadata, which takes a
     * DeleteObjectRequest.
     */
    void deleteObjectChunks(final String bucketId, final String s3Key)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Returns full metadata responses in a List sized by the caller's count argument.
     * finishedDeleting takes ids instead, so a caller turns these responses into ids before
     * reporting them.
     */
    List<GetObjectMetadataFullResponse> getDeletingFiles(final int numberOfFilesToReturn)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Accepts any Iterable of id strings, so a List or a Set can be passed.
     */
    void finishedDeleting(final Iterable<String> id)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Returns Snowball.ObjectMetadataFull messages rather than the persistence model types the
     * other methods use.
     */
    List<Snowball.ObjectMetadataFull> getAllVersions(final String bucketId)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Addressed by upload id plus part number, whereas getUploadInfo takes the upload id alone.
     */
    PartUploadInfo getPartUploadInfo(final String uploadId, final int partNumber)
            throws SnowballServiceException, SnowballClientException;
}
