package com.amazon.aws.gorillaboy;

/**
 * Visibility values.
 *
 * <p>
 * The supported values are:
 * <ul>
 * <li>{@link #INVISIBLE INVISIBLE}</li>
 * <li>{@link #VISIBLE VISIBLE}</li>
 * </ul>
 */
public class VisibilityType {
    public final static String INVISIBLE = "INVISIBLE";

    public final static String VISIBLE = "VISIBLE";

    /**
     * Holds only constants, and the constructor throws so no instance can be made, even by
     * reflection.
     */
    private VisibilityType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Same strings as the constants, in declaration order.
     */
    private static final String[] values = {"INVISIBLE", "VISIBLE"};

    /**
     * Supported values for VisibilityType.
     */
    public static String[] values() {
        return values;
    }
}
