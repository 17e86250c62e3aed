package com.amazon.aws.awsie.snowball.controller.model;

import java.net.URI;

import lombok.Builder;
import lombok.Value;

/**
 * A cluster node whose status could not be read, with the reason.
 */
@Value
@Builder
public class ErrorStatus {
    private final URI endpoint;
    private final String errorType;
    private final String message;
}
