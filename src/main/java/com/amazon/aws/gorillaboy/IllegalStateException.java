/*
 * Defines a runtime error that the framework annotations map to HTTP 409, to Sender faults with
 * status 400 for query and SOAP 1.2 and 500 for SOAP 1.1, and to BadArgs. In this package its
 * simple name resolves to this class, not java.lang.IllegalStateException, because same-package
 * types shadow java.lang.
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
@XmlName("IllegalStateException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 409)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "IllegalStateException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "IllegalStateException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "IllegalStateException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class IllegalStateException extends RuntimeException
{
    /**
     * Fixed at -1, so the serialized form's id stays the same when the class is edited.
     */
    private static final long serialVersionUID = -1L;

    public IllegalStateException()
    {
        super();
    }

    /**
     * super() then initCause leaves the message null, unlike RuntimeException(Throwable), which
     * copies cause.toString() into it.
     */
    public IllegalStateException(Throwable cause)
    {
        super();
        this.initCause(cause);
    }

    public IllegalStateException(String message)
    {
        super(message);
    }

    public IllegalStateException(String message, Throwable cause)
    {
        super(message);
        this.initCause(cause);
    }

    public String getMessage()
    {
        return super.getMessage();
    }
}
