package com.amazon.aws.gorillaboy;

/**
 * An enum of the types of extension supported
 */
public class ExtensionType {

    /**
     * Holds constants only; the constructor throws.
     */
    private ExtensionType() {
        throw new UnsupportedOperationException();
    }
    public static final String PRINCIPALS = "PRINCIPALS";

    private static final String[] values = new String[] {
    
        "PRINCIPALS",
    
    };

    /**
     * Currently holds one entry, and every call returns the same array object.
     */
    public static String[] values() { return values; }
    
}
