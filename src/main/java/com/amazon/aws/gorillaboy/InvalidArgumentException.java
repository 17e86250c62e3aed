/*
 * Unchecked exception for a rejected argument, annotated with the error code and status each wire
 * protocol reports: 400 for plain HTTP, query and SOAP 1.2, and 500 for SOAP 1.1. Its constructors
 * mirror RuntimeException's, and getMessage returns the stored message unchanged.
 */
package com.amazon.aws.gorillaboy;

import com.amazon.coral.annotation.AwsErrorType;
import com.amazon.coral.annotation.AwsQueryError;
import com.amazon.coral.annotation.AwsQueryErrorType;
import com.amazon.coral.annotation.AwsSoap11Error;
import com.amazon.coral.annotation.AwsSoap12Error;
import com.amazon.coral.annotation.BsfError;
import com.amazon.coral.annotation.BsfErrorType;
import com.amazon.coral.annotation.HttpError;
import com.amazon.coral.annotation.Shape;
import com.amazon.coral.annotation.Wrapper;
import com.amazon.coral.annotation.XmlName;
import com.amazon.coral.annotation.XmlNamespace;

@Shape
@XmlName("InvalidArgumentException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=400)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="InvalidArgumentException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="InvalidArgumentException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="InvalidArgumentException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidArgumentException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidArgumentException() {
        super();
    }

    /**
     * Passes no message to super and attaches the cause afterwards, so getMessage returns null
     * here rather than the cause's text.
     */
    public InvalidArgumentException(final Throwable cause) {
        super();
        initCause(cause);
    }

    public InvalidArgumentException(final String message) {
        super(message);
    }

    /**
     * super(message) leaves the cause unset, so this single initCause call succeeds; a second call
     * would throw.
     */
    public InvalidArgumentException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
