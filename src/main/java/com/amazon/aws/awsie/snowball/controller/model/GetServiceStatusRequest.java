/*
 * Asks for the status of the listed VMs under the GetServiceStatus path; Lombok adds the getter, a
 * chained setter and toString.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import com.amazon.aws.awsie.model.VMName;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@Accessors(chain = true)
public class GetServiceStatusRequest implements SnowballControllerRequest {
	public static final String REQUEST_PATH = "GetServiceStatus";

	/**
	 * Names of the VMs to query; null until set.
	 */
	@Getter
	@Setter
	private List<VMName> vmNames;

	@Override
	public String getRequestPath() {
		return REQUEST_PATH;
	}
}
