package com.amazon.aws.awsie.snowballsdk.model;

import java.nio.channels.WritableByteChannel;

/**
 * The checksum covers only the data written so far, hex encoded.
 */
public interface PartWritableByteChannel extends WritableByteChannel {

	/**
	 * Returns the hex encoded checksum for the data that has been written to the channel
	 * 
	 * @return - Hex encoded checksum for the data that has been written to the channel
	 */
	public String getHexEncodedChecksum();

}
