package com.amazon.aws.awsie.snowballsdk.exception;

/**
 * Creating a file or folder object on the Snowball failed; the cause tells why.
 */
public class CreateFileException extends Exception {

    public CreateFileException(final Throwable cause) {
        super(cause);
    }
}
