/*
 * String constants for the OWNED, SHARED and ALL search filters, returned in that order by
 * values(); the private constructor throws, so no object is made.
 */
package com.amazon.aws.gorillaboy;

public class SearchFilterType {

    public static final String OWNED = "OWNED";
    
    public static final String SHARED = "SHARED";
    
    public static final String ALL = "ALL";
    
    private SearchFilterType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "OWNED",
        "SHARED",
        "ALL"
    };
    
    public static String[] values() {
        return values;
    }
}
