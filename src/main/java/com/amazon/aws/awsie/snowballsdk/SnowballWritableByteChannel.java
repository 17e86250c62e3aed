package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.crypto.SimpleTreeHashCalculator;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.CreateFileException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.SnowballObjectCreator;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.Base64;
import java.util.Set;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Class to write to Snowball as a WriteableByteChannel
 */
public class SnowballWritableByteChannel implements SnowballWritableByteChannelIF {

  private SnowballDeviceIF destination;

  private FrostyManifest manifest;

  private DirectoryUtilities directoryUtility;

  private long expectedLength;

  private String arn;

  private SnowballObjectMetadata snowballObjectMetadata;

  private String key;

  private String containerId;

  /**
   * Bytes accepted so far. It never passes expectedLength, because write rejects any buffer that
   * would take it past.
   */
  private long totalBytesWritten = 0;

  private static final Logger log = Logger.getLogger(SnowballWritableByteChannel.class);

  private final SimpleTreeHashCalculator treeHashCalculator;

  private final SnowballBufferedWritableByteChannel snowballBufferedWritableByteChannel;

  private final Set<ServerFeatures> serverFeatures;

  /**
   * The same digest instance is handed to the buffered channel; digest() in completeObject reads
   * it and resets it.
   */
  private final MessageDigest messageDigest;

  // Expected MD5 checksum in Base64; when present it is checked against the computed one in completeObject()
  private final String md5inBase64;

  /**
   * Set only after the update request succeeds. Once true, completeObject returns the cached info
   * and close does no further work.
   */
  private boolean isComplete = false;

  private Checksum.Type checksumType;

  private final StorageObjectDescription storageObjectDescription;

  private SnowballObjectInfo snowballObjectInfo;

  public SnowballWritableByteChannel(String arn,
                                     long expectedLength,
                                     SnowballObjectMetadata snowballObjectMetadata,
                                     SnowballDeviceIF destination,
                                     FrostyManifest manifest,
                                     DirectoryUtilities directoryUtility,
                                     Set<ServerFeatures> serverFeatures,
                                     String md5inBase64)
    throws AmazonSnowballException {

    // The public path always computes MD5 and records the checksum as type MD5.
    this(arn, expectedLength, snowballObjectMetadata, destination, manifest, directoryUtility, serverFeatures,
      getDefaultMessageDigest(), Checksum.Type.MD5, md5inBase64);
  }

  private static MessageDigest getDefaultMessageDigest() throws AmazonSnowballException {
    MessageDigest messageDigest;
    try {
      messageDigest = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      // Only the message of the lookup failure is carried into the wrapped exception.
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
    }
    return messageDigest;
  }

  private SnowballWritableByteChannel(String arn,
                                      long expectedLength,
                                      SnowballObjectMetadata snowballObjectMetadata,
                                      SnowballDeviceIF destination,
                                      FrostyManifest manifest,
                                      DirectoryUtilities directoryUtility,
                                      Set<ServerFeatures> serverFeatures,
                                      MessageDigest messageDigest,
                                      Checksum.Type checksumType,
                                      String md5inBase64)
    throws AmazonSnowballException {

    // Every field createObject reads (arn, metadata, destination, manifest, directoryUtility) is
    // assigned before it runs. createObject in turn sets containerId and key, which the buffered
    // channel below needs, so this order must be kept.
    this.expectedLength = expectedLength;
    this.snowballObjectMetadata = snowballObjectMetadata;
    this.destination = destination;
    this.manifest = manifest;
    this.directoryUtility = directoryUtility;
    this.arn = arn;
    this.serverFeatures = serverFeatures;
    this.checksumType = checksumType;
    this.messageDigest = messageDigest;

    // Create object on Snowball server
    storageObjectDescription = createObject(expectedLength);
    this.md5inBase64 = md5inBase64;
    // Shared with the buffered channel; its result is read in completeObject and sent as the
    // object's tree hash.
    treeHashCalculator = new SimpleTreeHashCalculator();

    // Initialize the Snowball Buffered Writable Byte Channel
    snowballBufferedWritableByteChannel = new SnowballBufferedWritableByteChannel(arn, containerId, destination,
      treeHashCalculator, this.messageDigest);
  }

