/*
 * Records one check outcome as an error type and a message, either of which may be null.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;

/**
 * Outcome of one local source check; a result without an error type passed.
 */
public class LocalSourceValidatorResult {

    private final ErrorType errorType;
    private final String errorMessage;

    public LocalSourceValidatorResult(final ErrorType errorType, final String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    /**
     * Only the error type decides the outcome, so a result with a message but a null error type
     * still counts as passed.
     */
    public boolean hasErrors() {
        return errorType != null;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
