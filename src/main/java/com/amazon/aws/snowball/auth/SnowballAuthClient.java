/*
 * Fulfils that contract by passing the request to a local IAM service and returning just the
 * access key from its result.
 */
package com.amazon.aws.snowball.auth;

import com.amazon.aws.snowball.auth.activity.SnowballLocalIAMService;
import com.amazonaws.services.identitymanagement.model.AccessKey;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyResult;

public class SnowballAuthClient implements SnowballAuth {
	@Override
	public AccessKey getAccessKey(CreateAccessKeyRequest request) {	
		// A new service is built on each call, so the client keeps no state between calls.
		SnowballLocalIAMService authService = new SnowballLocalIAMService();
		CreateAccessKeyResult result = authService.createAccessKey(request);
		return result.getAccessKey();
	}
}
