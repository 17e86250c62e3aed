/*
 * Names an object by bucket id and S3 key; each with-method sets one field and returns the same
 * instance, so setters chain.
 */
package com.amazon.aws.awsie.snowball.model;

public class GetChunkKeysRequest {
  private String bucketId;
  private String s3Key;

  public String getBucketId() {
    return bucketId;
  }

  public GetChunkKeysRequest withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public String getS3Key() {
    return s3Key;
  }

  public GetChunkKeysRequest withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }
}
