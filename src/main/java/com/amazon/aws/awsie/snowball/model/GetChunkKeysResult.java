/*
 * Pairs an object's bucket id and S3 key with a list of encrypted chunk keys, filled in through
 * chained with-methods.
 */
package com.amazon.aws.awsie.snowball.model;

import java.util.List;

public class GetChunkKeysResult {
  private String bucketId;
  private String s3Key;
  private List<byte[]> encryptedChunkKeys;

  public List<byte[]> getEncryptedChunkKeys() {
    return encryptedChunkKeys;
  }

  /**
   * Stores the caller's list reference as is, so later changes to that list show through the
   * getter.
   */
  public GetChunkKeysResult withEncryptedChunkKeys(List<byte[]> encryptedChunkKeys) {
    this.encryptedChunkKeys = encryptedChunkKeys;
    return this;
  }

  public String getS3Key() {
    return s3Key;
  }

  public GetChunkKeysResult withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }

  public String getBucketId() {
    return bucketId;
  }

  public GetChunkKeysResult withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }
}
