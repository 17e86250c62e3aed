/*
 * Defines an unchecked exception whose annotations map it to status 503 on plain HTTP, while the
 * query and SOAP bindings report a Receiver error with status 500. Message and cause are set in
 * separate steps, with the cause always attached through initCause.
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

@Documentation("A system error, usually recoverable, can be caused by a dependendency, like "
        + "throttling by DynamoDB or Directory Service.")
@Shape
@XmlName("ServiceUnavailableException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 503)
@AwsQueryError(type = AwsQueryErrorType.Receiver, code = "ServiceUnavailableException",
        httpCode = 500)
@AwsSoap11Error(type = AwsErrorType.Receiver, code = "ServiceUnavailableException",
        httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Receiver, code = "ServiceUnavailableException",
        httpCode = 500)
@BsfError(BsfErrorType.ServiceFailure)
@Wrapper
public class ServiceUnavailableException extends RuntimeException {

    /**
     * An explicit fixed value gives the serialized form one UID instead of one computed from the
     * class structure.
     */
    private static final long serialVersionUID = -1L;

    public ServiceUnavailableException() {
        super();
    }

    public ServiceUnavailableException(Throwable cause) {
        initCause(cause);
    }

    public ServiceUnavailableException(String message) {
        super(message);
    }

    public ServiceUnavailableException(String message, Throwable cause) {
        // Passing a null cause still marks the cause as set, so a further initCause on this
        // instance throws IllegalStateException.
        super(message);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        // Returns the message passed up by a constructor unchanged, or null for the no-argument
        // and cause-only forms.
        return super.getMessage();
    }
}
