/*
 * Holds the three thumbnail type names as string constants and returns them, in declaration order,
 * from values().
 */
package com.amazon.aws.gorillaboy;

public class ProfilePhotoThumbnailType {
    
    public static final String SMALL = "SMALL";
    
    public static final String SMALL_HQ = "SMALL_HQ";
    
    public static final String LARGE = "LARGE";
    
    private ProfilePhotoThumbnailType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        SMALL,
        SMALL_HQ,
        LARGE
    };
    
    /**
     * Every call returns the same shared array instance, not a copy.
     */
    public static String[] values() {
        return values;
    }
}
