/*
 * String constants for the DIRECT and INHERITED role permission types, returned in that order by
 * values(); no instance can be created.
 */
package com.amazon.aws.gorillaboy;

public class RolePermissionType {

    public static final String DIRECT = "DIRECT";
    
    public static final String INHERITED = "INHERITED";
    
    private RolePermissionType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "DIRECT",
        "INHERITED"
    };
    
    public static String[] values() {
        return values;
    }
}
