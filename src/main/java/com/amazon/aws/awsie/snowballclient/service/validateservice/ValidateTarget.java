package com.amazon.aws.awsie.snowballclient.service.validateservice;

import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;

import lombok.Builder;
import lombok.Data;

/**
 * Target to validate
 */
@Builder
@Data
public class ValidateTarget {
  /** Container the target is in */
  private String containerARN;

  /** The SOD of the target in question */
  private StorageObjectDescription storageObject;

  /**
   * Get a sentinel ValidateTarget to mark the end of the output queue
   *
   * @return a sentinel
   */
  public static ValidateTarget getSentinel() {
    // Both fields are null, so isBucket is also true for the sentinel; test isSentinel first.
    return ValidateTarget.builder().storageObject(null).containerARN(null).build();
  }

  /**
   * Override of the to-string method.
   *
   * @return a string representation of this target
   */
  @Override
  public String toString() {
    // Because toString is declared here, Lombok @Data leaves it alone. Container "arn-1" with key
    // "dir/a.txt" prints as "arn-1/dir/a.txt", and a bucket prints as its ARN alone.
    if (containerARN == null) {
      return "";
    }
    String sValue = containerARN;
    if (storageObject == null) {
      return sValue;
    } else {
      return sValue + "/" + storageObject.getS3Key();
    }
  }

  /**
   * Determines whether or not this target is a Bucket
   *
   * @return (Bucket?True:False)
   */
  public boolean isBucket() {
    // This is also true for the sentinel and for targets with a null ARN.
    return storageObject == null;
  }

  /**
   * Checks if the Validate target is a directory, by collecting info from its underlying storage object
   *
   * @return true if this target is a directory
   */
  public boolean isDirectory() {
    // Call this only on targets with a storage object; on a bucket target it throws
    // NullPointerException.
    return storageObject.getIsFolder();
  }

  /**
   * Checks if this validate target is actually the sentinel
   *
   * @return true if this is a sentinel
   */
  public boolean isSentinel() {
    return storageObject == null && containerARN == null;
  }

}
