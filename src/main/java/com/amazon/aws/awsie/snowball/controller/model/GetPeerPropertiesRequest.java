package com.amazon.aws.awsie.snowball.controller.model;

/**
 * Request object for property exchange between peers in a cluster.
 */
public class GetPeerPropertiesRequest {
	/**
	 * This is named PATH, and the class does not implement SnowballControllerRequest.
	 */
	public static final String PATH = "GetPeerProperties";
}
