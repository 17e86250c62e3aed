// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A device network interface and its address.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NetworkInterface {
    private String ipAddress;
}
