/*
 * Names the two exclude types as String constants and lists them through values(); the private
 * constructor throws, so nothing instantiates it.
 */
package com.amazon.aws.gorillaboy;

/**
 * An enum specifying exclude types
 */
public class ExcludeType {

    private ExcludeType() {
        throw new UnsupportedOperationException();
    }
    public static final String OLD_PERMISSIONS = "OLD_PERMISSIONS";
    public static final String PRINCIPALS = "PRINCIPALS";

    private static final String[] values = new String[] {
    
        "OLD_PERMISSIONS",

        "PRINCIPALS",
    
    };

    public static String[] values() { return values; }
    
}
