/*
 * Reports the outcome of preparing a destination key: the destination coordinates, which of five
 * outcomes occurred, the object info and any server exception. Values are set through Lombok's
 * @Builder, and only getters follow.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;

import lombok.Builder;

@Builder
public class PrepareSnowballKeyResult {
    private S3Coordinates destination;
    private Type resultType;
    private SnowballObjectInfo objectInfo;
    private AmazonSnowballException serverException;

    public S3Coordinates getDestination() {
        return destination;
    }

    public Type getResultType() {
        return resultType;
    }

    public SnowballObjectInfo getObjectInfo() {
        return objectInfo;
    }

    public AmazonSnowballException getServerException() {
        return serverException;
    }

    /**
     * Two constants cover the overwrite path and three cover the no-overwrite path. They separate
     * delete or lookup failures from whether the object already exists.
     */
    public enum Type {
        OVERWRITE_DELETE_SUCCESSFUL,
        OVERWRITE_FAIL_TO_DELETE,
        NOT_OVERWRITE_FAIL_TO_GET_INFO,
        NOT_OVERWRITE_FILE_EXISTS,
        NOT_OVERWRITE_FILE_NOT_EXISTS
    }
}
