/*
 * Declares an unchecked exception registered as a wrapper error shape, with its own status and
 * error code for each wire protocol: HTTP status 409 for plain HTTP, 400 as a sender fault for the
 * query protocol and SOAP 1.2, and 500 for SOAP 1.1. Its one constructor passes the message
 * straight to RuntimeException.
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
@XmlName("StorageLimitExceededException")
@XmlNamespace("https://aws.amazon.com/gb/api/v1/")
@HttpError(httpCode = 409)
@AwsQueryError(type = AwsQueryErrorType.Sender, code = "StorageLimitExceededException", httpCode = 400)
@AwsSoap11Error(type = AwsErrorType.Sender, code = "StorageLimitExceededException", httpCode = 500)
@AwsSoap12Error(type = AwsErrorType.Sender, code = "StorageLimitExceededException", httpCode = 400)
@BsfError(BsfErrorType.BadArgs)
@Wrapper
public class StorageLimitExceededException extends RuntimeException
{
    /**
     * A fixed serial version, so Java serialization does not derive one from the class layout and
     * change it when the class changes.
     */
    private static final long serialVersionUID = -1L;

    public StorageLimitExceededException(String message)
    {
        super(message);
    }
}
