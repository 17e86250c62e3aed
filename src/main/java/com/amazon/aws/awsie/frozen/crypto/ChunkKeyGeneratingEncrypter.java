package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.nio.ByteBuffer;

/**
 * Contract responsible for byte[] encryption that also returns the encryption key used.
 */
public interface ChunkKeyGeneratingEncrypter {
    /**
     * Encrypt one chunk of data into the output buffer.
     *
     * @throws FrozenEncryptionException
     */
    public byte[] encrypt(ByteBuffer dataBuffer, ByteBuffer outputBuffer, final int chunkIndex) throws FrozenEncryptionException;
}
