/*
 * Signals access to a resource the caller is not authorized for, as an unchecked RuntimeException,
 * so callers need not declare it. The annotations map it to HTTP 404 rather than 403, and to a
 * sender error with HTTP 400 for query and SOAP 1.2 and HTTP 500 for SOAP 1.1.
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
@XmlName("UnauthorizedResourceAccessException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=404)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="UnauthorizedResourceAccessException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="UnauthorizedResourceAccessException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="UnauthorizedResourceAccessException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
    public class UnauthorizedResourceAccessException extends RuntimeException {
 
    /**
     * A fixed serialVersionUID; changing it breaks deserialization of instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = -1L;
    
    public UnauthorizedResourceAccessException() {
        
    }
    
    /**
     * RuntimeException() leaves the cause unset, so initCause succeeds here; Throwable allows this
     * once, and a second call throws IllegalStateException. Unlike RuntimeException(Throwable),
     * this constructor leaves the message null instead of deriving it from the cause.
     */
    public UnauthorizedResourceAccessException(Throwable cause) {
        initCause(cause);
    }
    
    public UnauthorizedResourceAccessException(String message) {
        super(message);
    }
    
    /**
     * super(message) also leaves the cause unset, so the following initCause can attach it.
     */
    public UnauthorizedResourceAccessException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    
    
    /* (non-Javadoc)
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // Returns the message stored by Throwable unchanged.
        return super.getMessage();
    }

    
}
