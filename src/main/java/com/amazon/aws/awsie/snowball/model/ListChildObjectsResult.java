/*
 * Holds one listing of a bucket's child objects, the bucket id and the object descriptions, set
 * through with-methods that each return this same instance so calls chain.
 */
package com.amazon.aws.awsie.snowball.model;

import java.util.List;

public class ListChildObjectsResult {
  private String bucketId;
  private List<StorageObjectDescription> objectDescriptions;

  public String getBucketId() {
    return bucketId;
  }

  public ListChildObjectsResult withBucketId(String bucketId) {
    this.bucketId = bucketId;
    return this;
  }

  public List<StorageObjectDescription> getObjectDescriptions() {
    return objectDescriptions;
  }

  /**
   * Keeps the given list reference as it is, so a null list stays null for getObjectDescriptions.
   */
  public ListChildObjectsResult withObjectDescriptions(List<StorageObjectDescription> objectDescriptions) {
    this.objectDescriptions = objectDescriptions;
    return this;
  }
}
