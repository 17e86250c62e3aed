/*
 * Carries the bucket id, S3 key and recursive flag for a delete. Each with-method sets one field
 * and returns this same instance, so calls chain in any order.
 */
package com.amazon.aws.awsie.snowball.model;

public class DeleteFileRequest {

  private String bucketId;
  private String s3Key;
  private boolean recursive;

  public String getBucketId() {
    return bucketId;
  }

  public DeleteFileRequest withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public String getS3Key() {
    return s3Key;
  }

  public DeleteFileRequest withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }

  public boolean getRecursive() {
    return recursive;
  }

  public DeleteFileRequest withRecursive(boolean recursive) {
    this.recursive = recursive;
    return this;
  }

  @Override
  public String toString() {
    // Builds text from bucketId and s3Key only; recursive does not appear in it.
    final StringBuilder sb = new StringBuilder("DeleteFileRequest{");
    sb.append("bucketId='").append(bucketId).append('\'');
    sb.append(", s3Key='").append(s3Key).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
