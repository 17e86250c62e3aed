/*
 * Declares a contract for getting an IAM access key from a create-access-key request.
 */
package com.amazon.aws.snowball.auth;

import com.amazonaws.services.identitymanagement.model.AccessKey;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;

public interface SnowballAuth {
	AccessKey getAccessKey(CreateAccessKeyRequest request);
}
