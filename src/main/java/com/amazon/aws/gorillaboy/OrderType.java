/*
 * Names the two sort directions as string constants equal to their own names, and values() returns
 * the same array on each call, with ASCENDING first.
 */
package com.amazon.aws.gorillaboy;

public class OrderType {
    public static final String ASCENDING = "ASCENDING";

    public static final String DESCENDING = "DESCENDING";

    private OrderType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
            ASCENDING, DESCENDING
    };

    public static String[] values() {
        return values;
    }
}
