package com.amazon.aws.awsie.frozen.crypto;

import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.crypto.CipherOutputStream;

/**
 * Encrypts a stream of data with a GCM cipher built from the given crypto parameters.
 */
public class GCMEncryptedOutputStream extends CipherOutputStream {

    /**
     * Note that the final block of the cipher is only written once you close the stream.
     *
     * @throws FrozenEncryptionException
     * @throws IOException
     */
    public GCMEncryptedOutputStream(final OutputStream delegate, final CryptoParameters cryptoParameters) throws FrozenEncryptionException, IOException {
        // The IV is not written to the stream and must be kept separately for decryption. Closing
        // also closes the delegate.
        super(delegate, GCMEncrypter.getEncryptionCipher(cryptoParameters));
    }

    public GCMEncryptedOutputStream(final WritableByteChannel delegate, final CryptoParameters cryptoParameters) throws FrozenEncryptionException, IOException {
        // Closing this stream also closes the channel.
        this(Channels.newOutputStream(delegate), cryptoParameters);
    }
}
