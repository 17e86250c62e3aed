/*
 * Immutable, builder-created result of one part upload; Lombok throws NullPointerException when
 * uploadId or checksum is null.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import lombok.Builder;
import lombok.NonNull;
import lombok.Value;

@Value
@Builder
public class UploadPartResult {
    @NonNull
    private String uploadId;
    private int partNumber;
    @NonNull
    private String checksum;
}
