/*
 * Maps each queried VM name to its VMStatus; the setter keeps the given map reference and returns
 * this for chaining.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.amazon.aws.awsie.model.VMName;

import java.util.Map;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class GetServiceStatusResult {
	
	@Getter
	private Map<VMName, VMStatus> vmStatuses;

	public GetServiceStatusResult setVmStatuses(Map<VMName, VMStatus> vmStatuses) {
		this.vmStatuses = vmStatuses;
		return this;
	}
	
}