  /**
   * Prepares and creates an object on the Snowball server
   * @param length The length of the file
   * @return The Storage Object Description of the created object
   * @throws AmazonSnowballException If there is an error creating the object on the server
   */
  private StorageObjectDescription createObject(long length)
    throws AmazonSnowballException {

    log.debug("Creating object on Snowball for " + arn + " with length: " + length);

    // containerId and key are set here as a side effect; the constructor and completeObject depend
    // on them.
    CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
    containerId = manifest.getContainerId(coordinates.getContainerARN());
    key = coordinates.getKey();
    DirectoryUtilities.checkKey(key);
    // Folders are created before the object and are not removed if object creation below fails.
    directoryUtility.createFoldersIfNotExist(containerId, key, snowballObjectMetadata);
    SnowballObjectCreator fileCreator = new SnowballObjectCreator()
                                                     .withClient(destination)
                                                     .withManifest(manifest)
                                                     .withBucketId(containerId)
                                                     .withSizeInBytes(length)
                                                     .withS3Key(key)
                                                     .withUserDefinedMetadata(snowballObjectMetadata.getUserDefinedMetadata())
                                                     .withStorageClass(snowballObjectMetadata.getStorageClass())
                                                     .withUserAgent(snowballObjectMetadata.getUserAgent())
                                                     .withLastModifiedDate(snowballObjectMetadata.getLastModifiedDate()
                                                                                                 .toEpochMilli());
    // Only an already-exists error from the service gets a specific type: FILE_ALREADY_EXISTS for
    // an existing file, FOLDER_ALREADY_EXISTS for any other object type. Every other failure
    // becomes SNOWBALL_SERVER_ERROR, with the cause logged but not attached.
    try {
      return fileCreator.createObject(false);
    } catch (CreateFileException e) {
      if (e.getCause() instanceof SnowballServiceException) {
        SnowballServiceException serviceException = (SnowballServiceException) e.getCause();
        if (Snowball.ErrorCode.OBJECT_ALREADY_EXISTS == serviceException.getErrorCode() ) {
          Snowball.SBObject sbObject = serviceException.getObject();
          if (Snowball.ObjectType.FILE == sbObject.getType()) {
            throw new AmazonSnowballException(ErrorType.FILE_ALREADY_EXISTS);
          } else {
            throw new AmazonSnowballException(ErrorType.FOLDER_ALREADY_EXISTS);
          }
        }
      }
      log.error("Cannot create file on Snowball", e);
      throw new AmazonSnowballException(ErrorType.SNOWBALL_SERVER_ERROR);
    }
  }

  /**
   * Synchronized and run once. The first successful call closes the buffered channel, checks the
   * MD5, and sends the tree hash and checksum. It then caches the object info, which later calls
   * return. If it throws before updateObject succeeds, isComplete stays false.
   */
  @Override
  public synchronized SnowballObjectInfo completeObject() throws IOException {

    if (!isComplete) {
      log.debug("Completing object on Snowball with " + arn);
      try {
        // Finish calc of TreeChecksum and close buffered byte channel
        snowballBufferedWritableByteChannel.close();

        // Must follow the close above, which ends writes into the shared digest. The hex string is
        // what is sent to the device; a 16-byte MD5 gives 32 hex characters.
        byte[] actualChecksumBytes = messageDigest.digest();
        String checksumHex = new String(Hex.encodeHex(actualChecksumBytes));

        // If we have been passed in an MD5 checksum, compare it
        if (!StringUtils.isBlank(md5inBase64)) {
          // Encode the computed MD5 digest in Base64
          String base64encodedActualChecksum = new String(Base64.getEncoder().encode(actualChecksumBytes),
            StandardCharsets.US_ASCII);

          // Checksum failure if the actual computed checksum string doesn't match what was sent
          if (!md5inBase64.equals(base64encodedActualChecksum)) {
            // Thrown before updateObject, so the device never receives the checksum and isComplete
            // stays false. The match is exact string equality: a 16-byte MD5 in Base64 is 24
            // characters ending in "==", and any other encoding of the same digest fails.
            throw new IOException(new AmazonSnowballException(ErrorType.CHECKSUM_MISMATCH,
              String.format("MD5 checksum mismatch. Expected %s, Actual %s", md5inBase64, base64encodedActualChecksum)));
          }
        }

        // The type comes from the constructor, which is MD5 on the public path.
        Checksum checksum = Checksum.builder().value(checksumHex).type(checksumType).build();

        // Send the tree hash and object checksum to the Snowball
        UpdateObjectRequest updateObjectRequest = new UpdateObjectRequest()
                                                    .withBucketId(containerId)
                                                    .withCheckSum(treeHashCalculator.calculatedChecksum())
                                                    .withS3Key(key)
                                                    .withObjectChecksum(checksum);
        // A service or client failure here is rethrown as IOException, leaving isComplete false.
        destination.updateObject(updateObjectRequest);
        isComplete = true;

        // Update the Snowball object information
        snowballObjectInfo = getSnowballObjectInfo(checksum);

      } catch (SnowballServiceException | SnowballClientException e) {
        log.error("There was an unexpected problem completing " + arn, e);
        throw new IOException(e);
      }
    }

    return snowballObjectInfo;
  }

