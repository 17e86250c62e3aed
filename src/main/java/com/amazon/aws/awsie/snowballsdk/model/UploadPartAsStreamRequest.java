/*
 * Immutable Lombok value holding one streamed part's upload id, byte size, part number and
 * checksum.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import lombok.Value;

@Value
public class UploadPartAsStreamRequest {
    private String uploadId;
    private long sizeInBytes;
    private int partNum;
    private String base64EncodedStreamChecksum;
}
