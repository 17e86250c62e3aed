/*
 * Wraps channels so object data is AES/GCM encrypted on write and decrypted on read, window by
 * window; both getChannel overloads pass the same crypto parameters and window size to the
 * matching window-based channel, so the two sides work from identical settings.
 */
package com.amazon.aws.awsie.snowballsdk.encryption;

import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowballsdk.utility.WindowBasedGCMDecryptedReadableByteChannel;
import com.amazon.aws.awsie.snowballsdk.utility.WindowBasedGCMEncryptedWritableByteChannel;

import java.beans.ConstructorProperties;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

import lombok.Getter;

/**
 * AES/GCM encryption and decryption of object data, done in a streaming fashion over windows of a fixed size.
 */
@Getter
public class WindowBasedAesGcmOneKeyPerPartEncryptionStrategy implements ObjectEncryptionStrategy {

    private final CryptoParameters cryptoParameters;
    /**
     * Passed unchanged to both channel types; no range check is made here.
     */
    private final int windowSize;

    /**
     * Overloads pick encryption for writable delegates and decryption for readable ones; each call
     * returns a new wrapper around the given delegate.
     */
    public WritableByteChannel getChannel(final WritableByteChannel delegateChannel) throws FrozenEncryptionException {
        return new WindowBasedGCMEncryptedWritableByteChannel(delegateChannel, getCryptoParameters(), getWindowSize());
    }

    public ReadableByteChannel getChannel(final ReadableByteChannel delegateChannel) throws FrozenEncryptionException {
        return new WindowBasedGCMDecryptedReadableByteChannel(delegateChannel, getCryptoParameters(), getWindowSize());
    }

    @ConstructorProperties({"cryptoParameters", "windowSize"})
    public WindowBasedAesGcmOneKeyPerPartEncryptionStrategy(final CryptoParameters cryptoParameters, final int windowSize) {
        this.cryptoParameters = cryptoParameters;
        this.windowSize = windowSize;
    }

}
