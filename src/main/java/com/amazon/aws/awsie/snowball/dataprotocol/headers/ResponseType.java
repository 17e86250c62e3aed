/*
 * Maps the data protocol's integer response codes to enum values and back; SUCCESS is 0, FAILURE 1
 * and DISK_FULL 2.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.headers;

public enum ResponseType {
  SUCCESS(0),
  FAILURE(1),
  DISK_FULL(2);

  private int responseCode;

  ResponseType(int responseCode) {
    this.responseCode = responseCode;
  }

  public int getValue() {
    return this.responseCode;
  }

  /**
   * Checks every constant in turn; an unknown code such as 3 returns null rather than throwing.
   */
  public static ResponseType fromInt(int responseCode) {
    for (final ResponseType b : ResponseType.values()) {
      if (b.getValue() == responseCode) {
        return b;
      }
    }
    return null;
  }
}
