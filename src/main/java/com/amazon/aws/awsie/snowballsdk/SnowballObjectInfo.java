package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.model.StorageClass;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.model.PartInfo;

import java.nio.ByteBuffer;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

/**
 * Snowball Object Info response class. This class defines all the objects and fields of the response
 */
@Value
@Builder
public class SnowballObjectInfo
{

    /**
     *  ARN of the object
     */
    String arn;

    /**
     * If is folder in snowball containers
     */
    boolean isFolder;

    /**
     * Is this object is batch
     */
    boolean isBatch;

    /**
     * Object's length
     */
    long fileSize;

    /**
     * Lombok names the getter isAuthTagValid() rather than getIsAuthTagValid(), as it does for
     * isFolder and isBatch.
     */
    boolean isAuthTagValid;

    List<PartInfo> partInfoList;

    /**
     * Last modified time of the object
     */
    Instant lastModified;

    /**
     * checksum info of the object
     */
    Checksum checksum;

    /**
     * Any user defined metadata for the object.
     */
    Map<String, String> userDefinedMetadata;

    /**
     * State of the object transfer
     */
    Snowball.ObjectTransferState transferState;

    /**
     * Storage class of the object
     */
    StorageClass storageClass;

    /**
     * Encrypted and serialized user defined metadata
     */
    ByteBuffer encryptedUserDefinedMetadata;

    /**
     * Object internal metadata
     */
    ObjectInternalMetadata objectInternalMetadata;

}
