/*
 * String constants for the FOLDER and DOCUMENT resource types, which values() returns in that
 * order; the constructor throws to block instances.
 */
package com.amazon.aws.gorillaboy;

public class ResourceType {

    public static final String FOLDER = "FOLDER";
    
    public static final String DOCUMENT = "DOCUMENT";
    
    private ResourceType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "FOLDER",
        "DOCUMENT"
    };
    
    public static String[] values() {
        return values;
    }
}
