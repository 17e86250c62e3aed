package com.aws.snowball.persistence.metadatastorage.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Value;

/**
 * A part of an object as the user sees it: 1-based number, size and MD5.
 */
@Value
@Builder
@AllArgsConstructor
public class PartInfo {
    private final int partNumber;
    private final long size;
    private final String md5Checksum;

    public PartInfo(final int partNumber, final String md5Checksum) {
        this(partNumber, 0L, md5Checksum);
    }
}
