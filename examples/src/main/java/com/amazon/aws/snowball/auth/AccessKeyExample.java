package com.amazon.aws.snowball.auth;

import com.amazonaws.services.identitymanagement.model.AccessKey;
import com.amazonaws.services.identitymanagement.model.CreateAccessKeyRequest;

/**
 * Prints a new local access key for the user name given as the first argument.
 */
public class AccessKeyExample {
	public static void main(String[] args) {
		AccessKey key = new SnowballAuthClient().getAccessKey(new CreateAccessKeyRequest().withUserName(args[0]));
		System.out.println("user:              " + key.getUserName());
		System.out.println("access key id:     " + key.getAccessKeyId());
		System.out.println("secret access key: " + key.getSecretAccessKey());
		System.out.println("status:            " + key.getStatus());
	}
}
