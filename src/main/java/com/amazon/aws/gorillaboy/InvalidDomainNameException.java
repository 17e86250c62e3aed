/*
 * Unchecked exception for a rejected domain name, annotated with 400 for plain HTTP, query and
 * SOAP 1.2 and 500 for SOAP 1.1. Constructors accept a message, a cause, both or neither, and
 * getMessage returns the stored message unchanged.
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
@XmlName("InvalidDomainNameException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=400)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="InvalidDomainNameException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="InvalidDomainNameException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="InvalidDomainNameException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class InvalidDomainNameException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public InvalidDomainNameException() {
        super();
    }

    /**
     * Leaves the message null and then sets the cause, so getMessage gives null instead of the
     * cause's description.
     */
    public InvalidDomainNameException(final Throwable cause) {
        super();
        initCause(cause);
    }

    public InvalidDomainNameException(final String message) {
        super(message);
    }

    /**
     * Sets the message through super and the cause through initCause; the order works because
     * initCause is allowed only while the cause is still unset.
     */
    public InvalidDomainNameException(final String message, final Throwable cause) {
        super(message);
        initCause(cause);
    }

    public String getMessage() {
        return super.getMessage();
    }
}
