/*
 * Unchecked exception raised when a folder snapshot cannot be found, marked as a sender fault with
 * HTTP status 404, 400 for query and SOAP 1.2 errors and 500 for SOAP 1.1. It carries only a
 * message and a cause, with no code field.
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
 * A folder snapshot cannot be found
 */
@Shape
@XmlName("FolderSnapshotNotFoundException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 404)
@AwsQueryError(
    type = AwsQueryErrorType.Sender,
    code = "FolderSnapshotNotFoundException",
    httpCode = 400
)
@AwsSoap11Error(
    type = AwsErrorType.Sender,
    code = "FolderSnapshotNotFoundException",
    httpCode = 500
)
@AwsSoap12Error(
    type = AwsErrorType.Sender,
    code = "FolderSnapshotNotFoundException",
    httpCode = 400
)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class FolderSnapshotNotFoundException extends RuntimeException {
    private static final long serialVersionUID = -1L;

    public FolderSnapshotNotFoundException() {
    }

    /**
     * initCause leaves the message null here, instead of copying the cause's text as super(cause)
     * would.
     */
    public FolderSnapshotNotFoundException(Throwable cause) {
        initCause(cause);
    }

    public FolderSnapshotNotFoundException(String message) {
        super(message);
    }

    /**
     * The message goes to the superclass first and the cause second, because initCause may be
     * called only once and the message constructor leaves the cause unset.
     */
    public FolderSnapshotNotFoundException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    /**
     * Returns exactly the message passed in, or null for the no-argument and cause-only
     * constructors.
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
