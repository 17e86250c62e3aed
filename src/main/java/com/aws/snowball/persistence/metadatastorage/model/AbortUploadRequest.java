/*
 * Immutable holder of one upload id, which toProtoBuf copies into a newly built AbortUpload
 * protobuf request message.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

@Value
public class AbortUploadRequest {
    private final String uploadId;

    public Snowball.Request.AbortUpload toProtoBuf() {
        return Snowball.Request.AbortUpload.newBuilder().setUploadId(uploadId).build();
    }
}
