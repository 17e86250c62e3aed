package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import lombok.AllArgsConstructor;
import lombok.Value;

/**
 * Deletes the metadata of an object: of one version, or of the current one when version is null.
 */
@Value
@AllArgsConstructor
public class DeleteObjectRequest {
    private final String arn;
    private final String version;

    public DeleteObjectRequest(final String arn) {
        this(arn, null);
    }

    public Snowball.Request.DeleteObjectMetadata toProtobuf() {
        Snowball.Request.DeleteObjectMetadata.Builder builder = Snowball.Request.DeleteObjectMetadata.newBuilder()
                .setArn(arn);
        if (version != null) {
            builder.setVersion(version);
        }
        return builder.build();
    }
}
