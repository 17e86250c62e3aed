/*
 * String constants for three permission levels; the private constructor throws, and values()
 * returns one shared array in declaration order.
 */
package com.amazon.aws.gorillaboy;

public class PermissionType {
    public static final String VIEW = "VIEW";
    public static final String CONTRIBUTE = "CONTRIBUTE";
    public static final String COOWNER = "COOWNER";

    private PermissionType() { throw new UnsupportedOperationException(); }

    private static final String[] values = {
        VIEW,
        CONTRIBUTE,
        COOWNER,
    };

    public static String[] values() {
        return values;
    }
}
