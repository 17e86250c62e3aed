package com.amazon.aws.awsie.common.exceptions;

/**
 * The service answered with an error status. Carries the status code and the service's error message.
 */
public class HttpServiceException extends Exception {

    private int statusCode;
    private String errorMessage;

    public HttpServiceException() {
        super();
    }

    public HttpServiceException(String message) {
        super(message);
    }

    public HttpServiceException setStatusCode(int statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public HttpServiceException setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
