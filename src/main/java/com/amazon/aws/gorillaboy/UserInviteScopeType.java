package com.amazon.aws.gorillaboy;

/**
 * Available types for scoping who may invite a user
 */
public class UserInviteScopeType {

    /**
     * User can be invited by anyone
     */
    public static final String ANYONE = "ANYONE";

    /**
     * User invitation is restricted by domain
     */
    public static final String DOMAINS = "DOMAINS";

    /**
     * User can only be invited by administrators
     */
    public static final String ADMIN = "ADMIN";

    /**
     * Throwing keeps the class from being created, even through reflection; it exists only to hold
     * the scope ids.
     */
    private UserInviteScopeType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = {
        "ANYONE",
        "DOMAINS",
        "ADMIN",
    };



    /**
     * Returns the list of ids from the enum.
     */
    public static String[] values() {
        // This returns the shared array itself, listing ANYONE, DOMAINS and ADMIN in declared
        // order.
        return values;
    }
}
