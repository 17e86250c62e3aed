package com.amazon.aws.gorillaboy;

/**
 * <p>
 * Document status type.
 * </p>
 */
public class DocumentStatusType {

    /**
     * <p>
     * Document is initialized.
     * </p>
     */
    public static final String INITIALIZED = "INITIALIZED";

    /**
     * <p>
     * Document is active.
     * </p>
     */
    public static final String ACTIVE = "ACTIVE";

    private DocumentStatusType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Repeats the constant values as literals; keep both in step when adding or renaming a status.
     */
    private static final String[] values = { "INITIALIZED", "ACTIVE" };

    public static String[] values() {
        return values;
    }
}
