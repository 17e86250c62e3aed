/*
 * Names the two notification scopes as string constants equal to their own names, and values()
 * returns them in one shared array with OWNER first.
 */
package com.amazon.aws.gorillaboy;

public class NotificationScopeType {
    public static final String OWNER = "OWNER";

    public static final String CONTRIBUTORS = "CONTRIBUTORS";

    private NotificationScopeType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
            OWNER, CONTRIBUTORS
    };

    public static String[] values() {
        return values;
    }
}
