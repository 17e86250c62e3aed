/*
 * Error type for an operation attempted by a user who is not ACTIVE. Its annotations map it to
 * HTTP 403 on the plain HTTP binding, to a Sender fault coded UserNotActiveException with HTTP 400
 * on the query and SOAP 1.2 bindings and HTTP 500 on SOAP 1.1, and to BadArgs on the Bsf binding.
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
 * The user is not ACTIVE when performing an operation that requires it.
 */
@Shape
@XmlName("UserNotActiveException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 403)
@AwsQueryError(
    type = AwsQueryErrorType.Sender,
    code = "UserNotActiveException",
    httpCode = 400
)
@AwsSoap11Error(
    type = AwsErrorType.Sender,
    code = "UserNotActiveException",
    httpCode = 500
)
@AwsSoap12Error(
    type = AwsErrorType.Sender,
    code = "UserNotActiveException",
    httpCode = 400
)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class UserNotActiveException extends ExceptionBase {

    /**
     * A fixed serialization id keeps the serialized form's class version stable instead of letting
     * it be computed from the class shape.
     */
    private static final long serialVersionUID = -1L;

    /**
     * Default no-arg constructor
     */
    public UserNotActiveException() {
        super();
    }

    public UserNotActiveException(Throwable cause) {
        super();
        // Throwable.initCause attaches the cause after construction, so getCause returns it.
        initCause(cause);
    }

    public UserNotActiveException(String message) {
        super(message);
    }

    public UserNotActiveException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
