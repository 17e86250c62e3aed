/*
 * Lists the object at an ARN, or the children of a folder, and hands each one to the caller's
 * consumer as a SnowballObjectInfo without user-defined metadata. The ARN is split into a
 * container ARN and a key, and the manifest maps the container ARN to a container id. A metadata
 * lookup then picks the path: a folder is streamed through a converting callback, and anything
 * else is converted and passed on once. Device failures become AmazonSnowballException, with
 * not-found cases told apart from other errors.
 */
package com.amazon.aws.awsie.snowballsdk.service;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.google.common.base.Preconditions;

import java.beans.ConstructorProperties;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.NonNull;

import org.apache.log4j.Logger;

@lombok.Builder
public class ListService {
    private static Logger log = Logger.getLogger(ListService.class);

    private final SnowballDeviceIF client;
    private final FrostyManifest manifest;

    /**
     * Passes the object at arn, or each child of it if it is a folder, to the consumer.
     * @param arn the container ARN and key to list
     * @param consumer receives the info of each listed object
     * @throws AmazonSnowballException
     */
    public void listChildren(@NonNull String arn,
                             @NonNull Consumer<SnowballObjectInfo> consumer) throws AmazonSnowballException {
        // Lombok's @NonNull on the parameters throws NullPointerException for a null arn or
        // consumer before this runs.
        CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
        String containerId = manifest.getContainerId(coordinates.getContainerARN());
        String key = coordinates.getKey();
        // A null container id from the manifest fails here with NullPointerException, before any
        // device call is made.
        Preconditions.checkNotNull(containerId, "could not determine bucketId");
        log.debug("Received list request with bucket = "+coordinates.getContainerARN() + "; and prefixKey = "+ key);
        ListChildObjectsRequest listRequest = new ListChildObjectsRequest()
                .withBucketId(containerId)
                .withS3Key(key);
        // Adapts the device's stream callback to the caller's consumer. The stream context is
        // ignored, and each description's container key is looked up from its own bucket key id,
        // while the request's container ARN is attached to every result.
        BiConsumer<StorageObjectDescription, SnowballStreamContext> internalConsumer = (storageObjectDescription, snowballStreamContext) ->
                consumer.accept(SDKUtils.getSnowballObjectInfoWithoutUserDefinedMetadata(storageObjectDescription, manifest.getContainerKey(storageObjectDescription.getBucketKeyId()), coordinates.getContainerARN()));
        try {
            // Metadata for the key itself decides whether to stream its children or pass the
            // object on alone.
            GetObjectMetadataResult metadata = client.getObjectMetadata(
                    new GetObjectMetadataRequest().withBucketId(containerId).withS3Key(key));
            StorageObjectDescription sod = metadata.getObjectDescription();
            //a folder streams its children, a plain object is passed on itself
            if (sod.getIsFolder()) {
                client.streamChildObjects(listRequest, internalConsumer);
            } else {
                consumer.accept(SDKUtils.getSnowballObjectInfoWithoutUserDefinedMetadata(sod, manifest.getContainerKey(sod.getBucketKeyId()), coordinates.getContainerARN()));
            }
        } catch (SnowballClientException | SnowballServiceException e) {
            // OBJECT_NOT_FOUND and INVALID_PATH from the service both mean there is nothing to
            // list and are reported as OBJECT_NOT_FOUND. Client exceptions and other codes fall
            // through to the generic error.
            if( e instanceof SnowballServiceException && (Snowball.ErrorCode.OBJECT_NOT_FOUND == ((SnowballServiceException) e).getErrorCode() || Snowball.ErrorCode.INVALID_PATH == ((SnowballServiceException) e).getErrorCode())) {
                log.debug("There are no children for bucket = " + coordinates.getContainerARN() + "; prefixKey = " + key);
                throw new AmazonSnowballException(ErrorType.OBJECT_NOT_FOUND);
            }
            log.error("There was an unexpected problem listing the children of with bucket = " + coordinates.getContainerARN() + "; prefixKey = " + key, e);
            // The original exception goes only to the log; the thrown exception carries just the
            // error type.
            throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
        }
    }

    @ConstructorProperties({"client", "manifest"})
    ListService(SnowballDeviceIF client, FrostyManifest manifest) {
        this.client = client;
        this.manifest = manifest;
    }
}
