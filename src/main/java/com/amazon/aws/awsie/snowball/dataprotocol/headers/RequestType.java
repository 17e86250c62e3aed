/*
 * Maps each request kind to its int code on the wire; fromRequestCode returns null for any unknown
 * code.
 */
package com.amazon.aws.awsie.snowball.dataprotocol.headers;

public enum RequestType {
  PUT_REQUEST(0),
  GET_REQUEST(1),
  DELETE_REQUEST(2);

  private int requestCode;

  RequestType(int requestCode) {
    this.requestCode = requestCode;
  }

  public int getValue() {
    return this.requestCode;
  }

  public static RequestType fromRequestCode(int requestCode) {
    for (final RequestType b : RequestType.values()) {
      if (b.getValue() == requestCode) {
        return b;
      }
    }
    return null;
  }
}
