// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether the controller reaches the device; the state is a {@link NetworkReachabilityState} name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class NetworkReachability {
    private String state;
}
