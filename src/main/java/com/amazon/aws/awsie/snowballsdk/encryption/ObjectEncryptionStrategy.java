package com.amazon.aws.awsie.snowballsdk.encryption;

/**
 * {@link ReadableByteChannel} and {@link WritableByteChannel} factory for a given ObjectStore or SnowballClient.
 *
 */
public interface ObjectEncryptionStrategy {

}
