package com.amazon.aws.awsie.snowball.exceptions;

import com.amazon.aws.awsie.snowball.pb.Snowball;

public class SnowballExceptionMappingUtil {

    /**
     * Translate an error type and message into the specific snowball exception class. No message will result
     * a default for that code.
     *
     * Can only handle exceptions were created with a custom constructor besides withErrorCode()
     */
    public static SnowballServiceException getSpecificExceptionForErrorType(Snowball.ErrorCode code, String msg) {
        // DISK_FULL ignores msg and always reports the fixed out-of-space text. Other codes keep
        // msg. A null code throws NullPointerException at the switch.
        switch (code) {
            case DISK_FULL: return new OutOfDiskSpaceException();
            default: return new SnowballServiceException(msg).withErrorCode(code);
        }
    }
}
