/*
 * Unchecked exception for a rejected authentication token; plain HTTP maps it to 401, while the
 * query and SOAP 1.2 mappings use 400 and SOAP 1.1 uses 500. Constructors mirror
 * RuntimeException's, and getMessage passes the stored message through.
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
@XmlName("InvalidAuthenticationTokenException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=401)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="InvalidAuthenticationTokenException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="InvalidAuthenticationTokenException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="InvalidAuthenticationTokenException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidAuthenticationTokenException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidAuthenticationTokenException() {
        super();
    }

    /**
     * With no message given to super, getMessage returns null even after a cause is attached,
     * unlike RuntimeException(Throwable), which copies the cause's text.
     */
    public InvalidAuthenticationTokenException(final Throwable cause) {
        super();
        initCause(cause);
    }

    public InvalidAuthenticationTokenException(final String message) {
        super(message);
    }

    /**
     * The message is fixed first and the cause attached by one initCause call; passing this
     * exception as its own cause makes initCause throw IllegalArgumentException.
     */
    public InvalidAuthenticationTokenException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
