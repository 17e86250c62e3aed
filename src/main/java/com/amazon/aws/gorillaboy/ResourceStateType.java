/*
 * String constants for the four resource states ACTIVE, RESTORING, RECYCLING and RECYCLED, which
 * values() lists in that order; the class cannot be instantiated.
 */
package com.amazon.aws.gorillaboy;

public class ResourceStateType {

    public static final String ACTIVE = "ACTIVE";
    
    public static final String RESTORING = "RESTORING";
    
    public static final String RECYCLING = "RECYCLING";
    
    public static final String RECYCLED = "RECYCLED";
    
    private ResourceStateType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "ACTIVE", "RESTORING", "RECYCLING", "RECYCLED"
    };
    
    public static String[] values() {
        return values;
    }
}
