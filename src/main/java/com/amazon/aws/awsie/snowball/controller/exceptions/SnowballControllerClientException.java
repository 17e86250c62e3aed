/*
 * Checked exception for client-side errors from the Snowball Controller. Its four constructors
 * pass the message and cause to Exception unchanged and add no state of their own.
 */
package com.amazon.aws.awsie.snowball.controller.exceptions;

/**
 * Represents a client error provoked by the Snowball Controller
 *   
 */
public class SnowballControllerClientException extends Exception {


  public SnowballControllerClientException() {
    super();
  }

  public SnowballControllerClientException(String message) {
    super(message);
  }

  public SnowballControllerClientException(String message, Throwable cause) {
    super(message, cause);
  }

  public SnowballControllerClientException(Throwable cause) {
    super(cause);
  }
}
