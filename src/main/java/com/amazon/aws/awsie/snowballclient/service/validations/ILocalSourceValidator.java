/*
 * Common contract for checks that turn one source of type TYPE into a validation result.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

public interface ILocalSourceValidator<TYPE> {
    LocalSourceValidatorResult validate(final TYPE source);
}
