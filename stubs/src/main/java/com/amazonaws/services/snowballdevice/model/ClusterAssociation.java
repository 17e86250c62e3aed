// Stand-in for the device-management API client types (not served by any registry). See README "SDK".
package com.amazonaws.services.snowballdevice.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Whether the device is part of the cluster; the state is a {@link ClusterAssociationState} name.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterAssociation {
    private String state;
}
