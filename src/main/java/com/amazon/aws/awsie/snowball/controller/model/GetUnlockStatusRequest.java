/*
 * Request with no parameters, routed under the GetUnlockStatus path.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class GetUnlockStatusRequest implements SnowballControllerRequest {
	public static final String REQUEST_PATH = "GetUnlockStatus";

	@Override
	public String getRequestPath() {
		return REQUEST_PATH;
	}
}
