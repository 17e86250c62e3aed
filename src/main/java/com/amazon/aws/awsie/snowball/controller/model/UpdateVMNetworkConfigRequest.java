/*
 * Request for the UpdateNetworkConfig path that pairs a VMName with a NetworkConfig. Both setters
 * return this, so a whole request can be built in one chained expression, and both fields are null
 * until set.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.amazon.aws.awsie.model.VMName;

public class UpdateVMNetworkConfigRequest implements SnowballControllerRequest{
	
	public static final String REQUEST_PATH = "UpdateNetworkConfig";
	
	private VMName vmName;
	private NetworkConfig networkConfig;
	
	@Override
	public String getRequestPath() {
		return REQUEST_PATH;
	}

	public VMName getVmName() {
		return vmName;
	}

	public UpdateVMNetworkConfigRequest setVmName(VMName vmName) {
		this.vmName = vmName;
		return this;
	}

	public NetworkConfig getNetworkConfig() {
		return networkConfig;
	}

	public UpdateVMNetworkConfigRequest setNetworkConfig(NetworkConfig networkConfig) {
		this.networkConfig = networkConfig;
		return this;
	}

}
