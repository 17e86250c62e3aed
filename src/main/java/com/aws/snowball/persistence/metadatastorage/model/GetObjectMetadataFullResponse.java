/*
 * Converts a protobuf record of one object version into an immutable value. fromProtobuf copies
 * the scalar fields, reads lastModified as milliseconds since the epoch into a Date, copies the
 * internal metadata map, and converts every part through PartMetadataInfo.fromProtobuf into a list
 * in the same order.
 */
package com.aws.snowball.persistence.metadatastorage.model;

import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Value;

/**
 * Everything stored about one version of an object. userMetadata is null when none was stored.
 */
@Value
public class GetObjectMetadataFullResponse {
    private final String arn;
    private final String version;
    private final String internalPath;
    private final long sizeInBytes;
    private final String checksum;
    private final Date lastModified;
    private final String encryptedObjectKey;
    private final String bucketKeyId;
    private final byte[] userMetadata;
    /**
     * A separate HashMap built from the protobuf map, so later changes to it do not depend on the
     * message's own map.
     */
    private final Map<String, String> internalMetadata;
    private final int numberOfChunks;
    private final List<PartMetadataInfo> partMetadataInfoList;

    public static GetObjectMetadataFullResponse fromProtobuf(final Snowball.ObjectMetadataFull metadata) {
        // Arguments must follow the field declaration order, because the constructor generated for
        // @Value takes the fields in that order; swapping two String arguments would still compile
        // but store values in the wrong fields.
        return new GetObjectMetadataFullResponse(metadata.getArn(),
                metadata.getVersion(),
                metadata.getInternalPath(),
                metadata.getSizeInBytes(),
                metadata.getChecksum(),
                new Date(metadata.getLastModified()),
                metadata.getEncryptedObjectKey(),
                metadata.getBucketKeyId(),
                metadata.hasUserMetadata() ? metadata.getUserMetadata().toByteArray() : null,
                new HashMap<>(metadata.getInternalMetadataMap()),
                metadata.getNumberOfChunks(),
                metadata.getPartsList().stream().map(PartMetadataInfo::fromProtobuf).collect(Collectors.toList()));
    }
}
