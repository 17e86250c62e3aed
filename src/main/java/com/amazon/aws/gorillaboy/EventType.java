/*
 * Holds the six event-type names as String constants plus an array listing them in declaration
 * order. The private constructor throws, so the class is used only through its static members.
 */
package com.amazon.aws.gorillaboy;

/**
 * An enum of event types
 */
public class EventType {

    private EventType() {
        throw new UnsupportedOperationException();
    }
    public static final String ADD_DOCVERSION = "ADD_DOCVERSION";
    public static final String UPDATE_DOCUMENT = "UPDATE_DOCUMENT";
    public static final String DELETE_DOCUMENT = "DELETE_DOCUMENT";
    public static final String ADD_FOLDER = "ADD_FOLDER";
    public static final String UPDATE_FOLDER = "UPDATE_FOLDER";
    public static final String DELETE_FOLDER = "DELETE_FOLDER";

    private static final String[] values = new String[] {
    
        "ADD_DOCVERSION",

        "UPDATE_DOCUMENT",

        "DELETE_DOCUMENT",

        "ADD_FOLDER",

        "UPDATE_FOLDER",

        "DELETE_FOLDER",
    
    };

    /**
     * Returns the one shared array, not a copy, so a change a caller makes to an element is seen
     * by every later caller.
     */
    public static String[] values() { return values; }
    
}
