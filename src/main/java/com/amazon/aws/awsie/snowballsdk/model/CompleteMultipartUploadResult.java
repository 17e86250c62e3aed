/*
 * Immutable result of completing a multipart upload, holding the object's ARN and checksum. Lombok
 * generates the builder, getters, equality and toString, and the builder goes through the
 * package-private constructor.
 */
package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

@Builder
@ToString
@EqualsAndHashCode
@Getter
public final class CompleteMultipartUploadResult {

	/**
	 * ARN of the object that was uploaded
	 */
	@NonNull
	private final String arn;
	
	/**
	 * Checksum of the resulting object
	 */
	@NonNull
	private final String objectChecksum;

	@ConstructorProperties({ "arn", "objectChecksum" })
	CompleteMultipartUploadResult(@NonNull String arn,
	                              @NonNull String objectChecksum) {
		// Either null argument fails with a NullPointerException that names that field.
		if (arn == null) {
			throw new NullPointerException("arn");
		}
		if (objectChecksum == null) {
			throw new NullPointerException("objectChecksum");
		}
		this.arn = arn;
		this.objectChecksum = objectChecksum;
	}
}
