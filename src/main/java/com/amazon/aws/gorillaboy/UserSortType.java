package com.amazon.aws.gorillaboy;

/**
 * Available types for sorting
 * when searching for users
 */
public class UserSortType {

    /**
     * User name
     */
    public static final String USER_NAME = "USER_NAME";

    /**
     * Full name
     */
    public static final String FULL_NAME = "FULL_NAME";

    /**
     * User storage limit
     */
    public static final String STORAGE_LIMIT = "STORAGE_LIMIT";

    /**
     * User status
     */
    public static final String USER_STATUS = "USER_STATUS";

    /**
     * User storage used
     */
    public static final String STORAGE_USED = "STORAGE_USED";

    /**
     * Throwing keeps the class from being created, even through reflection; it only holds sort
     * ids.
     */
    private UserSortType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
        "USER_NAME",
        "FULL_NAME",
        "STORAGE_LIMIT",
        "USER_STATUS",
        "STORAGE_USED",
    };



    /**
     * Returns the list of ids from the enum.
     */
    public static String[] values() {
        // This returns the shared array itself, with the five sort ids in declared order.
        return values;
    }
}
