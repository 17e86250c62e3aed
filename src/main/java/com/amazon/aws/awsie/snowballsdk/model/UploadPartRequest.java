/*
 * Immutable, builder-created request for one part upload; Lombok throws NullPointerException when
 * uploadId or unencryptedData is null.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import java.net.URI;
import java.nio.ByteBuffer;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

@Value
@Builder
public class UploadPartRequest {
    @NonNull
    private String uploadId;
    private int partNumber;
    private String checksum;
    @NonNull
    private ByteBuffer unencryptedData;
    private URI snowballUri;
}
