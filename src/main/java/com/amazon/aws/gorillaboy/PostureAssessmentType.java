/*
 * Holds the single name CERTIFICATE; the constructor blocks instances, and values() returns the
 * shared one-element array.
 */
package com.amazon.aws.gorillaboy;

public class PostureAssessmentType {
    public static final String CERTIFICATE = "CERTIFICATE";

    private PostureAssessmentType() { throw new UnsupportedOperationException(); }

    private static final String[] values = {
        CERTIFICATE,
    };

    public static String[] values() {
        return values;
    }
}
