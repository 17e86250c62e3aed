/*
 * Reports validation outcomes to a progress observer. One method records a failed check in the
 * precheck result and emits a ValidationFailedEvent. Another emits a FinishedValidateFileEvent,
 * and a third reports a failed source visit. Each catches any exception from the observer and
 * passes it to ExceptionHandler.handle.
 */
package com.amazon.aws.awsie.snowballclient.service.validations;

import com.amazon.aws.awsie.snowballclient.event.FinishedValidateFileEvent;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.ValidationFailedEvent;
import com.amazon.aws.awsie.snowballclient.exception.SourceValidationException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.service.LocalSourcePrecheckResult;
import lombok.Value;

import java.io.File;

@Value
public class ValidatorUtility {

    public void handleUpdateOfResultAndSpeedLog(final LocalSourceValidatorResult validationResult, final LocalSourcePrecheckResult result,
                                                final Observer<ProgressEvent> speedLog, final File file, final String pathName, final Boolean ifVerbose,
                                                final String errorMessage) {
        // A passing result changes nothing. On failure, the file is added under its error type
        // before notifying, so the result is recorded even if the notify call throws.
        if (validationResult.hasErrors()) {
            result.add(validationResult.getErrorType(), file);
            try {
                // The event text comes from the errorMessage argument, while the validator's own
                // message travels as the SourceValidationException cause.
                speedLog.notify(new ValidationFailedEvent(pathName, errorMessage, ifVerbose)
                        .withCause(new SourceValidationException(validationResult.getErrorMessage())));
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
    }

    public void notifyFinishedValidateFileEvent(final Observer<ProgressEvent> speedLog) {
        try {
            // Each call counts exactly one validated file.
            speedLog.notify(new FinishedValidateFileEvent(1L));
        } catch (Exception e) {
            ExceptionHandler.handle(e);
        }
    }

    public void visitSourceFailed(final File file, final Exception exc, final Observer<ProgressEvent> speedLog,
                                  final Boolean ifVerbose) {
        // A null exception means nothing is reported.
        if (exc != null) {
            try {
                final String errMsg = ErrorMessageUtils.getUnknownError(file, exc);
                speedLog.notify(new ValidationFailedEvent(file.toString(), errMsg, ifVerbose).withCause(exc));
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
    }
}
