package com.amazon.aws.gorillaboy;

/**
 * <p>
 * Document sort types.
 * </p>
 */
public class DocumentSortType {

    /**
     * <p>
     * Sort by date.
     * </p>
     */
    public static final String DATE = "DATE";

    /**
     * <p>
     * Sort by access time.
     * </p>
     */
    public static final String ACCESS_TIMESTAMP = "ACCESS_TIMESTAMP";

    /**
     * <p>
     * Sort by relevance.
     * </p>
     */
    public static final String RELEVANCE = "RELEVANCE";

    /**
     * <p>
     * Sort by file type.
     * </p>
     */
    public static final String TYPE = "TYPE";

    /**
     * <p>
     * Sort by file size.
     * </p>
     */
    public static final String SIZE = "SIZE";

    /**
     * <p>
     * Sort by document name.
     * </p>
     */
    public static final String NAME = "NAME";

    /**
     * <p>
     * Sort by newest feedback.
     * </p>
     */
    public static final String NEWEST_FEEDBACK = "NEWEST_FEEDBACK";

    /**
     * <p>
     * Sort by feedback request deadline.
     * </p>
     */
    public static final String FEEDBACK_REQUEST_DEADLINE = "FEEDBACK_REQUEST_DEADLINE";

    /**
     * <p>
     * Sort by feedback request timestamp.
     * </p>
     */
    public static final String FEEDBACK_REQUEST_TIMESTAMP = "FEEDBACK_REQUEST_TIMESTAMP";

    /**
     * Throws even when reached through reflection, so no instance ever exists; only the constants
     * are used.
     */
    private DocumentSortType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Lists the same strings as the constants above, in declaration order; a new sort type must be
     * added in both places.
     */
    private static final String[] values = { "DATE", "ACCESS_TIMESTAMP", "RELEVANCE", "TYPE", "SIZE", "NAME", "NEWEST_FEEDBACK", "FEEDBACK_REQUEST_DEADLINE",
            "FEEDBACK_REQUEST_TIMESTAMP" };

    /**
     * Returns the shared array, not a copy; a caller that writes into it changes it for every
     * later caller.
     */
    public static String[] values() {
        return values;
    }
}
