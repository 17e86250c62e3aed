/*
 * Unchecked exception for a rejected code, reported as 401 over plain HTTP, 400 through the query
 * and SOAP 1.2 mappings and 500 through SOAP 1.1. The four constructors cover every mix of message
 * and cause.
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
@XmlName("InvalidCodeException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=401)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="InvalidCodeException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="InvalidCodeException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="InvalidCodeException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidCodeException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidCodeException() {
        super();
    }

    /**
     * The cause is attached after an empty super call, so the exception carries a cause but a null
     * message.
     */
    public InvalidCodeException(final Throwable cause) {
        super();
        initCause(cause);
    }

    public InvalidCodeException(final String message) {
        super(message);
    }

    /**
     * Calling initCause once after super(message) is allowed because the message constructor
     * leaves the cause unset.
     */
    public InvalidCodeException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
