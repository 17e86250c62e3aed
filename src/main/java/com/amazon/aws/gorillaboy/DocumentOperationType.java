package com.amazon.aws.gorillaboy;

/**
 * <p>
 * Document operation types.
 * </p>
 */
public class DocumentOperationType {

    /**
     * <p>
     * Document upload
     * </p>
     */
    public static final String UPLOAD = "UPLOAD";

    /**
     * <p>
     * Document download
     * </p>
     */
    public static final String DOWNLOAD = "DOWNLOAD";

    private DocumentOperationType() {
        throw new UnsupportedOperationException();
    }

    private static final String[] values = { "UPLOAD", "DOWNLOAD" };

    /**
     * Returns the shared backing array, not a copy, so callers must treat it as read-only.
     */
    public static String[] values() {
        return values;
    }
}
