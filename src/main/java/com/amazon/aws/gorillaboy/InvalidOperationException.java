/*
 * Declares a runtime error for a request the service will not perform, mapped by its annotations
 * to a sender-side bad-argument fault. Callers may supply a message, a cause, both or neither, and
 * each is fixed at construction.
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
@XmlName("InvalidOperationException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 405)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "InvalidOperationException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "InvalidOperationException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "InvalidOperationException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidOperationException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidOperationException() {
    }

    public InvalidOperationException(Throwable cause) {
        // With only a cause, getMessage returns null rather than any text taken from the cause.
        initCause(cause);
    }

    public InvalidOperationException(String message) {
        super(message);
    }

    public InvalidOperationException(String message,
                                     Throwable cause) {
        super(message);
        // The cause can be set only once, and super(message) has not set it yet.
        initCause(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
