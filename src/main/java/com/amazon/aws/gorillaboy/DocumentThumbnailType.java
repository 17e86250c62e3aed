package com.amazon.aws.gorillaboy;

/**
 * <p>
 * Thumbnail type requested for the document.
 * </p>
 */
public class DocumentThumbnailType {

    /**
     * <p>
     * Small thumbnail.
     * </p>
     */
    public static final String SMALL = "SMALL";

    /**
     * <p>
     * Small high-quality thumbnail.
     * </p>
     */
    public static final String SMALL_HQ = "SMALL_HQ";

    /**
     * <p>
     * Large thumbnail.
     * </p>
     */
    public static final String LARGE = "LARGE";

    private DocumentThumbnailType() {
        throw new UnsupportedOperationException();
    }

    /**
     * Holds literal copies of the constant values, in declaration order.
     */
    private static final String[] values = { "SMALL", "SMALL_HQ", "LARGE" };

    /**
     * Returns the shared array itself; callers must not modify it.
     */
    public static String[] values() {
        return values;
    }
}
