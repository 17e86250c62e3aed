package com.amazon.aws.awsie.snowballclient.exception;

/**
 * Unchecked, so a read failure can leave Iterator.next.
 */
public class IteratorException extends RuntimeException {

    public IteratorException(Throwable cause) {
        super(cause);
    }
}