  /**
   * Method to generate the Snowball object information from the underlying Storage Object Description. This is
   * used to update the Snowball object information field upon object completion.
   *
   * @param checksum Checksum of the object
   * @return The generated SnowballObjectInfo
   */
  private SnowballObjectInfo getSnowballObjectInfo(Checksum checksum) {
    // isAuthTagValid is fixed at true here rather than computed as in the read channel. Size,
    // folder flag, date and storage class come from the description returned at creation; user
    // metadata comes from the caller's input.
    return SnowballObjectInfo.builder()
            .fileSize(storageObjectDescription.getSizeInBytes())
            .isFolder(storageObjectDescription.getIsFolder())
            .arn(arn)
            .isAuthTagValid(true)
            .lastModified(Instant.ofEpochMilli(storageObjectDescription.getLastModifiedDate()))
            .checksum(checksum)
            .userDefinedMetadata(snowballObjectMetadata.getUserDefinedMetadata())
            .storageClass(storageObjectDescription.getStorageClass())
            .build();
  }

  /**
   * Write the buffer to the Snowball device. If the last operation was to write
   * the same number of bytes left in the file, then, this object will be marked completed on the Snowball. If an attempt
   * is made to write more bytes than expected into this object, no bytes are written, and an IOException is thrown.
   *
   * @param src buffer containing byte to write
   * @return The number of bytes written
   * @throws IOException if the number of bytes to write exceeds the remaining expected length (i.e. overflow)
   */
  public int write(ByteBuffer src) throws IOException {

    int bytesToWrite = src.remaining();

    // The check runs before any byte moves, so on overflow src keeps its position. With
    // expectedLength 100 and 90 already written, a buffer with 20 remaining is rejected whole,
    // while one with 10 is accepted and completes the object.
    if (bytesToWrite + totalBytesWritten > expectedLength) {
      log.error("Received a buffer with "
                + bytesToWrite + " bytes to write. This exceed the capacity of "
                + expectedLength + " bytes, since "
                + totalBytesWritten + " bytes have already been written for "
                + arn + ". Zero bytes will be written as a result of this write operation.");
      throw new IOException();
    }

    int bytesWritten = snowballBufferedWritableByteChannel.write(src);
    totalBytesWritten += bytesWritten;

    // The write that lands exactly on expectedLength completes the object. With expectedLength 0,
    // even an empty buffer triggers completion. If completion throws, these bytes are already
    // counted.
    if (totalBytesWritten == expectedLength) {
      completeObject();
    }
    return bytesWritten;
  }

  @Override
  public boolean isOpen() {
    return snowballBufferedWritableByteChannel.isOpen();
  }

  /**
   * Close this output buffer.
   * If close is called before the object is completed, the object is completed anyway; a warning is logged
   * if fewer bytes than expected were written.
   *
   * @throws IOException If an I/O error occurs while completing the object.
   */
  public void close() throws IOException {
    // A short close still completes the object with the bytes written so far; only this warning
    // marks the shortfall.
    if (totalBytesWritten != expectedLength) {
      log.warn("Received call to close buffer when only " + totalBytesWritten + " bytes were written. Expected " + expectedLength
               + " bytes for " + arn);
    }
    // After completion by write or completeObject, close does nothing more, since the buffered
    // channel was already closed there.
    if (!isComplete) {
      completeObject();
    }
  }

