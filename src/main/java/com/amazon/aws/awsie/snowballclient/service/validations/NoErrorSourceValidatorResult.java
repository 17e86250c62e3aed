/*
 * Result for a passed check, with both error type and message set to null.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

public class NoErrorSourceValidatorResult extends LocalSourceValidatorResult {

    public NoErrorSourceValidatorResult() {
        super(null, null);
    }

}
