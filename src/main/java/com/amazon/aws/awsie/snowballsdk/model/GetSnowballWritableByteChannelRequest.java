package com.amazon.aws.awsie.snowballsdk.model;

import java.beans.ConstructorProperties;

import lombok.Data;

/**
 * Request parameters for obtaining a Snowball writable byte channel.
 *
 */
@Data
public class GetSnowballWritableByteChannelRequest {

	/**
	 * Arn for the object that Snowball (USS edge) must provide
	 */
	private final String arn;

	/**
	 * Object length in bytes
	 */
	private final long sizeInBytes;

	/**
	 * Unencrypted MD5 of the object that is being provided
	 */
	private final String unencryptedMD5inBase64;

	/**
	 * Metadata to set to the object provided by this call
	 */
	private final SnowballObjectMetadata snowballObjectMetadata;

	/**
	 * No argument is checked here. arn, the checksum and the metadata may be null, and sizeInBytes
	 * may be negative. The names are listed in parameter order so bean tools can rebuild the
	 * immutable object.
	 */
	@ConstructorProperties({ "arn", "sizeInBytes", "unencryptedMD5inBase64", "snowballObjectMetadata" })
	public GetSnowballWritableByteChannelRequest(String arn, long sizeInBytes, String unencryptedMD5inBase64, SnowballObjectMetadata snowballObjectMetadata) {
		this.arn = arn;
		this.sizeInBytes = sizeInBytes;
		this.unencryptedMD5inBase64 = unencryptedMD5inBase64;
		this.snowballObjectMetadata = snowballObjectMetadata;
	}
	
}
