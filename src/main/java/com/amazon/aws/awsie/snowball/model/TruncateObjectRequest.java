/*
 * Carries the inputs of an object truncation (bucket id, key, target size and authentication tag),
 * each set through a chained with* call and returned unchanged by its getter.
 */
package com.amazon.aws.awsie.snowball.model;

public class TruncateObjectRequest {
    private String bucketId;
    private String s3Key;
    /**
     * The size is kept as text and is not parsed or range-checked here; any field never set stays
     * null.
     */
    private String size;
    private String authTag;

    public String getBucketId() {return bucketId;}
    public String getS3Key() {return s3Key;}
    public String getSize() {return size;}
    public String getAuthTag() {return authTag;}

    public TruncateObjectRequest withBucketId(String bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    public TruncateObjectRequest withS3Key(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }

    public TruncateObjectRequest withSize(String size) {
        this.size = size;
        return this;
    }

    public TruncateObjectRequest withAuthTag(String authTag) {
        this.authTag = authTag;
        return this;
    }
}
