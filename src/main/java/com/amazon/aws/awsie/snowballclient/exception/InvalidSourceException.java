/*
 * Checked exception for an invalid local copy source, which the handler reports by its message
 * alone.
 */
package com.amazon.aws.awsie.snowballclient.exception;

public class InvalidSourceException extends Exception {


    public InvalidSourceException() {
    }

    public InvalidSourceException(String message) {
        super(message);
    }

}
