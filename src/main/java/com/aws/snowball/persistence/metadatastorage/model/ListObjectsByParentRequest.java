package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

/**
 * One page of the objects by parent under an ARN, starting after marker (null for the first page).
 */
@Value
public class ListObjectsByParentRequest {
    private final String arn;
    private final String marker;
    private final int maxSize;

    public Snowball.Request.ListObjectParent toProtoBuf() {
        Snowball.Request.ListObjectParent.Builder builder = Snowball.Request.ListObjectParent.newBuilder()
                .setArn(arn)
                .setMaxSize(maxSize);
        if (marker != null) {
            builder.setMarker(marker);
        }
        return builder.build();
    }
}
