/*
 * String constants for the four search orderings RELEVANCE, ALPHABETICAL, DATE and SIZE, which
 * values() lists in that order; the constructor throws to prevent instances.
 */
package com.amazon.aws.gorillaboy;

public class SearchOrderByType {

    public static final String RELEVANCE = "RELEVANCE";
    
    public static final String ALPHABETICAL = "ALPHABETICAL";
    
    public static final String DATE = "DATE";
    
    public static final String SIZE = "SIZE";
    
    private SearchOrderByType() {
        throw new UnsupportedOperationException();
    }
    
    private static final String[] values = {
        "RELEVANCE",
        "ALPHABETICAL",
        "DATE",
        "SIZE"
    };
    
    public static String[] values() {
        return values;
    }
}
