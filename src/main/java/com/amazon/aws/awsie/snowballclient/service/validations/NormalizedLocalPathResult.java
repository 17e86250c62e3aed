/*
 * Validation result that also carries a path string: the resolved path on success, or the
 * unresolved input when an error type and message are set.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.exception.ErrorType;

public class NormalizedLocalPathResult extends LocalSourceValidatorResult {

    private String normalizedPathStr;

    public NormalizedLocalPathResult(final String normalizedPathStr) {
        super(null, null);
        this.normalizedPathStr = normalizedPathStr;
    }

    public NormalizedLocalPathResult(final ErrorType errorType, final String errorMessage, final String normalizedPathStr) {
        super(errorType, errorMessage);
        this.normalizedPathStr = normalizedPathStr;
    }

    public String getNormalizedPathStr() {
        return normalizedPathStr;
    }
}
