/*
 * Checked exception for errors reported by the HTTPS server. Beyond the usual message and cause,
 * it can carry the HTTP status code, the raw server message and a parsed ErrorResponse. These are
 * filled in through chainable setters after construction.
 */
package com.amazon.aws.awsie.snowball.controller.exceptions;

import com.amazon.aws.awsie.snowball.controller.model.ErrorResponse;

/**
 * Represents an error provoked by the HTTPS server.
 *
 */
public class SnowballControllerServiceException extends Exception {

  /**
   * No constructor sets this, so it stays 0 until setStatusCode is called.
   */
  private int statusCode;
  private String originalMessage;
  private ErrorResponse errorResponse;



  public SnowballControllerServiceException() {

    super();
  }

  public SnowballControllerServiceException(String message) {

    super(message);
  }

  public SnowballControllerServiceException(String message, Throwable cause) {

    super(message, cause);
  }

  public SnowballControllerServiceException(Throwable cause) {

    super(cause);
  }



  public int getStatusCode() {

    return statusCode;
  }

  public String getOriginalMessage() {

    return originalMessage;
  }

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }

  /**
   * Returns this so callers can chain the three setters and then throw, for example new
   * SnowballControllerServiceException(msg).setStatusCode(403).setErrorResponse(r).
   */
  public SnowballControllerServiceException setStatusCode(int statusCode) {

    this.statusCode = statusCode;
    return this;
  }

  public SnowballControllerServiceException setOriginalMessage(String originalMessage) {

    this.originalMessage = originalMessage;
    return this;
  }

  public SnowballControllerServiceException setErrorResponse(ErrorResponse errorResponse) {
    this.errorResponse = errorResponse;
    return this;
  }
}
