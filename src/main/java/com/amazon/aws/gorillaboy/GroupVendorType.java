/*
 * Names the two vendor values as string constants, matching the vendor constraint on
 * GetUsersInGroupRequest; values() returns both in declaration order.
 */
package com.amazon.aws.gorillaboy;

public class GroupVendorType
{
    public static final String WORKDOCS = "WORKDOCS";

    public static final String DIRECTORY_SERVICE = "DIRECTORY_SERVICE";

    private GroupVendorType()
    {
        throw new UnsupportedOperationException();
    }
    private final static String[] values = new String[] {"WORKDOCS", "DIRECTORY_SERVICE"};
    public static String[] values() { return values; }
}
