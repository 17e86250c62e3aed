// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice;

import com.amazonaws.services.snowballdevice.model.DescribeClusterRequest;
import com.amazonaws.services.snowballdevice.model.DescribeClusterResult;

/**
 * The device-management API of a cluster's controller; the caller hands in an implementation.
 */
public interface AWSSnowballDevice {

    /**
     * Describes every device of the cluster.
     */
    DescribeClusterResult describeCluster(DescribeClusterRequest request);
}
