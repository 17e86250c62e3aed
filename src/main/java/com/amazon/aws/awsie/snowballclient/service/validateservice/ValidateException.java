package com.amazon.aws.awsie.snowballclient.service.validateservice;

import lombok.Builder;

/**
 * A rejected validate request; the target is null when the container could not be resolved.
 */
public class ValidateException extends Exception {

  /** The target that failed, or null */
  private final ValidateTarget target;

  @Builder
  private ValidateException(String message, ValidateTarget target) {
    super(message);
    this.target = target;
  }

  public ValidateTarget getTarget() {
    return target;
  }
}
