/*
 * String constants for four preview states; the constructor throws to block instances, and
 * values() returns the shared array PENDING, ACTIVE, FAILED, UNSUPPORTED in that order.
 */
package com.amazon.aws.gorillaboy;

public class PreviewStatusType {
    public static final String PENDING = "PENDING";
    public static final String ACTIVE = "ACTIVE";
    public static final String FAILED = "FAILED";
    public static final String UNSUPPORTED = "UNSUPPORTED";

    private PreviewStatusType() { throw new UnsupportedOperationException(); }

    private static final String[] values = {
        PENDING,
        ACTIVE,
        FAILED,
        UNSUPPORTED,
    };

    public static String[] values() {
        return values;
    }
}
