/*
 * Non-instantiable holder of the access type string constants GRANT and REVOKE; values() returns
 * both, in that order.
 */
package com.amazon.aws.gorillaboy;

public class AccessType {
    public static final String GRANT = "GRANT";

    public static final String REVOKE = "REVOKE";

    private AccessType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
            "GRANT",
            "REVOKE"
    };

    public static String[] values() {
        return values;
    }
}
