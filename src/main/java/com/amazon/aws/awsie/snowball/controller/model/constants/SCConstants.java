package com.amazon.aws.awsie.snowball.controller.model.constants;

/**
 * Constants that the Snowball Controller RPM uses.
 */
public final class SCConstants {
    /**
     * The default port that this Snowball Controller RPM will support the regular protocol
     *  by default.
     */
    public static final int DEFAULT_REGULAR_PORT = 9090;

    /**
     * The default port that this Snowball Controller RPM will support the secure protocol
     *  by default.
     */
    public static final int DEFAULT_SECURE_PORT = 9091;

    /**
     * Private so this class, which holds only static constants, can never be instantiated.
     */
    private SCConstants() {
        // Purposefully left blank
    }
}
