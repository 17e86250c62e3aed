package com.amazon.aws.awsie.snowballsdk.model;

import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;

import java.net.URI;

import lombok.Builder;
import lombok.Value;

/**
 * A cluster endpoint whose status could not be read, with the error type and message.
 */
@Value
@Builder
public class ErrorStatus {
    private final URI endpoint;
    private final ErrorType errorType;
    private final String message;
}
