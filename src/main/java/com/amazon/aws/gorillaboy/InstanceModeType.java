/*
 * Holds the three instance mode names as string constants; values() returns the shared array
 * itself, so a caller that writes into it changes what later callers see.
 */
package com.amazon.aws.gorillaboy;

public class InstanceModeType {
    public static final String STANDALONE = "STANDALONE";
    public static final String CONNECTED = "CONNECTED";
    public static final String EXTENDED = "EXTENDED";

    private InstanceModeType() { throw new UnsupportedOperationException(); }

    private static final String[] values = {

        "STANDALONE",
        "CONNECTED",
        "EXTENDED",
    };

    public static String[] values() {
        return values;
    }
}
