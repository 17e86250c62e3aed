/*
 * Error type that maps an attempt to deactivate the organization's last user to a sender-side
 * fault. It declares a status code for each protocol: 409 for plain HTTP, 400 for AWS query and
 * SOAP 1.2, and 500 for SOAP 1.1.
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
 * <p><p>The last user in the organization is being deactivated.</p></p>
 */
@Shape
@XmlName("DeactivatingLastSystemUserException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 409)
@AwsQueryError(type = AwsQueryErrorType.Sender,
 code = "DeactivatingLastSystemUserException",
 httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender,
 code = "DeactivatingLastSystemUserException",
 httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender,
 code = "DeactivatingLastSystemUserException",
 httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class DeactivatingLastSystemUserException extends ExceptionBase
{
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompilation for as
     * long as this value stays the same.
     */
    private static final long serialVersionUID = -1L;

    public DeactivatingLastSystemUserException()
    {
    }

    public DeactivatingLastSystemUserException(Throwable cause)
    {
        // Throwable.initCause can run only once, and it throws IllegalStateException if a cause
        // has already been set.
        this.initCause(cause);
    }

    public DeactivatingLastSystemUserException(String message)
    {
        super(message);
    }

    public DeactivatingLastSystemUserException(String message, Throwable cause)
    {
        super(message);
        // The cause is attached after construction because the superclass is called with the
        // message alone.
        this.initCause(cause);
    }
}
