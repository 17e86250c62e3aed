package com.amazon.aws.awsie.snowball.controller.model;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class AddNodeRequest implements SnowballControllerRequest {
	
	public static final String REQUEST_PATH = "AddNode";
	@Override
	public String getRequestPath() {
		return REQUEST_PATH;
	}
	
	/**
	 * The IP of the appliance that will be the leader of the cluster.
	 */
	private String leaderIp;
	
	/**
	 * The IP of the appliance that you wish to add to the cluster.
	 */
	private String addNodeIp;
	
	/**
	 * An encrypted payload, Base64-encoded.
	 */
	private String encryptedPayloadB64;
	
	/**
	 * NodeIp to encrypted key.
	 */
	private Map<String,String> tpmEncryptedKeyMap;
	
}
