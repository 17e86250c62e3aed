package com.amazon.aws.awsie.snowballsdk.exception;

import com.amazonaws.SdkBaseException;

import lombok.Getter;

/**
 * Exception class for the Snowball SDK. When an operation is unable to complete, this exception should be thrown.
 *
 */
@Getter
public class AmazonSnowballException extends SdkBaseException {

    private final ErrorType errorType;

    public AmazonSnowballException(final ErrorType errorType, final String msg, final Throwable t) {
        super(msg, t);
        this.errorType = errorType;
    }

    public AmazonSnowballException(final ErrorType errorType, final String msg) {
        super(msg);
        this.errorType = errorType;
    }

    public AmazonSnowballException(final ErrorType errorType) {
        // Calls errorType.name(), so a null error type throws NullPointerException here.
        super("Unable to complete operation. Root cause is " + errorType.name());
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        // Appends the error type so logs still show it when the message is custom.
        return super.toString() + "; ErrorType: " + this.errorType;
    }
}
