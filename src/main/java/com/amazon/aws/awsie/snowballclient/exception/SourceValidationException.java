package com.amazon.aws.awsie.snowballclient.exception;

import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckResult;

/**
 * Signals a failed local pre-check. If a result with a non-empty error map is attached, the
 * handler reports the number of files in that map (a type recorded without files counts as one);
 * otherwise it prints this exception's message.
 */
public class SourceValidationException extends Exception {

    private LocalSourcePrecheckResult result;

    public LocalSourcePrecheckResult getValidationResult() {
        return this.result;
    }

    /**
     * Returns this so it can follow a constructor.
     */
    public SourceValidationException withResult(LocalSourcePrecheckResult result) {
        this.result = result;
        return this;
    }

    public SourceValidationException() {
    }

    public SourceValidationException(Throwable cause) {
        super(cause);
    }

    public SourceValidationException(String message, Throwable cause) {
        super(message, cause);
    }

    public SourceValidationException(String message) {
        super(message);
    }

}
