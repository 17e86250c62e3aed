/*
 * Prepares one Snowball destination before a copy, choosing the action by the overwrite command
 * flag. With overwrite it deletes whatever is at the coordinates; otherwise it looks up the
 * existing object's info. Each outcome, failures included, comes back as a
 * PrepareSnowballKeyResult tagged with one of five result types rather than as a thrown exception,
 * so callers branch on the type. The flag store and SDK are injected by Guice, while the
 * coordinates are supplied per instance.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.request.innerservice.PrepareSnowballKeyResult;
import com.amazon.aws.awsie.snowballclient.service.internalservice.UserCommandFlagsStore;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

/**
 * Sub-Task performer: Prepare an S3 location (key) to perform a copy operation.
 * 1. Check if cmd flag 'overWrite' is turned on.
 * 2-1. If yes, delete the original S3Key location
 * 2-2. If no, retrieve and return the {@link SnowballObjectInfo} on the location if available
 *
 */
public class SnowballCoordinatesPreparer {

    /**
     * Field-injected by Guice after the constructor returns, so these fields are still null inside
     * the constructor.
     */
    @Inject
    private UserCommandFlagsStore userCommandFlagsStore;
    @Inject
    private AmazonSnowball snowballSdk;
    private S3Coordinates s3Coordinates;

    @Inject
    public SnowballCoordinatesPreparer(@Assisted S3Coordinates s3Coordinates){
        this.s3Coordinates = s3Coordinates;
    }

    public PrepareSnowballKeyResult executePrepareKeyTask(){
        if(userCommandFlagsStore.getUploadFlagsStore().isIfOverwrite()){
            return deleteFileOnSnowball();
        } else {
            return retrieveFileInfoFromSnowball();
        }
    }


    /**
     * A failed delete yields OVERWRITE_FAIL_TO_DELETE carrying the SDK exception; success yields
     * OVERWRITE_DELETE_SUCCESSFUL. Both carry null object info, since nothing remains to describe.
     */
    private PrepareSnowballKeyResult deleteFileOnSnowball() {
        try{
            snowballSdk.delete(s3Coordinates.toARN());
        } catch (AmazonSnowballException e) {
            return PrepareSnowballKeyResult.builder()
                    .resultType(PrepareSnowballKeyResult.Type.OVERWRITE_FAIL_TO_DELETE)
                    .objectInfo(null)
                    .destination(s3Coordinates)
                    .serverException(e)
                    .build();
        }

        return PrepareSnowballKeyResult.builder()
                .resultType(PrepareSnowballKeyResult.Type.OVERWRITE_DELETE_SUCCESSFUL)
                .objectInfo(null)
                .destination(s3Coordinates)
                .build();
    }

    private PrepareSnowballKeyResult retrieveFileInfoFromSnowball() {
        SnowballObjectInfo objectInfo = null;
        try{
            objectInfo = snowballSdk.getSnowballObjectInfoForArn(s3Coordinates.toARN());
        } catch (AmazonSnowballException e) {
            // objectInfo is still null here because the lookup threw. Only OBJECT_NOT_FOUND is a
            // normal outcome without an attached exception; every other error type is returned
            // with the exception for the caller to report.
            if (e.getErrorType() == ErrorType.OBJECT_NOT_FOUND) {
                // not overwriting and file not exists
                return PrepareSnowballKeyResult.builder()
                        .resultType(PrepareSnowballKeyResult.Type.NOT_OVERWRITE_FILE_NOT_EXISTS)
                        .objectInfo(objectInfo)
                        .destination(s3Coordinates)
                        .build();
            }else {
                // not overwriting and retrieving file information failed for any other reason
                return PrepareSnowballKeyResult.builder()
                        .resultType(PrepareSnowballKeyResult.Type.NOT_OVERWRITE_FAIL_TO_GET_INFO)
                        .objectInfo(objectInfo)
                        .destination(s3Coordinates)
                        .serverException(e)
                        .build();
            }
        }

        // not overwriting and file exists
        return PrepareSnowballKeyResult.builder()
                .resultType(PrepareSnowballKeyResult.Type.NOT_OVERWRITE_FILE_EXISTS)
                .objectInfo(objectInfo)
                .destination(s3Coordinates)
                .build();
    }
}
