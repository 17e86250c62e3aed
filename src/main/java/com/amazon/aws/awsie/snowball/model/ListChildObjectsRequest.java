package com.amazon.aws.awsie.snowball.model;

/**
 * Lists the children of a folder (or the bucket root for an empty key); setters chain.
 */
public class ListChildObjectsRequest {
  private String bucketId;
  private String s3Key;

  public String getBucketId() {
    return bucketId;
  }

  public ListChildObjectsRequest withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public String getS3Key() {
    return s3Key;
  }

  public ListChildObjectsRequest withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }
}
