/*
 * Unchecked exception whose constructors forward an optional message and cause to
 * RuntimeException, so throwers need no throws clause.
 */
package com.amazon.aws.awsie.common.exceptions;

public class KeyStoreHandleException extends RuntimeException {
    
    public KeyStoreHandleException() {
        super();
    }
    
    public KeyStoreHandleException(String message) {
        super(message);
    }
    
    public KeyStoreHandleException(String message, Throwable cause) {
        super(message, cause);
    }
    
    public KeyStoreHandleException(Throwable cause) {
        super(cause);
    }
}
