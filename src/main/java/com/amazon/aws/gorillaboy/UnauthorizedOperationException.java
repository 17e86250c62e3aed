/*
 * Signals an operation the caller is not authorized to perform, as a subclass of ExceptionBase.
 * The annotations map it to HTTP 403, to a sender error with HTTP 400 for the query and SOAP 1.2
 * protocols, and to HTTP 500 for SOAP 1.1.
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
@XmlName("UnauthorizedOperationException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode=403)
@AwsQueryError(type=AwsQueryErrorType.Sender, code="UnauthorizedOperationException", httpCode=400)
@AwsSoap11Error(type=AwsErrorType.Sender, code="UnauthorizedOperationException", httpCode=500)
@AwsSoap12Error(type=AwsErrorType.Sender, code="UnauthorizedOperationException", httpCode=400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class UnauthorizedOperationException extends ExceptionBase {
 
    /**
     * A fixed serialVersionUID; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1L;
    
    public UnauthorizedOperationException() {
        
    }
    
    /**
     * Attaches the cause with initCause after construction, rather than passing it to a superclass
     * constructor.
     */
    public UnauthorizedOperationException(Throwable cause) {
        initCause(cause);
    }
    
    public UnauthorizedOperationException(String message) {
        super(message);
    }
    
    public UnauthorizedOperationException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
    
    
}
