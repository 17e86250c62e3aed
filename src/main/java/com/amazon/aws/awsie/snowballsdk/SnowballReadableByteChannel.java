package com.amazon.aws.awsie.snowballsdk;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.time.Instant;

import org.apache.log4j.Logger;

/**
 * Class to read a Snowball object as a ReadableByteChannel
 */
public class SnowballReadableByteChannel implements SnowballReadableByteChannelIF {

  private static final Logger log = Logger.getLogger(SnowballReadableByteChannel.class);

  /**
   * Object size from the storage object description; read reports end of file once the position
   * reaches this value.
   */
  private final long expectedLength;

  private final String arn;

  private final ReadableByteChannel readableByteChannel;

  private final SnowballObjectInfo snowballObjectInfo;

  /**
   * Absolute position within the whole object, counting the skipped offset, not only bytes handed
   * to callers.
   */
  private long totalBytesRead =0;

  /**
   * Create a new Snowball Readable Byte Channel
   *
   * @param arn                     ARN for the object
   * @param source                  The Snowball to interact with
   * @param manifest                Manifest for Snowball device
   * @param offsetInBytes           The number of bytes to skip before starting to read
   * @param storageObjectDescription SOD description for the object to read
   * @throws AmazonSnowballException Exception thrown when creating channel
   */
  public SnowballReadableByteChannel(String arn,
                                     SnowballDeviceIF source,
                                     FrostyManifest manifest,
                                     long offsetInBytes,
                                     StorageObjectDescription storageObjectDescription)
                                     throws AmazonSnowballException {
    this.arn = arn;
    this.expectedLength = storageObjectDescription.getSizeInBytes();
    // The buffered channel is given the offset itself, so it starts reading at that position and
    // this class never skips bytes.
    this.readableByteChannel =
      SnowballBufferedReadableByteChannel.builder()
                                         .arn(arn)
                                         .sod(storageObjectDescription)
                                         .source(source)
                                         .offsetInBytes(offsetInBytes)
                                         .build();
    // Starts at the offset so the end-of-file check compares positions in the whole object. With a
    // 100-byte object and offset 40, 60 more bytes are returned before -1.
    this.totalBytesRead =offsetInBytes;

    // Built once here, so the auth tag check and metadata decryption run when the channel is
    // created, even if getObjectInfo is never called. Both look up the container key by the
    // object's bucket key id.
    this.snowballObjectInfo = SnowballObjectInfo.builder()
      .arn(arn)
      .isFolder(storageObjectDescription.getIsFolder())
      .fileSize(storageObjectDescription.getSizeInBytes())
      .isAuthTagValid(SDKUtils.isAuthTagValid(storageObjectDescription,
                                              manifest.getContainerKey(storageObjectDescription.getBucketKeyId())))
      .partInfoList(SDKUtils.getPartInfoListFromChunkMetadata(storageObjectDescription.getChunkMetadataMap()))
      .lastModified(Instant.ofEpochMilli(storageObjectDescription.getLastModifiedDate()))
      .userDefinedMetadata(SDKUtils.getDecryptedUserDefinedMetadata(storageObjectDescription,
                                                                    manifest.getContainerKey(storageObjectDescription.getBucketKeyId())))
      .checksum(storageObjectDescription.getObjectChecksum())
      .storageClass(storageObjectDescription.getStorageClass())
      .build();
  }


  @Override
  public SnowballObjectInfo getObjectInfo() {
    return snowballObjectInfo;
  }

  @Override
  public int read(ByteBuffer dst) throws IOException {
    int bytesRead;

    // Returns -1 without calling the inner channel once the position equals the size. An offset
    // equal to the size makes the very first read end of file.
    if (totalBytesRead == expectedLength) {
      bytesRead = -1; // End of file
    } else {
      // Each count from the inner channel advances the position; the check above relies on the sum
      // landing exactly on the size.
      bytesRead = readableByteChannel.read(dst);
      totalBytesRead += bytesRead;
    }
    return bytesRead;
  }

  @Override
  public boolean isOpen() {
    return readableByteChannel.isOpen();
  }

  @Override
  public void close() throws IOException {
    readableByteChannel.close();
  }

  /**
   * Get a builder for the SnowballReadableByteChannel
   *
   * @return A builder that can be used to generate a SnowballReadableByteChannel
   */
  public static SnowballReadableByteChannelBuilder builder() {
    return new SnowballReadableByteChannelBuilder();
  }

  /**
   * Builder for the SnowballReadableByteChannel
   */
  public static class SnowballReadableByteChannelBuilder {
    private String arn;

    private SnowballDeviceIF source;

    private FrostyManifest manifest;

    private long offsetInBytes;

    private StorageObjectDescription storageObjectDescription;

    /**
     * Unset fields stay null and offsetInBytes stays 0, which reads from the start of the object.
     */
    SnowballReadableByteChannelBuilder() {
      //Package constructor
    }

    /**
     * Set the Amazon Resource Name for this object
     * @param arn Amazon Resource Name
     * @return Builder for the object
     */
    public SnowballReadableByteChannel.SnowballReadableByteChannelBuilder arn(String arn) {
      this.arn = arn;
      return this;
    }

    /**
     * Set the Snowball device
     * @param source Snowball source
     * @return Builder for the object
     */
    public SnowballReadableByteChannel.SnowballReadableByteChannelBuilder source(SnowballDeviceIF source) {
      this.source = source;
      return this;
    }

    /**
     * Set the Manifest for the object
     * @param manifest The Snowball Manifest file
     * @return Builder for the object
     */
    public SnowballReadableByteChannel.SnowballReadableByteChannelBuilder manifest(FrostyManifest manifest) {
      this.manifest = manifest;
      return this;
    }

    /**
     * Set how many bytes to offset from the starting point
     * @param offsetInBytes The number of bytes to skip before starting to read
     * @return Builder for the object
     */
    public SnowballReadableByteChannel.SnowballReadableByteChannelBuilder offsetInBytes(long offsetInBytes) {
      this.offsetInBytes = offsetInBytes;
      return this;
    }

    /**
     * Set the Storage Object Description for the object
     * @param storageObjectDescription The Storage Object Description for the object
     * @return Builder for the object
     */
    public SnowballReadableByteChannel.SnowballReadableByteChannelBuilder
    storageObjectDescription(StorageObjectDescription storageObjectDescription) {
      this.storageObjectDescription = storageObjectDescription;
      return this;
    }

    /**
     * Generate the object based on this builder
     * @return A SnowballReadableByteChannel
     * @throws  AmazonSnowballException If an error occurs while generation the Channel
     */
    public SnowballReadableByteChannel build() throws AmazonSnowballException {
      // The constructor reads storageObjectDescription and manifest at once, so both must be set
      // before build.
      return new SnowballReadableByteChannel(this.arn,
                                             this.source,
                                             this.manifest,
                                             this.offsetInBytes,
                                             this.storageObjectDescription);
    }

    public String toString() {
      return "SnowballReadableByteChannel.SnowballReadableByteChannelBuilder(arn=" + this.arn + ", source=" + this.source + ", " +
             "manifest=" + this.manifest + ", offsetInBytes=" + this.offsetInBytes + ", storageObjectDescription=" + this.storageObjectDescription + ")";
    }
  }
}
