package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballWritableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.InitiateObjectUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.PutObjectRequest;
import com.amazon.aws.awsie.snowballsdk.model.PutObjectResponse;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadResponse;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;

import java.io.Closeable;
import java.net.URI;

/**
 * Object store operations on a Snowball endpoint. A multipart upload starts with initiateUpload,
 * whose response carries the upload ID. Parts are then sent with uploadPart, or with
 * uploadPartAsStream when the part is written as a channel. The upload ends with completeUpload or
 * abortUpload. abortUpload alone declares SnowballServiceException and SnowballClientException;
 * every other operation reports failures as AmazonSnowballException. delete and getObjectInfo
 * address an object by ARN, while the other operations take request objects. close overrides
 * Closeable without declaring IOException, so try-with-resources around an implementation needs no
 * IOException handling. getEndpoint returns the URI the client was created with. listChildren
 * returns the objects and directories nested in one directory, while listAllObjects walks a whole
 * container recursively. Both return ListChildrenResponse, so callers must know which method
 * produced a response to know its scope.
 */
public interface SnowballObjectStore extends Closeable
{

    /**
     * Initiates a multipart upload
     * @return a response which contains upload ID
     * @throws AmazonSnowballException if an error occurs initiating the object.
     */
    UploadInfo initiateUpload(final InitiateObjectUploadRequest initiateMultipartUploadRequest)
            throws AmazonSnowballException;

    /**
     *  Uploads a single part of an object
     *
     * @param uploadPartRequest Request object that provides all the parameters for upload part request.
     * @return A response object that contains upload part result.
     * @throws AmazonSnowballException if there is an error uploadPart the object.
     */
    UploadPartResult uploadPart(final UploadPartRequest uploadPartRequest)
            throws AmazonSnowballException;

    /**
     * complete uploading an object
     *
     * @return complete upload response
     * @throws AmazonSnowballException if an error occurs completing the multi-part upload.
     */
    CompleteUploadResponse completeUpload(final CompleteUploadRequest completeUploadRequest) throws
            AmazonSnowballException;

    /**
     * abort an uploading object
     */
    void abortUpload(final AbortUploadRequest abortUploadRequest)
            throws SnowballServiceException, SnowballClientException;

    /**
     * Upload an object into Snowball Edge.
     *
     * @return a response containing object info
     * @throws AmazonSnowballException if an error occurs uploading the object.
     */
    PutObjectResponse putObject(final PutObjectRequest putObjectRequest)
            throws AmazonSnowballException;

    /**
     * Delete Object
     *
     * @param arn ARN to delete.
     * @throws AmazonSnowballException if an error occurs deleting the object.
     */
    void delete(String arn)
            throws AmazonSnowballException;


    /**
     * Gets an instance of a SnowballReadableByteChannelIF which can be used to read the snowball data.
     *
     * @throws AmazonSnowballException if an error occurs getting the object.
     */
    SnowballReadableByteChannelIF getReadableByteChannel(GetSnowballReadableByteChannelRequest
                                                                 getSnowballReadableByteChannelRequest)
            throws AmazonSnowballException;


    /**
     * Gets an instance of a SnowballWritableByteChannel which can be used to write the snowball data.
     *
     * @param getWritableByteChannelRequest a request object containing all the necessary parameters
     *
     * @return a SnowballWritableByteChannelIF object containing information
     *         about the write operation
     *
     * @throws AmazonSnowballException if an error occurs getting the object.
     */
    SnowballWritableByteChannelIF getWritableByteChannel
    (GetSnowballWritableByteChannelRequest getWritableByteChannelRequest)
            throws AmazonSnowballException;

    /**
     * gets the object metadata
     * @return metadata for the service for a given object
     */
    SnowballObjectInfo getObjectInfo(String arn) throws AmazonSnowballException;

    /**
     * Gets the service status
     * @return service status
     */
    SnowballStatus getServiceStatus() throws AmazonSnowballException;

    /**
     * list all the children of a directory
     * @param listChildrenRequest request obj containing all the parameters
     * @return list of objects and sub directories nested within a directory
     */
    ListChildrenResponse listChildren(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException;


    /**
     * list all objects inside a container recursively
     * @param listChildrenRequest request obj containing all the parameters
     * @return list of objects inside a container
     */
    ListChildrenResponse listAllObjects(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException;


    /**
     * Uploads a single part of an object where data streaming is possible
     *
     * @param uploadPartStreamRequest Request object that provides all the parameters for upload part request.
     * @return A response object that contains upload part result.
     * @throws AmazonSnowballException if there is an error uploadPart the object.
     */
    PartWritableByteChannel uploadPartAsStream(final UploadPartAsStreamRequest uploadPartStreamRequest)
            throws AmazonSnowballException;


    /**
     * Closes any connections to Snowball
     */
    @Override
    void close();

    /**
     * Gets the endpoint URI which was used when this client was created.
     *
     * @return the endpoint URI for the client.
     */
    URI getEndpoint();

}
