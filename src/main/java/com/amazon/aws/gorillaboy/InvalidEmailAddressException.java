/*
 * Declares a runtime error for a rejected email address, and its annotations map it onto each wire
 * protocol as a sender-side bad-argument fault. The message and cause are set once, in the
 * constructors, and are read back through the standard Throwable accessors.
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

/**
 * Plain HTTP, query and SOAP 1.2 replies all carry 400, but SOAP 1.1 reports 500 with the same
 * code string.
 */
@Shape
@XmlName("InvalidEmailAddressException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 400)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "InvalidEmailAddressException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "InvalidEmailAddressException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "InvalidEmailAddressException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidEmailAddressException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidEmailAddressException() {
    }

    public InvalidEmailAddressException(Throwable cause) {
        // The message stays null here, unlike RuntimeException(Throwable), which would copy
        // cause.toString() into it.
        initCause(cause);
    }

    public InvalidEmailAddressException(String message) {
        super(message);
    }

    public InvalidEmailAddressException(String message,
                                        Throwable cause) {
        super(message);
        // This works because super(message) leaves the cause unset, and a later initCause call
        // would throw IllegalStateException.
        initCause(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
