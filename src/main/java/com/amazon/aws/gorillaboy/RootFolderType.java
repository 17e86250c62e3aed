/*
 * String constants for the SHARED and OWNED root folder types, which values() lists in that order;
 * the class is never instantiated.
 */
package com.amazon.aws.gorillaboy;

public class RootFolderType {

    public static final String SHARED = "SHARED";
    
    public static final String OWNED = "OWNED";
    
    private RootFolderType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "SHARED",
        "OWNED"
    };
    
    public static String[] values() {
        return values;
    }
}
