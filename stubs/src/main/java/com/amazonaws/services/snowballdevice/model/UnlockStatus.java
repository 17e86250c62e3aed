// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether the device is unlocked; the state is a {@link UnlockStatusState} name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class UnlockStatus {
    private String state;
}
