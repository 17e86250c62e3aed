package com.amazon.aws.gorillaboy;

/**
 * Workflow status values.
 *
 * <p>
 * The supported values are:
 * <ul>
 * <li>{@link #PENDING PENDING}</li>
 * <li>{@link #ACTIVE ACTIVE}</li>
 * <li>{@link #FAILED FAILED}</li>
 * <li>{@link #COMPLETED COMPLETED}</li>
 * <li>{@link #TIMED_OUT TIMED_OUT}</li>
 * </ul>
 */
public class WorkflowStatusType {
    public final static String PENDING = "PENDING";

    public final static String ACTIVE = "ACTIVE";

    public final static String FAILED = "FAILED";

    public final static String COMPLETED = "COMPLETED";

    public final static String TIMED_OUT = "TIMED_OUT";

    /**
     * Holds only constants, and the private constructor throws so no instance can be made.
     */
    private WorkflowStatusType() {
        throw new UnsupportedOperationException();
    }

    /**
     * The same five strings as the constants, in declaration order.
     */
    private static final String[] values = {"PENDING", "ACTIVE", "FAILED",
            "COMPLETED", "TIMED_OUT"};

    /**
     * Supported values for WorkflowStatusType.
     */
    public static String[] values() {
        return values;
    }
}
