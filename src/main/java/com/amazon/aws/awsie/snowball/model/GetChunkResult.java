/*
 * Returns one chunk's bytes with the bucket id, S3 key and chunk index that identify it; setters
 * chain by returning this.
 */
package com.amazon.aws.awsie.snowball.model;

public class GetChunkResult {
  private String bucketId;
  private String s3Key;
  private int chunkIndex;
  private byte[] data;

  public String getBucketId() {
    return bucketId;
  }

  public GetChunkResult withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public String getS3Key() {
    return s3Key;
  }

  public GetChunkResult withS3Key(String s3Key) {
    this.s3Key = s3Key;
    return this;
  }

  public int getChunkIndex() {
    return chunkIndex;
  }

  public GetChunkResult withChunkIndex(int chunkIndex) {
    this.chunkIndex = chunkIndex;
    return this;
  }

  /**
   * Hands out a clone so callers cannot alter the stored array; throws NullPointerException if
   * data was never set.
   */
  public byte[] getData() {
    return data.clone();
  }

  public GetChunkResult withData(byte[] data) {
    this.data = data;
    return this;
  }
}
