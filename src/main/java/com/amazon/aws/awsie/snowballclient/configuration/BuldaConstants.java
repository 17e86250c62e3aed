package com.amazon.aws.awsie.snowballclient.configuration;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Constants holder. MANIFEST_STORES_LOCATION reads user.home once at class load, so later changes
 * to that property are not seen.
 */
public final class BuldaConstants {

    private BuldaConstants() {
    }

    /**
     * Path to the location of the version properties resource.
     */
    public static final String VERSION_FILE_RESOUCE =
            "com/amazon/aws/awsie/snowballclient/version/version.properties";

    /**
     * The prefix of the properties in version.properties file.
     */
    public static final String VERSION_PROPERTY_PREFIX = "sc";

    /**
     * The channel size used by the Snowball SDK.
     */
    public static final int CHANNEL_SIZE_OF_SNOWBALL_SDK = 16;

    /**
     * The default location of the manifest store.
     */
    public static final Path MANIFEST_STORES_LOCATION =
            Paths.get(System.getProperty("user.home"));
}
