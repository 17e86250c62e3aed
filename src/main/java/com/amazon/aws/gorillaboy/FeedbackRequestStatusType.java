/*
 * Names the two feedback request statuses as String constants and lists them through values(); the
 * class itself cannot be instantiated.
 */
package com.amazon.aws.gorillaboy;

/**
 * An enum of the status of a feedback request
 */
public class FeedbackRequestStatusType {

    private FeedbackRequestStatusType() {
        throw new UnsupportedOperationException();
    }
    public static final String GRANTED = "GRANTED";
    public static final String FAILED = "FAILED";

    private static final String[] values = new String[] {
    
        "GRANTED",

        "FAILED",
    
    };

    public static String[] values() { return values; }
    
}
