/*
 * Holds shared constants: retry limits, a staging directory under the user's home, a default
 * cluster membership refresh period, and the property names the Guice module uses both to read
 * tuning values and to name their bindings.
 */
package com.amazon.aws.awsie.snowballsdk.configuration;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public final class SnowballSDKConstant {
  /**
   * Maximum interval, in milliseconds.
   */
  public static final long MAX_INTERVAL = TimeUnit.MILLISECONDS.toMillis(1000);

  /**
   * Maximum number of retries.
   */
  public static final int MAX_RETRIES = 10;

  /**
   * The directory used for staging temporary objects.
   */
  private static final String USER_HOME = System.getProperty("user.home");
  /**
   * Resolved once when the class loads. For example, with user.home set to /home/u this is
   * /home/u/.aws/snowball/tmp.
   */
  public static final Path SNOWBALL_TMP_DIR = Paths.get(USER_HOME).resolve(".aws").resolve("snowball").resolve("tmp");

  public static final int CLUSTER_MEMBERSHIP_REFRESH_INTERVAL_IN_SEC = 60;
  public static final String CLUSTER_MEMBERSHIP_REFRESH_INTERVAL_IN_SEC_KEY = "clusterMembershipRefreshIntervalInSec";
  public static final String VOLUME_CACHE_TIMEOUT_IN_SEC_KEY = "volumeCacheTimeoutInSec";
  public static final String VOLUME_REBALANCING_INTERVAL_IN_SEC_KEY = "volumeRebalancingIntervalInSec";
  public static final String VOLUME_RECONCILE_INTERVAL_IN_SEC_KEY = "volumeReconcileIntervalInSec";
  public static final String DEPRECATED_VOLUMELET_CLEANUP_INTERVAL_IN_SEC_KEY = "deprecatedVolumeletCleanupIntervalInSec";
  public static final String VOL_METADATA_STORE_KEY = "cachedVolumeMetadataStre";

  // Uninstantiable
  private SnowballSDKConstant() {}
}
