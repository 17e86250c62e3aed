package com.amazon.aws.awsie.snowballsdk.utility;

import com.amazon.aws.awsie.frozen.crypto.CryptoParameters;
import com.amazon.aws.awsie.frozen.crypto.GCMEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.GeneralSecurityException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

/**
 * This implements a window based GCM AES decryption algorithm, see {@link WindowBasedGCMEncryptedWritableByteChannel}
 * for details on this algorithm.
 *
 * The way this class works is, a separate internal buffer is allocated to temporarily store the cipher text
 * read from the encrypted input stream which is of size {@code encryptedDataWindowLength}. Another separate internal buffer is also allocated to
 * store all the decrypted data of size {@code encryptionWindowLength}. Data at the encrypted buffer
 * is read into the decrypted buffer. When the decrypted buffer has enough data, any read operation is
 * performed on the decrypted buffer. When the decrypted data buffer is completely consumed and when
 * the user continues to read, it repopulates the dencrypted buffer.
 */
public class WindowBasedGCMDecryptedReadableByteChannel implements ReadableByteChannel {

  /**
   * Delegate readable channel that contains the encrypted bytes
   */
  private final ReadableByteChannel encryptedChannel;


  /**
   * The length of the buffer that will store encrypted data of the window.
   */
  private final int encryptedDataWindowLength;

  /**
   * Crypto parameters that contain the current session information.
   * Stored here to enable to create clones (of the Cipher objects etc.).
   */
  private final CryptoParameters cryptoParameters;

  /**
   * An internal buffer for storing encrypted bytes of the window.
   */
  private final ByteBuffer internalBufferForEncryptedData;

  /**
   * An internal buffer for storing decrypted bytes.
   */
  private final ByteBuffer internalBufferForDecryptedData;

  private Cipher currentWindowCipher;

  private boolean hasMoreEncryptedBytes = true;

  private int decryptedBufferReadIndex;
  private int encryptedBufferReadIndex;

  /**
   * Constructor
   *
   * @param encryptedChannel      A channel with encrypted data that is to be decrypted
   * @param cryptoParameters      A helper object containing all the cryptographic parameters corresponding to this session.
   *                              The key, IV, additional authenticating data are all read from here.
   * @param encryptionWindowLength The length of the plaintext window.
   *                               The encrypted window is slightly larger because the authentication tag is
   *                               contained in the encrypted data.
   * @throws FrozenEncryptionException Thrown if there are errors initializing the reader from the cryptoParameters.
   *                                   These may include such as jce unlimited strength policy not being installed.
   */
  public WindowBasedGCMDecryptedReadableByteChannel(ReadableByteChannel encryptedChannel, CryptoParameters cryptoParameters, int encryptionWindowLength)
    throws FrozenEncryptionException {
    this.encryptedChannel = encryptedChannel;
    this.cryptoParameters = cryptoParameters;
    currentWindowCipher = GCMEncrypter.getDecryptionCipher(cryptoParameters);
    this.encryptedDataWindowLength = (GCMEncrypter.getEncryptionCipher(cryptoParameters)).getOutputSize(encryptionWindowLength);
    internalBufferForEncryptedData = ByteBuffer.allocate(encryptedDataWindowLength);
    // Note: In some cases, this is an oversized buffer. This is for simplifying the control flows.
    internalBufferForDecryptedData = ByteBuffer.allocate(encryptionWindowLength);

    decryptedBufferReadIndex = 0;
    encryptedBufferReadIndex = 0;
  }

  @Override
  public int read(ByteBuffer dst) throws IOException {
    int bytesRead = 0;
    while (true) {
      int spaceLeftInDst = dst.remaining();
      if (spaceLeftInDst == 0) {
        break;
      } else {
        int numDecryptedBytesAvailableInBuffer = getNumberOfDecryptedBytesAvailableInBuffer();
        if (numDecryptedBytesAvailableInBuffer > 0) {
          bytesRead += copyDecryptedBytesFromBuffer(dst);
        } else {
          resetDecryptedDataBuffer();
          int numberOfBytesDecrypted = attemptFillingDecryptedDataBuffer();
          if(numberOfBytesDecrypted == -1) {
            if (bytesRead == 0) {
              return -1;
            } else {
              break;
            }
          }
        }
      }
    }
    return bytesRead;
  }

  private void resetDecryptedDataBuffer() {
    decryptedBufferReadIndex = 0;
    internalBufferForDecryptedData.clear();
  }


  private void resetEncryptedDataBuffer() {
    encryptedBufferReadIndex = 0;
    internalBufferForEncryptedData.clear();
  }

