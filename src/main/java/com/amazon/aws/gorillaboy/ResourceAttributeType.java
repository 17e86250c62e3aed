/*
 * String constants naming the MD5 and URL resource attributes; values() returns both in that
 * order, and the private constructor throws so no instance exists.
 */
package com.amazon.aws.gorillaboy;

public class ResourceAttributeType {

    public static final String MD5 = "MD5";
    
    public static final String URL = "URL";
    
    private ResourceAttributeType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "MD5",
        "URL"
    };
    
    public static String[] values() {
        return values;
    }
}
