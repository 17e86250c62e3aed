/*
 * String constants for five principal kinds, the same five names Principal.getType declares as
 * allowed; the constructor throws, and values() returns the shared array in declaration order.
 */
package com.amazon.aws.gorillaboy;

public class PrincipalType {
    public static final String USER = "USER";
    public static final String GROUP = "GROUP";
    public static final String INVITE = "INVITE";
    public static final String ANONYMOUS = "ANONYMOUS";
    public static final String ORGANIZATION = "ORGANIZATION";

    private PrincipalType() { throw new UnsupportedOperationException(); }

    private static final String[] values = {
        USER,
        GROUP,
        INVITE,
        ANONYMOUS,
        ORGANIZATION,
    };

    public static String[] values() {
        return values;
    }
}
