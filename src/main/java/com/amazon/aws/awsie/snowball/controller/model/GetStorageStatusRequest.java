/*
 * Request with no parameters, routed under the GetStorageStatus path; @ToString has no fields to
 * print.
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.ToString;

@ToString
public class GetStorageStatusRequest implements SnowballControllerRequest {
	public static final String REQUEST_PATH = "GetStorageStatus";

	@Override
	public String getRequestPath() {
		return REQUEST_PATH;
	}
}
