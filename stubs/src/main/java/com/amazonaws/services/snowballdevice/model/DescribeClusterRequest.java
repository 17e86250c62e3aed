// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

/**
 * Asks for the devices of the cluster; it has no parameters.
 */
public class DescribeClusterRequest {
}
