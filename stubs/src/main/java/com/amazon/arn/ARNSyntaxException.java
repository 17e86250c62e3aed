// Stand-in for the outside com.amazon.arn library (not on Maven Central): the checked error of ARN.
package com.amazon.arn;

public class ARNSyntaxException extends Exception {

    public ARNSyntaxException(String message, Throwable cause) {
        super(message, cause);
    }
}
