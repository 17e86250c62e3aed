package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.GCMEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

import org.apache.commons.lang3.Validate;

/**
 * This implements a window based GCM AES encryption algorithm. Consider a buffer at the input of size {@code encryptionWindowLength}.
 * The data in this buffer is encrypted using AES in GCM mode. The output of this is written in another buffer of size
 * {@code encryptedDataWindowLength}. This value should correspond to the output size of encrypting {@code encryptionWindowLength} amount of bytes.
 *
 * When there are enough encrypted bytes in the encrypted buffer it is written to the output stream. This is done
 * until all the input bytes are consumed. After that, another operation {@link #doFinal()} is performed on the cipher
 * that encrypts the last few bytes and generates the authentication tag. These output bytes are written to the output
 * stream.
 *
 * The {@link WindowBasedGCMDecryptedReadableByteChannel} does the reverse operation.
 */
public class WindowBasedGCMEncryptedWritableByteChannel implements WritableByteChannel {


    /**
     * Delegate writer that contains the encrypted writes
     */
    private final WritableByteChannel delegate;


    /**
     * The length of the plaintext window for encryption in bytes.
     */
    private final int encryptionWindowLength;


    /**
     * Crypto parameters that contain the current session information.
     * Stored here to enable to create clones (of the Cipher objects etc.).
     */
    private final CryptoParameters cryptoParameters;

    /**
     * The number of plaintext bytes already fed into the current window.
     */
    private int currentWindowIndex;

    /**
     * An internal buffer for storing ciphers of the window.
     */
    private final ByteBuffer internalBuffer;

    /**
     * The total number of bytes written so far
     */
    private int totalNumBytesWritten;

    private Cipher currentWindowCipher;

    /**
     * Constructor
     *
     * @param delegate The channel to which the final output needs to be written to
     * @param cryptoParameters                            A helper object containing all the cryptographic parameters corresponding to this session.
     *                                                    The key, IV, additional authenticating data are all read from here.
     * @throws FrozenEncryptionException                  Thrown if there are errors initializing the writer from the cryptoParameters.
     * These may include such as jce unlimited strength policy not being installed.
     */
    public WindowBasedGCMEncryptedWritableByteChannel(WritableByteChannel delegate, CryptoParameters cryptoParameters, int encryptionWindowLength)
            throws FrozenEncryptionException {
        this.delegate = delegate;
        this.cryptoParameters = cryptoParameters;
        Validate.isTrue(encryptionWindowLength > 0, "encryptionWindowLength should be a positive number");
        this.encryptionWindowLength = encryptionWindowLength;

        this.currentWindowCipher = GCMEncrypter.getEncryptionCipher(cryptoParameters);
        this.currentWindowIndex = 0;

        this.internalBuffer = ByteBuffer.allocate(currentWindowCipher.getOutputSize(encryptionWindowLength));
    }


    @Override
    public int write(ByteBuffer src) throws IOException {

        if(!this.isOpen()){
            throw new ClosedChannelException();
        }

        try {
            int numbOfBytesWritten = 0;

            while (true) {
                int numOfBytesToBeWritten = src.remaining();
                if (numOfBytesToBeWritten == 0) {
                    break;
                }

                // A new window is created if the current one is complete.
                if (this.isWindowComplete()) {
                    doFinal();
                }

                int spaceLeftInCurrentWindow = getSpaceLeftInCurrentWindow();
                if (numOfBytesToBeWritten > spaceLeftInCurrentWindow) {
                    int lim = src.limit();
                    src.limit(src.position() + spaceLeftInCurrentWindow);
                    updateWindowCipher(src);
                    src.position(src.limit());
                    src.limit(lim);

                    numbOfBytesWritten += spaceLeftInCurrentWindow;
                } else {
                    updateWindowCipher(src);
                    numbOfBytesWritten += numOfBytesToBeWritten;
                }
            }

            totalNumBytesWritten += numbOfBytesWritten;
            return numbOfBytesWritten;
        } catch (ShortBufferException e) {
            throw new IOException(e);
        }
    }

    @Override
    public boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public void close() throws IOException {
        if (!delegate.isOpen()) {
            return;
        }

        // If bytes written is NOT an exact multiple of encryptionWindowLength, then the last window needs to be
        // finalized before closing.
        try {
            if(pendingFinalize()){
                doFinal();
            }
        } finally {
            delegate.close();
        }
    }

    /**
     * Update the cipher with the current window buffer for encryption.
     * If the buffer have “N” bytes and the encryptionWindowLength is “L”,
     * there will be N/L number of updates to the cipher.
     */
    private void updateWindowCipher(ByteBuffer src) throws IOException, ShortBufferException {
        int pos = src.position();
        int internalBufferPos = internalBuffer.position();
        currentWindowCipher.update(src, internalBuffer);
        currentWindowIndex += (src.position() - pos);

        ChannelUtils.writeFully(delegate, internalBuffer.asReadOnlyBuffer()
            .position(internalBufferPos)
            .limit(internalBuffer.position()));
    }

    private int getSpaceLeftInCurrentWindow() {
        return encryptionWindowLength - currentWindowIndex;
    }


    /**
     * We have a hanging operation if we don't match the window size exactly for the remaining bytes or if
     * currentWindowBuffer has bytes on it when the close method is called N.B. we have a 0 byte encrypted window for
     * an empty inputstream
     *
     * @return a value indicating whether there is a hanging encrypt op waiting
     */
    private boolean pendingFinalize() {
        return currentWindowIndex > 0 || totalNumBytesWritten == 0;
    }

    private boolean isWindowComplete() {
        return getSpaceLeftInCurrentWindow() == 0;
    }


    /**
     * This method finalizes the current window and write the ciphertext to the output buffer.
     * A fresh cipher is then created for the next window.
     */
    private void doFinal() throws IOException {
        try {
            byte[] finalBytes = currentWindowCipher.doFinal();
            int position = internalBuffer.position();
            internalBuffer.put(finalBytes);

            internalBuffer.position(position);
            internalBuffer.limit(position+finalBytes.length);
            ChannelUtils.writeFully(delegate, internalBuffer);
            internalBuffer.clear();

            this.currentWindowIndex = 0;
            this.currentWindowCipher = GCMEncrypter.getEncryptionCipher(cryptoParameters);
        } catch (IllegalBlockSizeException | BadPaddingException | FrozenEncryptionException e) {
            throw new IOException(e);
        }
    }
}
