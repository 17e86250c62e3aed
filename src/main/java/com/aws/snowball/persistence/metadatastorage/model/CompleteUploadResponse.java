/*
 * Immutable result of completing an upload, holding only the ARN that fromProtobuf reads from the
 * protobuf response.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.Value;

@Value
public class CompleteUploadResponse {
    private final String arn;

    public static CompleteUploadResponse fromProtobuf(final Snowball.Response.CompleteUpload completeUpload) {
        return new CompleteUploadResponse(completeUpload.getArn());
    }
}
