/*
 * Unchecked exception for a failing dependency that the organization controls, marked as a sender
 * fault with HTTP status 424, 400 for query and SOAP 1.2 errors and 500 for SOAP 1.1. It extends
 * RuntimeException directly, not ExceptionBase, so it has no code field and a catch block for
 * ExceptionBase does not catch it.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.Documentation;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

/**
 * A dependency under the control of the organization is failing.  e.g. a connected active directory.
 *         This exception is not used for failures of components controlled by Zocalo.
 */
@Documentation("A dependency under the control of the organization is failing.  e.g. a connected active directory.\n        This exception is not used for failures of components controlled by Zocalo.")
@Shape
@XmlName("FailedDependencyException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 424)
@AwsQueryError(
    type = AwsQueryErrorType.Sender,
    code = "FailedDependencyException",
    httpCode = 400
)
@AwsSoap11Error(
    type = AwsErrorType.Sender,
    code = "FailedDependencyException",
    httpCode = 500
)
@AwsSoap12Error(
    type = AwsErrorType.Sender,
    code = "FailedDependencyException",
    httpCode = 400
)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class FailedDependencyException extends RuntimeException {
    /**
     * A fixed value lets Java serialization accept instances written before the class changed,
     * since only this number is checked instead of one computed from the class shape.
     */
    private static final long serialVersionUID = -1L;

    public FailedDependencyException() {
    }

    /**
     * Passing the cause through initCause leaves the message null, unlike super(cause), which
     * would copy the cause's text into it.
     */
    public FailedDependencyException(Throwable cause) {
        initCause(cause);
    }

    public FailedDependencyException(String message) {
        super(message);
    }

    /**
     * Sets the message first and the cause second, because initCause may run only once and the
     * message constructor leaves the cause unset.
     */
    public FailedDependencyException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    /**
     * Adds nothing to RuntimeException: it returns the message given to the constructor, or null
     * for the no-argument and cause-only constructors.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
