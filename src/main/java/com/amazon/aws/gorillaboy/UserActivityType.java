/*
 * Holds six activity names as String constants in a class that cannot be instantiated, and
 * values() returns an array of the same six texts in declaration order.
 */
package com.amazon.aws.gorillaboy;

public class UserActivityType {
    public static final String ADD_DOCVERSION = "ADD_DOCVERSION";

    public static final String UPDATE_DOCUMENT = "UPDATE_DOCUMENT";

    public static final String DELETE_DOCUMENT = "DELETE_DOCUMENT";

    public static final String ADD_FOLDER = "ADD_FOLDER";

    public static final String UPDATE_FOLDER = "UPDATE_FOLDER";

    public static final String DELETE_FOLDER = "DELETE_FOLDER";

    /**
     * Throws even if reached through reflection, so the class only serves its static members.
     */
    private UserActivityType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Same texts and order as the constants above.
     */
    private static final String[] values = new String[] {
        "ADD_DOCVERSION",
        "UPDATE_DOCUMENT",
        "DELETE_DOCUMENT",
        "ADD_FOLDER",
        "UPDATE_FOLDER",
        "DELETE_FOLDER"
    };

    public static String[] values() {
        return values;
    }
}
