package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;

import lombok.Data;

@Data
public class GetSnowballReadableByteChannelRequest {

	/**
	 * Arn for the object that Snowball (USS edge) must provide
	 */
	private final String arn;

	/**
	 * Object content offset in bytes
	 */
	private final long offsetInBytes;

	/**
	 * Object length in bytes
	 */
	private final long contentLength;

	public GetSnowballReadableByteChannelRequest(String arn, long offsetInBytes) {
		// The two-argument form always sets contentLength to -1, so a negative length here is
		// distinct from asking for zero bytes.
		this(arn, offsetInBytes, -1);
	}

	@ConstructorProperties({ "arn", "offsetInBytes", "contentLength" })
	public GetSnowballReadableByteChannelRequest(String arn, long offsetInBytes, long contentLength) {
		this.arn = arn;
		this.offsetInBytes = offsetInBytes;
		this.contentLength = contentLength;
	}

}
