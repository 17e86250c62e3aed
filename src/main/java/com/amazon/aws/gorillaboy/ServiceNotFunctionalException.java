/*
 * Defines an unchecked exception whose annotations map it to status 501 on plain HTTP and to a
 * Receiver error with status 500 on the query and both SOAP bindings. Both constructors that take
 * a cause attach it through initCause after the superclass constructor runs.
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

@Documentation("A system error, indicating the server cannot support the functionality required "
        + "to fulfill the request.")
@Shape
@XmlName("ServiceNotFunctionalException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 501)
@AwsQueryError(type = AwsQueryErrorType.Receiver, code = "ServiceNotFunctionalException",
        httpCode = 500)
@AwsSoap11Error(type = AwsErrorType.Receiver, code = "ServiceNotFunctionalException",
        httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Receiver, code = "ServiceNotFunctionalException",
        httpCode = 500)
@BsfError(BsfErrorType.ServiceFailure)
@Wrapper
public class ServiceNotFunctionalException extends RuntimeException {

    /**
     * The value is fixed explicitly so Java serialization does not derive a UID from the class
     * layout.
     */
    private static final long serialVersionUID = -1L;

    public ServiceNotFunctionalException() {
        super();
    }

    public ServiceNotFunctionalException(Throwable cause) {
        // The implicit no-argument super call leaves the message null, unlike
        // Throwable(Throwable), which would copy the cause's toString. Once initCause runs,
        // calling it again throws IllegalStateException.
        initCause(cause);
    }

    public ServiceNotFunctionalException(String message) {
        super(message);
    }

    public ServiceNotFunctionalException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
