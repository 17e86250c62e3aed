package com.amazon.aws.gorillaboy;

/**
 * An enum of the attributes a folder listing can be sorted by
 */
public class FolderSortType {

    /**
     * Holds constants only; the constructor throws so the class is never instantiated.
     */
    private FolderSortType() {
        throw new UnsupportedOperationException();
    }
    public static final String DATE = "DATE";
    public static final String NAME = "NAME";
    public static final String TYPE = "TYPE";
    public static final String SIZE = "SIZE";

    private static final String[] values = new String[] {
    
        "DATE",

        "NAME",

        "TYPE",

        "SIZE",
    
    };

    /**
     * Returns the four sort keys in declaration order, and every call returns the same array
     * object.
     */
    public static String[] values() { return values; }
    
}
