package com.amazon.aws.awsie.snowball.model;

import com.google.common.base.Preconditions;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Class for reading and writing 32 byte unique byte arrays, 12 byte IV byte arrays, and 12 byte AAD
 * byte arrays as a 56 byte array encoded in that order.
 */
public final class EncryptionHeader {
  /**
   * The header is 32 + 12 + 12 = 56 bytes: unique bytes at 0-31, IV at 32-43, AAD at 44-55.
   */
  public static final int NUMBER_OF_UNIQUE_BYTES = 32;
  public static final int IV_LENGTH_IN_BYTES = 12;
  public static final int AAD_LENGTH_IN_BYTES = 12;
  public static final int HEADER_LENGTH_IN_BYTES =
      NUMBER_OF_UNIQUE_BYTES + IV_LENGTH_IN_BYTES + AAD_LENGTH_IN_BYTES;

  private final byte[] uniqueBytes;
  private final byte[] ivBytes;
  private final byte[] aadBytes;

  /**
   * Initialize a new encryption header given the unique bytes, iv bytes and the aad bytes.
   *
   * @param uniqueBytes  is an array of unique bytes for the header.
   * @param ivBytes      is an array of bytes for the initialization vector.
   * @param aadBytes     is an array of aad bytes for the header.
   */
  private EncryptionHeader(byte[] uniqueBytes, byte[] ivBytes, byte[] aadBytes) {
    // Copies are kept so later changes to the caller's arrays cannot alter this header. Lengths
    // are not checked here, so only the validating factories call it.
    this.uniqueBytes = Arrays.copyOf(uniqueBytes, uniqueBytes.length);
    this.ivBytes = Arrays.copyOf(ivBytes, ivBytes.length);
    this.aadBytes = Arrays.copyOf(aadBytes, aadBytes.length);
  }

  /**
   * Initialize a new encryption header from a 56 byte array which is a collection of the unique
   * bytes, the IV bytes and the aad bytes encoded in that order.
   *
   * @param headerBytes  is an array of full header bytes
   * @return a new EncryptionHeader created from the header bytes.
   */
  public static EncryptionHeader fromByteArray(byte[] headerBytes) {
    Preconditions.checkNotNull(headerBytes);
    // Fails with IllegalStateException, not IllegalArgumentException, for any length other than
    // 56.
    Preconditions.checkState(
        headerBytes.length == HEADER_LENGTH_IN_BYTES,
        "Could not create EncryptionHeader."
            + "Expected "
            + HEADER_LENGTH_IN_BYTES
            + " bytes;"
            + " received "
            + headerBytes.length);
    // The reads must stay in unique, IV, AAD order to match toByteArray.
    ByteBuffer combinedBytes = ByteBuffer.wrap(headerBytes);
    byte[] uniqueBytes = new byte[NUMBER_OF_UNIQUE_BYTES];
    combinedBytes.get(uniqueBytes);
    byte[] ivBytes = new byte[IV_LENGTH_IN_BYTES];
    combinedBytes.get(ivBytes);
    byte[] aadBytes = new byte[AAD_LENGTH_IN_BYTES];
    combinedBytes.get(aadBytes);
    return new EncryptionHeader(uniqueBytes, ivBytes, aadBytes);
  }

  /**
   * Generate Encryption Header from given unique bytes, iv bytes and aad bytes.
   *
   * @param uniqueBytes is an array of 32 unique bytes.
   * @param ivBytes is an array of 12 bytes for the initialization vector.
   * @param aadBytes is an array of 12 aad bytes for the header.
   * @return a new EncryptionHeader created from the given bytes.
   */
  public static EncryptionHeader fromComponents(
      final byte[] uniqueBytes, final byte[] ivBytes, final byte[] aadBytes) {
    // Each part must be non-null and exactly its fixed length. Otherwise toByteArray would
    // overflow or leave bytes zero-filled.
    Preconditions.checkNotNull(uniqueBytes);
    Preconditions.checkState(
        uniqueBytes.length == EncryptionHeader.NUMBER_OF_UNIQUE_BYTES,
        "Expected " + EncryptionHeader.NUMBER_OF_UNIQUE_BYTES + " bytes;" + " received "
            + uniqueBytes.length);
    Preconditions.checkNotNull(ivBytes);
    Preconditions.checkState(ivBytes.length == EncryptionHeader.IV_LENGTH_IN_BYTES,
        "Expected " + EncryptionHeader.IV_LENGTH_IN_BYTES + " bytes;" + " received "
            + ivBytes.length);
    Preconditions.checkNotNull(aadBytes);
    Preconditions.checkState(aadBytes.length == EncryptionHeader.AAD_LENGTH_IN_BYTES,
        "Expected " + EncryptionHeader.AAD_LENGTH_IN_BYTES + " bytes;" + " received "
            + aadBytes.length);
    return new EncryptionHeader(uniqueBytes, ivBytes, aadBytes);
  }

  /**
   * Get a 56 byte array with the unique bytes, the iv bytes, and the aad bytes encoded in that
   * order.
   *
   * @return a 56 byte array with the values of this header encoded in that order.
   */
  public byte[] toByteArray() {
    // Both factories enforce the fixed lengths, so the three puts fill the buffer exactly. The
    // returned array is new on each call.
    ByteBuffer header = ByteBuffer.allocate(EncryptionHeader.HEADER_LENGTH_IN_BYTES);
    header.put(uniqueBytes);
    header.put(ivBytes);
    header.put(aadBytes);
    return header.array();
  }

  /**
   * Get a 32 byte array with the unique bytes.
   *
   * @return a deep copy of the unique bytes for this header.
   */
  public byte[] getUniqueBytes() {
    return Arrays.copyOf(uniqueBytes, uniqueBytes.length);
  }

  /**
   * Get a byte array with the IV bytes.
   *
   * @return a deep copy of the 12 byte IV array for this header.
   */
  public byte[] getIvBytes() {
    return Arrays.copyOf(ivBytes, ivBytes.length);
  }

  /**
   * Get a 12 byte array with the AAD data.
   *
   * @return a deep copy of the 12 byte aad data for this header.
   */
  public byte[] getAadBytes() {
    return Arrays.copyOf(aadBytes, aadBytes.length);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (!(o instanceof EncryptionHeader)) {
      return false;
    }

    final EncryptionHeader other = (EncryptionHeader) o;

    // Compares contents, not array identity, so headers parsed from equal bytes are equal.
    if (!Arrays.equals(this.getUniqueBytes(), other.getUniqueBytes())) {
      return false;
    }

    if (!Arrays.equals(this.getIvBytes(), other.getIvBytes())) {
      return false;
    }

    if (!Arrays.equals(this.getAadBytes(), other.getAadBytes())) {
      return false;
    }

    return true;
  }

  /**
   * Creates a hashCode.
   *
   * @return A hashCode for the EncryptionHeader that is consistent with equals.
   */
  @Override
  public int hashCode() {
    // Hashes the same three arrays that equals compares, keeping the two consistent.
    final int PRIME = 59;
    int result = 1;
    result = (result * PRIME) + Arrays.hashCode(this.getUniqueBytes());
    result = (result * PRIME) + Arrays.hashCode(this.getIvBytes());
    result = (result * PRIME) + Arrays.hashCode(this.getAadBytes());

    return result;
  }
}
