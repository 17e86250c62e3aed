/*
 * Holds the single boolean outcome of a network config update. It is false unless set, and the
 * setter returns this.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class UpdateVMNetworkConfigResult {
	
	private boolean ifSucceed;

	public boolean isIfSucceed() {
		return ifSucceed;
	}

	public UpdateVMNetworkConfigResult setIfSucceed(boolean ifSucceed) {
		this.ifSucceed = ifSucceed;
		return this;
	}

}
