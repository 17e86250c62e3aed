/*
 * Unchecked exception for a request that exceeds size limits; its annotations map it to HTTP 413,
 * to a sender error with status 400 for the query and SOAP 1.2 protocols, to 500 for SOAP 1.1, and
 * to the bad-arguments error type.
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
 * <p>Returned when a request cannot be completed because it exceeds size limits.</p>
 */
@Shape
@XmlName("RequestedEntityTooLargeException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 413)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "RequestedEntityTooLargeException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "RequestedEntityTooLargeException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "RequestedEntityTooLargeException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class RequestedEntityTooLargeException extends RuntimeException {
    
    /**
     * Pins the serialization id so the runtime does not derive one from the class shape.
     */
    private static final long serialVersionUID = -1L;
    
    public RequestedEntityTooLargeException() {
    }
    
    public RequestedEntityTooLargeException(Throwable cause) {
        // Sets the cause without calling super(cause), so the message stays null instead of taking
        // the cause's text.
        initCause(cause);
    }
    
    public RequestedEntityTooLargeException(String message) {
        super(message);
    }
    
    public RequestedEntityTooLargeException(String message, Throwable cause) {
        super(message);
        // The cause is attached after the message and only once, since initCause throws if a cause
        // was already set.
        initCause(cause);
    }
    
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
