/*
 * Checked exception for a bad Snowball path; the handler prints its message verbatim.
 */
package com.amazon.aws.awsie.snowballclient.exception;

public class InvalidSnowballPathException extends Exception {


    public InvalidSnowballPathException() {
    }

    public InvalidSnowballPathException(String message) {
        super(message);
    }

}
