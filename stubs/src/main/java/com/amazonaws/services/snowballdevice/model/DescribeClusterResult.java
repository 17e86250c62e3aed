// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The devices of the cluster.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DescribeClusterResult {
    private List<Device> devices = new ArrayList<>();
}
