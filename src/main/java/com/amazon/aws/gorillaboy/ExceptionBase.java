/*
 * Unchecked exception that carries an optional string code beside its message. Its annotations
 * name the error ExceptionBase as a sender fault, with HTTP status 400 in general and 500 for SOAP
 * 1.1. The code is supplied only through setCode, after construction.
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
 * A base exception carrying an error code
 */
@Shape
@XmlName("ExceptionBase")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 400)
@AwsQueryError(
    type = AwsQueryErrorType.Sender,
    code = "ExceptionBase",
    httpCode = 400
)
@AwsSoap11Error(
    type = AwsErrorType.Sender,
    code = "ExceptionBase",
    httpCode = 500
)
@AwsSoap12Error(
    type = AwsErrorType.Sender,
    code = "ExceptionBase",
    httpCode = 400
)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class ExceptionBase extends RuntimeException {
    /**
     * Stays null until setCode is called, because no constructor assigns it, and getMessage never
     * includes it.
     */
    private String code;

    private static final long serialVersionUID = -1L;

    public ExceptionBase() {
    }

    /**
     * Uses initCause rather than super(cause), so the message stays null instead of taking the
     * cause's text; initCause throws IllegalArgumentException if the cause is this exception
     * itself.
     */
    public ExceptionBase(Throwable cause) {
        initCause(cause);
    }

    public ExceptionBase(String message) {
        super(message);
    }

    public ExceptionBase(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    public String getCode() {
        return code;
    }

	public void setCode(String code) {
		this.code = code;
	}

	@Override
    public String getMessage() {
        return super.getMessage();
    }
}
