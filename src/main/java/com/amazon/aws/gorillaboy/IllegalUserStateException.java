/*
 * Defines the user-state runtime error, with the same protocol mappings as IllegalStateException:
 * HTTP 409, Sender faults coded IllegalUserStateException at 400 for query and SOAP 1.2 and 500
 * for SOAP 1.1, and BadArgs. Its four constructors cover no message, a message, a cause and both.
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
@XmlName("IllegalUserStateException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 409)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "IllegalUserStateException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "IllegalUserStateException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "IllegalUserStateException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class IllegalUserStateException extends RuntimeException
{
    private static final long serialVersionUID = -1L;

    public IllegalUserStateException()
    {
        super();
    }

    /**
     * Only the cause is set; getMessage returns null here because no message is passed to super.
     */
    public IllegalUserStateException(Throwable cause)
    {
        super();
        this.initCause(cause);
    }

    public IllegalUserStateException(String message)
    {
        super(message);
    }

    /**
     * initCause runs once on a freshly built Throwable, so it never meets an already-set cause.
     */
    public IllegalUserStateException(String message, Throwable cause)
    {
        super(message);
        this.initCause(cause);
    }

    public String getMessage()
    {
        return super.getMessage();
    }
}
