package com.amazon.aws.awsie.snowballsdk.model;

import java.util.List;

import lombok.Value;

/**
 * Completes a multipart upload: the upload id and the checksum of each part, part 1 first.
 */
@Value
public class CompleteMultipartUploadRequest {
    private final String uploadId;
    private final List<String> checksums;
}
