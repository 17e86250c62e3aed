/*
 * Lists three group-type names as string constants; the private constructor throws so no instance
 * exists, and values() returns them in declaration order.
 */
package com.amazon.aws.gorillaboy;

public class GroupType
{
    public static final String ZOCALO_ADMIN = "ZOCALO_ADMIN";

    public static final String ZOCALO_USER = "ZOCALO_USER";

    public static final String WORKSPACES_USER = "WORKSPACES_USER";

    private GroupType()
    {
        throw new UnsupportedOperationException();
    }
    private final static String[] values = new String[] {"ZOCALO_ADMIN", "ZOCALO_USER", "WORKSPACES_USER"};
    public static String[] values() { return values; }
}
