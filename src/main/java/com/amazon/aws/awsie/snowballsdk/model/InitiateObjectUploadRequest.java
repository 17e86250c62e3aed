package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;
import java.util.Map;

import lombok.Data;

@Data
public class InitiateObjectUploadRequest {
	/**
	 * Arn for the object that Snowball (USS edge) must provide
	 */
	private final String arn;

	/**
	 * Object user defined metadata
	 */
	private final Map<String, String> userDefinedMetadata;

	/**
	 * Internal metadata maintained by the SDK.
	 */
	private final Map<String, String> internalMetadata;

	/**
	 * Both maps are stored as given, not copied, so later changes made by the caller show through
	 * the getters and affect equals and hashCode.
	 */
	@ConstructorProperties({ "arn", "userDefinedMetadata", "internalMetadata"})
	public InitiateObjectUploadRequest(String arn, Map<String, String> userDefinedMetadata, Map<String, String> internalMetadata) {
		this.arn = arn;
		this.userDefinedMetadata = userDefinedMetadata;
		this.internalMetadata = internalMetadata;
	}
	
}
