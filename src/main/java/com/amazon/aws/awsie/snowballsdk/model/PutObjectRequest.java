package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;
import java.nio.ByteBuffer;
import java.util.Map;

import lombok.Data;

@Data
public class PutObjectRequest {

	/**
	 * Arn for the object that Snowball (USS edge) must provide
	 */
	private final String arn;

	/**
	 * ByteBuffer to the object that Snowball (USS edge) must provide
	 */
	private final ByteBuffer data;

	/**
	 * Unencrypted MD5 of the object that is being provided
	 */
	private final String unencryptedMD5inBase64;

	/**
	 * Metadata to set to the object provided by this call
	 */
	private final Map<String, String> userDefinedMetadata;

	/**
	 * The buffer is kept by reference, not duplicated, so its position and limit are shared with
	 * the caller. Reading it through either reference moves them for both.
	 */
	@ConstructorProperties({ "arn", "data", "unencryptedMD5inBase64", "userDefinedMetadata" })
	public PutObjectRequest(String arn, ByteBuffer data, String unencryptedMD5inBase64, Map<String, String> userDefinedMetadata) {
		this.arn = arn;
		this.data = data;
		this.unencryptedMD5inBase64 = unencryptedMD5inBase64;
		this.userDefinedMetadata = userDefinedMetadata;
	}
	
}
