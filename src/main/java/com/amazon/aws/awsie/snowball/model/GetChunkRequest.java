package com.amazon.aws.awsie.snowball.model;

import java.beans.ConstructorProperties;

public class GetChunkRequest extends SnowballServiceRequest {
  private String bucketId;
  private String s3Key;
  private Integer chunkIndex;

  /**
   * Initialize a new request.
   * @param bucketId is the id of the bucket that the object is contained in.
   * @param s3Key is the s3 key of the object that we want contents of.
   * @param chunkIndex is the index of the chunk that we want (0 based).
   */
  @ConstructorProperties({"bucketId", "s3Key", "chunkIndex"})
  GetChunkRequest(String bucketId, String s3Key, Integer chunkIndex) {
    this.bucketId = bucketId;
    this.s3Key = s3Key;
    this.chunkIndex = chunkIndex;
  }

  public static GetChunkRequestBuilder builder() {
    return new GetChunkRequestBuilder();
  }

  /**
   * Get the bucket id of the object.
   * @return id of bucket that object is contained in.
   */
  public String getBucketId() {
    return bucketId;
  }

  /**
   * Get the s3key of the object.
   * @return the s3key of the object.
   */
  public String getS3Key() {
    return s3Key;
  }

  /**
   * Get the chunk index (0 based) for the chunk.
   * @return index of the chunk.
   */
  public Integer getChunkIndex() {
    return chunkIndex;
  }

  /**
   * Does no validation: any field, including chunkIndex, may stay null. build() can be called
   * again and returns a new request each time.
   */
  public static class GetChunkRequestBuilder {
    private String bucketId;
    private String s3Key;
    private Integer chunkIndex;

    GetChunkRequestBuilder() {
    }

    public GetChunkRequestBuilder bucketId(String bucketId) {
      this.bucketId = bucketId;
      return this;
    }

    public GetChunkRequestBuilder s3Key(String s3Key) {
      this.s3Key = s3Key;
      return this;
    }

    public GetChunkRequestBuilder chunkIndex(Integer chunkIndex) {
      this.chunkIndex = chunkIndex;
      return this;
    }

    public GetChunkRequest build() {
      return new GetChunkRequest(bucketId, s3Key, chunkIndex);
    }

    /**
     * Print the request that we built as a string.
     * @return string containing representation of request.
     */
    @Override
    public String toString() {
      // Shows the builder's current values, which may differ from any request already built.
      return "GetChunkRequest.GetChunkRequestBuilder(bucketId=" + this.bucketId + ", s3Key=" + this.s3Key + ", chunkIndex=" + this.chunkIndex + ")";
    }
  }
}
