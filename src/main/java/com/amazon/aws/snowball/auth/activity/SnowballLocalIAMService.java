/*
 * Creates an access key in memory rather than through the identity service: a random 20-character
 * ID and 40-character secret, with the request's user name and an Active status, wrapped in a
 * CreateAccessKeyResult.
 */
package com.amazon.aws.snowball.auth.activity;

import com.amazonaws.services.identitymanagement.model.AccessKey;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyResult;

import java.security.SecureRandom;

import org.apache.commons.lang.RandomStringUtils;

public class SnowballLocalIAMService {
	private static final int ACCESS_KEY_ID_LENGTH = 20;
	private static final int SECRET_KEY_ID_LENGTH = 40;
	// Key material must come from a cryptographically strong source
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();
	public CreateAccessKeyResult createAccessKey(CreateAccessKeyRequest request) {
		// With start and end both 0 and letters and numbers on, the draw is ASCII letters and
		// digits; upper-casing then leaves only capitals and digits in the ID, while the secret
		// keeps mixed case.
		String accessKey = RandomStringUtils.random(ACCESS_KEY_ID_LENGTH, 0, 0, true, true, null, SECURE_RANDOM).toUpperCase();
		String secretKey = RandomStringUtils.random(SECRET_KEY_ID_LENGTH, 0, 0, true, true, null, SECURE_RANDOM);
	    AccessKey accessKeyObj = new AccessKey(request.getUserName(), accessKey, "Active", secretKey);
		CreateAccessKeyResult createAccessKeyResult  = new CreateAccessKeyResult();
		createAccessKeyResult.setAccessKey(accessKeyObj);
		 
		 return createAccessKeyResult;
	}
}