  /**
   * Attempts to fill an empty decrypted data buffer by decrypting whatever encrypted data is available in the
   * internal buffer, then tries to read more encrypted data from the encrypted channel into the internal buffer.
   *
   * @return The total bytes that were added to the decrypted buffer, or -1 if the end of the data has been reached.
   *
   * @throws IllegalStateException  If the decryted buffer already has some bytes in it.
   * @throws IOException            If there are errors reading from the stream, verifying authentication tag etc.
   */
  private int attemptFillingDecryptedDataBuffer() throws IOException {
    if(!(decryptedBufferReadIndex == 0 && internalBufferForDecryptedData.position() <= 0)){
      // Sanity check
      throw new IllegalStateException("Attempt to fill decrypted data buffered when bytes were already present");
    }

    int numberOfEncryptedBytesAvailableInBuffer = getNumberOfEncryptedBytesAvailableInBuffer();
    int numberOfDecryptedBytes = 0;
    if (numberOfEncryptedBytesAvailableInBuffer >= 0) {
      try {
        numberOfDecryptedBytes = decryptBytesFromEncryptedBufferToDecryptedBuffer();

      } catch (GeneralSecurityException | FrozenEncryptionException e) {
        throw new IOException(e);
      }
    }

    if(hasMoreEncryptedBytes) {
        getMoreEncryptedBytesInInternalBuffer();
    } else if (numberOfDecryptedBytes == 0) {
        return -1;
    }

    return numberOfDecryptedBytes;
  }


  private int getMoreEncryptedBytesInInternalBuffer() throws IOException {
    int bytesReadFromChannel = encryptedChannel.read(internalBufferForEncryptedData);
    if(bytesReadFromChannel == -1){
        hasMoreEncryptedBytes = false;
    }
    return bytesReadFromChannel;
  }


  private int decryptBytesFromEncryptedBufferToDecryptedBuffer()
    throws ShortBufferException, BadPaddingException, IllegalBlockSizeException, FrozenEncryptionException {
    int numberOfEncryptedBytesAvailableInBuffer = getNumberOfEncryptedBytesAvailableInBuffer();
    int bytesToDecrypt;
    if(encryptedBufferReadIndex + numberOfEncryptedBytesAvailableInBuffer < encryptedDataWindowLength){
      bytesToDecrypt = numberOfEncryptedBytesAvailableInBuffer;
    } else {
      bytesToDecrypt = (encryptedDataWindowLength - encryptedBufferReadIndex);
    }

    ByteBuffer encryptedBufferReadOnlyView  = internalBufferForEncryptedData.asReadOnlyBuffer()
      .position(encryptedBufferReadIndex)
      .limit(encryptedBufferReadIndex + bytesToDecrypt);

    int numberOfDecryptedBytes = currentWindowCipher.update(encryptedBufferReadOnlyView, internalBufferForDecryptedData);
    encryptedBufferReadIndex += bytesToDecrypt;
    if (encryptedBufferReadIndex == encryptedDataWindowLength || (!hasMoreEncryptedBytes && encryptedBufferReadIndex != 0)) {

      // We have reached the end of the last window. *Finalize* the window and make sure the authentication tag is verified.
      byte[] finalBytes = currentWindowCipher.doFinal();
      internalBufferForDecryptedData.put(finalBytes);
      resetEncryptedDataBuffer();
      numberOfDecryptedBytes += finalBytes.length;
      currentWindowCipher = GCMEncrypter.getDecryptionCipher(cryptoParameters);
    } else {
      internalBufferForEncryptedData.position(encryptedBufferReadOnlyView.position());
    }

    return numberOfDecryptedBytes;
  }

  /**
   * Copy as many bytes to the dst from the internal buffer.
   *
   * @return The number of bytes copied.
   */
  private int copyDecryptedBytesFromBuffer(ByteBuffer dst) {
    int numberOfBytesToRead = Math.min(dst.remaining(), getNumberOfDecryptedBytesAvailableInBuffer());
    dst.put(internalBufferForDecryptedData.asReadOnlyBuffer().limit(decryptedBufferReadIndex + numberOfBytesToRead)
      .position(decryptedBufferReadIndex));
    decryptedBufferReadIndex += numberOfBytesToRead;
    return numberOfBytesToRead;
  }


  private int getNumberOfDecryptedBytesAvailableInBuffer() {
    return internalBufferForDecryptedData.position() - decryptedBufferReadIndex;
  }


  private int getNumberOfEncryptedBytesAvailableInBuffer() {
    return internalBufferForEncryptedData.position() - encryptedBufferReadIndex;
  }

  @Override
  public boolean isOpen() {
    return encryptedChannel.isOpen();
  }

  @Override
  public void close() throws IOException {
    if (!isOpen()) {
      return;
    }

    try {
        // Consume anything left in the buffer to ensure the auth tag is verified before we close
        if(encryptedBufferReadIndex != 0) {
            int numberOfBytesLeft = encryptedDataWindowLength - encryptedBufferReadIndex;
            read(ByteBuffer.allocate(numberOfBytesLeft));
        }
    } finally {
        encryptedChannel.close();
    }
  }
}
