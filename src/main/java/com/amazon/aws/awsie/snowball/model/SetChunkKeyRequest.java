/*
 * Chainable request naming a bucket, S3 key, key index and key string; each with method stores its
 * value and returns this.
 */
package com.amazon.aws.awsie.snowball.model;

public class SetChunkKeyRequest {

    private String bucketId;
    private String s3Key;
    private int keyIndex;
    private String key;

    public SetChunkKeyRequest(){}

    public SetChunkKeyRequest withBucketId(String bucketId) {
        this.bucketId = bucketId;
        return this;
    }

    public SetChunkKeyRequest withS3Key(String s3Key) {
        this.s3Key = s3Key;
        return this;
    }
    public SetChunkKeyRequest withKeyIndex(String keyIndex) {
        // The index arrives as text and is parsed here, so a null or non-numeric value throws
        // NumberFormatException and leaves the request unchanged.
        this.keyIndex = Integer.parseInt(keyIndex);
        return this;
    }

    public SetChunkKeyRequest withKey(String key) {
        this.key = key;
        return this;
    }

    public String getBucketId() {
        return this.bucketId;
    }

    public String getS3Key() {
        return this.s3Key;
    }

    public int getKeyIndex() {
        return this.keyIndex;
    }

    public String getKey() {
        return this.key;
    }
}
