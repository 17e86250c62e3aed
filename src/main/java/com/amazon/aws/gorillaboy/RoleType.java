/*
 * String constants for the four roles VIEWER, CONTRIBUTOR, OWNER and COOWNER, which values() lists
 * in that order; the throwing private constructor prevents instances.
 */
package com.amazon.aws.gorillaboy;

public class RoleType {

    public static final String VIEWER = "VIEWER";
    
    public static final String CONTRIBUTOR = "CONTRIBUTOR";
    
    public static final String OWNER = "OWNER";
    
    public static final String COOWNER = "COOWNER";
    
    private RoleType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "VIEWER",
        "CONTRIBUTOR",
        "OWNER",
        "COOWNER"
    };
    
    public static String[] values() {
        return values;
    }
}
