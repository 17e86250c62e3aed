// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A cluster device as the controller sees it.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Device {
    private String deviceId;
    private ClusterAssociation clusterAssociation;
    private UnlockStatus unlockStatus;
    private NetworkReachability networkReachability;
    private NetworkInterface activeNetworkInterface;
}
