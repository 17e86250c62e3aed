/*
 * Exception that always reports the disk-full error code and a fixed out-of-space message,
 * whatever code or message is set on it.
 */
package com.amazon.aws.awsie.snowball.exceptions;

import com.amazon.aws.awsie.snowball.pb.Snowball;

public class OutOfDiskSpaceException extends SnowballServiceException{

    @Override
    public Snowball.ErrorCode getErrorCode() {
        return Snowball.ErrorCode.DISK_FULL;
    }

    @Override
    public String getErrorMessage() {
        return "The Snowball is out of space";
    }
}
