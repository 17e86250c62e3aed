/*
 * Holds the three preview status names as string constants and returns them, in declaration order,
 * from values().
 */
package com.amazon.aws.gorillaboy;

public class ProfilePhotoPreviewStatusType {
    
    public static final String PENDING = "PENDING";
    
    public static final String ACTIVE = "ACTIVE";
    
    public static final String NOT_AVAILABLE = "NOT_AVAILABLE";
    
    /**
     * Throws even when reached through reflection, so no instance can ever exist.
     */
    private ProfilePhotoPreviewStatusType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        PENDING,
        ACTIVE,
        NOT_AVAILABLE
    };
    
    public static String[] values() {
        return values;
    }
}
