/*
 * Wraps a stream or channel in a CipherInputStream whose cipher GCMEncrypter builds from the key,
 * IV and AAD in CryptoParameters, so bytes read from it come out decrypted.
 */
package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.io.InputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.crypto.CipherInputStream;

/**
 * Decrypts a stream of data with a GCM cipher built from the given crypto parameters.
 */
public class GCMDecryptedInputStream extends CipherInputStream {

    public GCMDecryptedInputStream(final InputStream inputStream, final CryptoParameters cryptoParameters) throws FrozenEncryptionException {
        super(inputStream, GCMEncrypter.getDecryptionCipher(cryptoParameters));
    }

    public GCMDecryptedInputStream(final ReadableByteChannel readableByteChannel, final CryptoParameters cryptoParameters) throws FrozenEncryptionException {
        // The channel is adapted with Channels.newInputStream and passed to the stream
        // constructor.
        this(Channels.newInputStream(readableByteChannel), cryptoParameters);
    }
}
