package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * POJO that captures metadata of an uploaded part
 */
@Builder
@ToString
@EqualsAndHashCode
@Getter
public final class PartInfo {

    /**
     * Part number of the uploaded part
     */
    private final int partNumber;
    
    /**
     * Checksum for the uploaded part
     */
    private final String md5Checksum;
    
    /**
     * Size of the part
     */
    private final long size;

    /**
     * The Lombok builder reaches this package-private constructor. Nothing is validated, so
     * partNumber and size may be zero or negative and md5Checksum may be null.
     */
    @ConstructorProperties({
      "partNumber",
      "md5Checksum",
      "size"
    })
    PartInfo(int partNumber, String md5Checksum, long size) {
      this.partNumber = partNumber;
      this.md5Checksum = md5Checksum;
      this.size = size;
    }
    
}
