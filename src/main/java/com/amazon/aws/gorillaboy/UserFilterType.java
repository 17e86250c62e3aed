package com.amazon.aws.gorillaboy;

/**
 * Available types for filtering
 * when searching for users
 */
public class UserFilterType {

    /**
     * All available users
     */
    public static final String ALL = "ALL";

    /**
     * Active and pending users
     */
    public static final String ACTIVE_PENDING = "ACTIVE_PENDING";

    /**
     * Throwing keeps the class from being created, even through reflection; it only holds string
     * ids.
     */
    private UserFilterType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
        "ALL",
        "ACTIVE_PENDING",
    };



    /**
     * Returns the list of ids from the enum.
     */
    public static String[] values() {
        // This returns the shared array itself, in the order the constants are declared.
        return values;
    }
}
