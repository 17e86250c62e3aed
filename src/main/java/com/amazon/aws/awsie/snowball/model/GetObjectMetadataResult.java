/*
 * Wraps a single StorageObjectDescription returned for a metadata lookup; withObjectDescription
 * sets it and returns this for chaining.
 */
package com.amazon.aws.awsie.snowball.model;

public class GetObjectMetadataResult {
  private StorageObjectDescription objectDescription;

  public StorageObjectDescription getObjectDescription() {
    return objectDescription;
  }

  public GetObjectMetadataResult withObjectDescription(
      StorageObjectDescription objectDescription) {
    this.objectDescription = objectDescription;
    return this;
  }

  @Override
  public String toString() {
    // Relies on the description's own toString for its part of the text.
    return "GetObjectMetadataResult{"
               + "objectDescription=" + objectDescription
               + '}';
  }
}
