/*
 * Holds the checksum returned for an uploaded object; Lombok's @Data generates the getter,
 * equality and toString.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;

import lombok.Data;

@Data
public class PutObjectResponse {

	/**
	 * Checksum for the uploaded object
	 */
	private final String checksum;

	@ConstructorProperties({ "checksum" })
	public PutObjectResponse(String checksum) {
		this.checksum = checksum;
	}

}
