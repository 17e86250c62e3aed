/*
 * Identifies an object by bucket id and S3 key for a metadata lookup, with plain setters and
 * chaining with-methods writing the same two fields. Equality and hashing compare those two
 * fields, treating two nulls as equal, and canEqual lets a subclass refuse equality with this
 * class.
 */
package com.amazon.aws.awsie.snowball.model;

public class GetObjectMetadataRequest {
  private String bucketId;
  private String s3Key;

  public String getBucketId() {
    return bucketId;
  }

  public void setBucketId(String bucketId) {
    this.bucketId = bucketId;
  }

  public String getS3Key() {
    return s3Key;
  }

  public void setS3Key(String s3Key) {
    this.s3Key = s3Key;
  }

  public GetObjectMetadataRequest withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public GetObjectMetadataRequest withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }

  @Override
  public String toString() {
    return "GetObjectMetadataRequest{"
        + "bucketId='" + bucketId + '\''
        + ", s3Key='" + s3Key + '\''
        + '}';
  }

  @Override
  public boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof GetObjectMetadataRequest)) {
      return false;
    }
    final GetObjectMetadataRequest other = (GetObjectMetadataRequest) o;
    // Asks the other object too, so a subclass instance that overrides canEqual is not equal to a
    // plain instance even when fields match.
    if (!other.canEqual((Object) this)) {
      return false;
    }
    final Object this$bucketId = this.getBucketId();
    final Object other$bucketId = other.getBucketId();
    if (this$bucketId == null ? other$bucketId != null : !this$bucketId.equals(other$bucketId)) {
      return false;
    }
    final Object this$s3Key = this.getS3Key();
    final Object other$s3Key = other.getS3Key();
    if (this$s3Key == null ? other$s3Key != null : !this$s3Key.equals(other$s3Key)) {
      return false;
    }
    return true;
  }

  protected boolean canEqual(final Object other) {
    return other instanceof GetObjectMetadataRequest;
  }

  @Override
  public int hashCode() {
    final int PRIME = 59;
    int result = 1;
    final Object $bucketId = this.getBucketId();
    // A null field adds the fixed 43 instead of a hash, keeping hashing consistent with equals;
    // with both fields null the result is (59 + 43) * 59 + 43 = 6061.
    result = result * PRIME + ($bucketId == null ? 43 : $bucketId.hashCode());
    final Object $s3Key = this.getS3Key();
    result = result * PRIME + ($s3Key == null ? 43 : $s3Key.hashCode());
    return result;
  }
}