  /**
   * Get a builder for the SnowballWritableByteChannel
   *
   * @return A builder that can be used to generate a SnowballWritableByteChannel
   */
  public static SnowballWritableByteChannelBuilder builder() {
    return new SnowballWritableByteChannelBuilder();
  }

  /**
   * Builder for the SnowballWritableByteChannel
   */
  public static class SnowballWritableByteChannelBuilder {
    private String arn;

    private long expectedLength;

    private SnowballObjectMetadata snowballObjectMetadata;

    private SnowballDeviceIF destination;

    private FrostyManifest manifest;

    private DirectoryUtilities directoryUtility;

    private Set<ServerFeatures> serverFeatures;

    private String md5inBase64;

    /**
     * Unset fields stay null; expectedLength defaults to 0, and a null md5inBase64 skips the
     * checksum comparison.
     */
    SnowballWritableByteChannelBuilder() {
      //Package constructor
    }

    /**
     * Set the Amazon Resource Name for this object
     *
     * @param arn Amazon Resource Name
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder arn(String arn) {
      this.arn = arn;
      return this;
    }

    /**
     * Set the expected length of this object
     *
     * @param expectedLength The length of this object
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder expectedLength(
      long expectedLength) {
      this.expectedLength = expectedLength;
      return this;
    }

    /**
     * Set the metadata for the object
     *
     * @param snowballObjectMetadata The metadata of the object
     * @return Builder for SnowballWritableByteChannelBuilder
     */
    public SnowballWritableByteChannelBuilder snowballObjectMetadata(SnowballObjectMetadata snowballObjectMetadata) {
      this.snowballObjectMetadata = snowballObjectMetadata;
      return this;
    }

    /**
     * Set the Snowball destination
     *
     * @param destination Snowball destination
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder destination(
      SnowballDeviceIF destination) {
      this.destination = destination;
      return this;
    }

    /**
     * Set the manifest for the object
     *
     * @param manifest The Snowball manifest file
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder manifest(
      FrostyManifest manifest) {
      this.manifest = manifest;
      return this;
    }

    /**
     * Set the Directory Utility instance
     *
     * @param directoryUtility The DirectoryUtilities instance
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder directoryUtility(
      DirectoryUtilities directoryUtility) {
      this.directoryUtility = directoryUtility;
      return this;
    }

    /**
     * Set the Snowball's Server Features
     *
     * @param serverFeatures Object containing the Snowball's server FEATURES
     * @return Builder for the object
     */
    public SnowballWritableByteChannel.SnowballWritableByteChannelBuilder serverFeatures(
      Set<ServerFeatures> serverFeatures) {
      this.serverFeatures = serverFeatures;
      return this;
    }

    /**
     * Set the expected MD5 checksum of the object
     *
     * @param md5inBase64 The expected MD5 checksum, Base64 encoded
     * @return Builder for SnowballWritableByteChannel
     */
    public SnowballWritableByteChannelBuilder md5inBase64(String md5inBase64) {
      this.md5inBase64 = md5inBase64;
      return this;
    }

    /**
     * Generate the object based on this builder
     *
     * @return A SnowballWritableByteChannel
     * @throws AmazonSnowballException If an error occurs while generation the buffer
     */
    public SnowballWritableByteChannel build() throws AmazonSnowballException {
      // The constructor uses metadata, manifest, directoryUtility and destination immediately to
      // create the object, so these must be set before build.
      return new SnowballWritableByteChannel(this.arn,
                                             this.expectedLength,
                                             this.snowballObjectMetadata,
                                             this.destination,
                                             this.manifest,
                                             this.directoryUtility,
                                             this.serverFeatures,
                                             this.md5inBase64);
    }

    public String toString() {
      return "SnowballWritableByteChannel.SnowballWritableByteChannelBuilder(arn=" + this.arn + ", expectedLength=" + this.expectedLength + ", " +
             "snowballObjectMetadata=" + this.snowballObjectMetadata + ", destination=" + this.destination + ", manifest=" + this.manifest +
             ", directoryUtility=" + this.directoryUtility + ", serverFeatures=" + this.serverFeatures +
             ", md5inBase64=" + this.md5inBase64 + ")";
    }
  }

}
