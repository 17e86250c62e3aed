/*
 * Pairs a local file with its destination coordinates for an upload handler. Lombok's @Builder
 * sets both values, and only getters read them.
 */
package com.amazon.aws.awsie.snowballclient.request.innerservice;

import com.amazon.aws.awsie.snowballsdk.model.S3Coordinates;

import lombok.Builder;

import java.io.File;

@Builder
public class UploadHandlerRequest {
    private File file;
    private S3Coordinates s3Coordinates;

    public File getFile() {
        return this.file;
    }

    public S3Coordinates getS3Coordinates() {
        return this.s3Coordinates;
    }
}
