/*
 * Stores encrypted objects on the device by combining a metadata store, a data store, a placement
 * decider and an encryption helper. A write runs initiateUpload, which creates and wraps a
 * per-object key, records the upload and caches its UploadInfo. It then runs uploadPart, which
 * hashes, places, encrypts and saves each chunk and records its metadata, and finally
 * completeUpload, which commits, invalidates the cache entry and removes older versions of the
 * same ARN. putObject chains those three calls for a single-part object. Reads, deletes, listings
 * and status calls turn store exceptions into AmazonSnowballException with a matching ErrorType.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDistributedDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.OutOfDiskSpaceException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.InternalMetadataKeys;
import com.amazon.aws.awsie.snowball.model.ListChildrenRequest;
import com.amazon.aws.awsie.snowball.model.ListChildrenResponse;
import com.amazon.aws.awsie.snowball.model.ObjectInternalMetadata;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.PartWritableByteChannelImpl;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectStore;
import com.amazon.aws.awsie.snowballsdk.SnowballReadableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.SnowballWritableByteChannelIF;
import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CoordinatesIF;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballReadableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.GetSnowballWritableByteChannelRequest;
import com.amazon.aws.awsie.snowballsdk.model.InitiateObjectUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.PartWritableByteChannel;
import com.amazon.aws.awsie.snowballsdk.model.PutObjectRequest;
import com.amazon.aws.awsie.snowballsdk.model.PutObjectResponse;
import com.amazon.aws.awsie.snowballsdk.model.SnowballStatus;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartAsStreamRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.amazon.aws.awsie.snowballsdk.utility.EncryptedDataStorageHelper;
import com.amazon.aws.awsie.snowballsdk.utility.RequestValidator;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.snowballsdk.utility.UploadIdUtility;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.aws.snowball.persistence.metadatastorage.model.AbortUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.CompleteUploadResponse;
import com.aws.snowball.persistence.metadatastorage.model.DeleteObjectRequest;
import com.aws.snowball.persistence.metadatastorage.model.GetObjectMetadataFullResponse;
import com.aws.snowball.persistence.metadatastorage.model.InitiateUploadRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByParentRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsByPrefixRequest;
import com.aws.snowball.persistence.metadatastorage.model.ListObjectsResponse;
import com.aws.snowball.persistence.metadatastorage.model.PartInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadInfo;
import com.aws.snowball.persistence.metadatastorage.model.UploadPartMetadataRequest;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class SnowballObjectStoreImpl implements SnowballObjectStore {
  private static final Logger log = Logger.getLogger(SnowballObjectStoreImpl.class);
  /**
   * Thread count of the fixed daemon pool that the injected constructor builds for the executor
   * field.
   */
  private static final int ARBITRARY_TASK_THREADS = 2;

  private final SnowballDataStore snowballDataStore;
  private final SnowballMetadataStore snowballMetadataStore;
  private final FrostyManifest manifest;
  private final PlacementDecider placementDecider;
  /**
   * Decided once in the constructor; initiateUpload reads it to decide whether an encryption
   * window size is written into an upload's internal metadata.
   */
  private final boolean useWindowBasedEncryption;
  /**
   * Built from the same manifest and stores as this class, and also handed to each
   * PartWritableByteChannelImpl, so streamed parts and uploadPart share one key helper and one
   * upload-info cache.
   */
  private final EncryptedDataStorageHelper encryptedDataStorageHelper;
  private final RequestValidator requestValidator;

  private final ExecutorService executor;

  //in disabling mode use negative value
  private static final int defaultEncryptionWindow = Integer.getInteger("encryptionWindowSize", 65536);

  /**
   * Guice entry point: it builds a two-thread daemon pool with threads named
   * object-store-background-task-N and a fresh RequestValidator, then delegates to the
   * package-private constructor.
   */
  @Inject
  public SnowballObjectStoreImpl(SnowballDataStore snowballDataStore,
                                 SnowballMetadataStore snowballMetadataStore,
                                 FrostyManifest frostyManifest,
                                 PlacementDecider placementDecider,
                                 @Named("serverFeatures") Collection<ServerFeatures> serverFeatures) {
    this(snowballDataStore,
        snowballMetadataStore,
        frostyManifest,
        placementDecider,
        Executors.newFixedThreadPool(ARBITRARY_TASK_THREADS,
            new ThreadFactoryBuilder().setDaemon(true)
            .setNameFormat("object-store-background-task-%d").build()),
        serverFeatures,
        new RequestValidator());
  }

  /**
   * Lets a test supply its own executor and validator; every other field is derived here from the
   * given stores, manifest and features.
   */
  @VisibleForTesting
  SnowballObjectStoreImpl(SnowballDataStore snowballDataStore,
                          SnowballMetadataStore snowballMetadataStore,
                          FrostyManifest frostyManifest,
                          PlacementDecider placementDecider,
                          ExecutorService executor,
                          Collection<ServerFeatures> serverFeatures,
                          RequestValidator requestValidator) {
    this.snowballDataStore = snowballDataStore;
    this.snowballMetadataStore = snowballMetadataStore;
    this.manifest = frostyManifest;
    this.placementDecider = placementDecider;
    // Created before the encryption flag is set, from the same manifest and both stores that this
    // class uses directly.
    this.encryptedDataStorageHelper = new EncryptedDataStorageHelper(manifest, snowballDataStore, snowballMetadataStore);
    // window based encryption is not used with a distributed (multi-machine) data store
    if (snowballDataStore instanceof SnowballDistributedDataStore) {
      this.useWindowBasedEncryption = false;
    } else {
      // The feature collection is consulted only for a non-distributed store; for example, a local
      // store with WINDOW_BASED_ENCRYPTION present gets true, while a SnowballDistributedDataStore
      // gets false whatever the features say.
      this.useWindowBasedEncryption = serverFeatures.contains(ServerFeatures.WINDOW_BASED_ENCRYPTION);
    }
    this.executor = executor;
    this.requestValidator = requestValidator;
  }
  /**
   * Initiate an upload
   * @param initiateObjectUploadRequest
   */
  @Override
  public UploadInfo initiateUpload(InitiateObjectUploadRequest initiateObjectUploadRequest) throws AmazonSnowballException {
    // Validation runs before the ARN is parsed, so a rejected request never generates a key or
    // touches either store.
    requestValidator.validate(initiateObjectUploadRequest);
    final String arn = initiateObjectUploadRequest.getArn();
    try {
      // The coordinates parsed from the ARN select the bucket key that wraps the new object key.
      CoordinatesIF coordinates = SDKUtils.getCoordinatesFromARN(arn);
      // Create random key
      byte[] objectKey = encryptedDataStorageHelper.generateObjectKey();
      // Only the wrapped key, base64-encoded, is stored with the upload; the plain objectKey stays
      // local and is used just below to encrypt the user-defined metadata map.
      String bucketKeyId = encryptedDataStorageHelper.getBucketKeyId(coordinates);
      String base64EncodedEncryptedKey = encryptedDataStorageHelper.getBase64EncryptedObjKey(objectKey, bucketKeyId);

      // Encrypt user-defined metadata map
      ByteBuffer userDefinedMetadataSerialized = ByteBuffer.wrap(
          SDKUtils.getEncryptedByteArrayFromMap(initiateObjectUploadRequest.getUserDefinedMetadata(),
              objectKey));

      // the encryption window size is only recorded when window based encryption is in use
      String uploadId =  UploadIdUtility.generateNewUploadId();
      // Writes into the caller's own internal-metadata map, so the value travels into the
      // InitiateUploadRequest built below; with the flag on and the default of 65536, the map
      // gains "65536" under the window-size key, while a flag that is off or a non-positive
      // property value leaves the map unchanged.
      if (useWindowBasedEncryption && defaultEncryptionWindow > 0) {
        initiateObjectUploadRequest.getInternalMetadata().put(
            InternalMetadataKeys.ENCRYPTION_WINDOW_SIZE.getInternalKey(),
            String.valueOf(defaultEncryptionWindow));
      }

      // Insert object into metadata store
      InitiateUploadRequest initiateUploadRequest = new InitiateUploadRequest(uploadId, arn,
          uploadId, base64EncodedEncryptedKey,
          bucketKeyId, userDefinedMetadataSerialized,
          initiateObjectUploadRequest.getInternalMetadata());
      // The upload is persisted before anything is cached, so a store failure here leaves no cache
      // entry behind.
      snowballMetadataStore.insertUpload(initiateUploadRequest);
      UploadInfo uploadInfo = UploadInfo.builder()
          .arn(arn)
          .uploadId(uploadId)
          .internalPath(initiateUploadRequest.getStoragePath())
          .internalMetadata(initiateUploadRequest.getInternalMetadata())
          .userMetadata(userDefinedMetadataSerialized)
          .bucketKeyId(bucketKeyId)
          .encryptedObjectKey(base64EncodedEncryptedKey)
          .build();
      // Cached under the upload id; completeUpload and abortUpload later pass this same id to the
      // helper's invalidate.
      encryptedDataStorageHelper.getUploadInfoCache().put(uploadId, uploadInfo);
      return uploadInfo;
    } catch (OutOfDiskSpaceException e) {
      // Disk-full is the only failure reported as DISK_FULL; store and encryption failures below
      // become INTERNAL_ERROR with the original message.
      log.error("Snowball is full");
      throw new AmazonSnowballException(ErrorType.DISK_FULL, e.getErrorMessage());
    } catch (SnowballServiceException | SnowballClientException | FrozenEncryptionException e) {
      log.error("failed to initUpload for " + arn, e);
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
    }
  }

  @Override
  public UploadPartResult uploadPart(UploadPartRequest uploadPartRequest) throws AmazonSnowballException {
    requestValidator.validate(uploadPartRequest);
    ByteBuffer plaintextChunkData = uploadPartRequest.getUnencryptedData();
    // The part size is the plaintext byte count, measured before any hashing or encryption reads
    // the buffer.
    int partSizeInBytes = plaintextChunkData.remaining();
    // Requires the buffer's remaining bytes to match its backing array length; a 10-byte array
    // wrapped whole passes, but the same buffer after 4 bytes are read has 6 remaining and fails
    // with IllegalStateException rather than AmazonSnowballException.
    Preconditions.checkState(partSizeInBytes == plaintextChunkData.array().length);
    try {
      // get upload Id
      final String uploadId = uploadPartRequest.getUploadId();

      // calculate checksums
      byte[] checksumBytes = MD5Utilities.calculateMD5(plaintextChunkData);
      // The checksum covers the plaintext, is recorded as the decrypted-content checksum and is
      // returned to the caller, so callers compare against unencrypted data.
      final String partChecksum = MD5Utilities.getHexEncodedString(checksumBytes);

      final int partNumber = uploadPartRequest.getPartNumber();
      PlacementDecider.Placement place;
      Long volumeId;
      String encryptedChunkKey;
      try {
        // write chunk data
        place = placementDecider.getPlacementForChunk(plaintextChunkData.remaining(), uploadId);
        volumeId = place.getVolume().getVolumeId();
        String location = SDKUtils.getStorageLocationForPart(volumeId, place.getSubVolume(), uploadId, partNumber);
        // Request part numbers start at 1 while the stored index starts at 0, so part 1 is
        // encrypted and recorded as index 0; the returned wrapped chunk key is saved with the part
        // metadata.
        encryptedChunkKey = encryptedDataStorageHelper.encryptAndSave(place, location, plaintextChunkData, uploadId, partNumber-1);

      } catch (FrozenEncryptionException e) {
        log.error("Unexpected problem encrypting the data for uploadId: " + uploadId + ", partNumber: " + partNumber, e);
        throw new AmazonSnowballException(ErrorType.ENCRYPTION_ERROR);
      }

      // Part metadata is written only after the chunk has been saved, so the recorded volume,
      // sub-volume and key refer to stored data.
      UploadPartMetadataRequest uploadPartMetadataRequest = new UploadPartMetadataRequest();
      uploadPartMetadataRequest.setUploadId(uploadId);
      uploadPartMetadataRequest.setIndex(partNumber - 1);
      uploadPartMetadataRequest.setVolumeId(volumeId);
      uploadPartMetadataRequest.setSubVolumeId(place.getSubVolume());
      uploadPartMetadataRequest.setDecryptedContentChecksum(partChecksum);
      uploadPartMetadataRequest.setEncryptedContentChecksum("encryptedContentChecksumPlaceholder");
      uploadPartMetadataRequest.setEncryptionKey(encryptedChunkKey);
      uploadPartMetadataRequest.setSizeInBytes(partSizeInBytes);
      snowballMetadataStore.uploadPartMetadata(uploadPartMetadataRequest);
      return UploadPartResult.builder()
          .uploadId(uploadId)
          .partNumber(partNumber)
          .checksum(partChecksum)
          .build();
    } catch (SnowballServiceException | SnowballClientException e) {
      log.error(uploadPartRequest.toString(), e);
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, "request: " + uploadPartRequest, e);
    }
  }

  @Override
  public CompleteUploadResponse completeUpload(CompleteUploadRequest request) throws AmazonSnowballException {
    try {
      requestValidator.validate(request);
      // get all versions separate from the complete operation so in case of success, we can try to delete them
      // in case this fails, we log the error and continue
      UploadInfo uploadInfo = null;
      List<Snowball.ObjectMetadataFull> versions;
      try {
        // A null UploadInfo makes getArn throw, which the catch below absorbs, leaving versions
        // null, so the commit still runs and only the old-version cleanup is skipped.
        uploadInfo = snowballMetadataStore.getUploadInfo(request.getUploadId());
        versions = snowballMetadataStore.getAllVersions(uploadInfo.getArn());
      } catch (Exception e) {
        versions = null;
        // the versions are only needed for deleting older versions, so the upload still completes
        log.error("Failed to fetch metadata for all versions of ARN for upload " + request.getUploadId() + ". Unable to remove older versions of ARN from disk.");
      }

      // The commit runs even when the version lookup failed; the cached UploadInfo is invalidated
      // only once the commit has returned.
      CompleteUploadResponse response = snowballMetadataStore.completeUpload(request);
      encryptedDataStorageHelper.invalidate(request.getUploadId());

      // The version list was read before the commit, so it is filtered by upload id; for example,
      // with versions from uploads A, B and the current C, only A and B are deleted.
      if (uploadInfo != null && versions != null) {
        String uploadIdToNotDelete = uploadInfo.getUploadId();
        List<Snowball.ObjectMetadataFull> versionsToRemove = versions.stream()
            .filter(objectMetadata -> !SDKUtils.getUploadId(objectMetadata).equals(uploadIdToNotDelete))
            .collect(Collectors.toList());
        versionsToRemove.forEach(versionedObjectMetadata -> {
          // a failed deletion of one old version is logged and the remaining ones are still tried
          String arn = response.getArn();
          try {
            // Chunk-placed versions are removed through the metadata store by ARN and version; for
            // other versions, the data file is removed first and then its metadata record.
            if (SDKUtils.placedByChunk(versionedObjectMetadata)) {
              snowballMetadataStore.deleteObjectChunks(arn, versionedObjectMetadata.getVersion());
            } else {
              snowballDataStore.deleteData(versionedObjectMetadata.getInternalPath());
              snowballMetadataStore.deleteObjectMetadata(new DeleteObjectRequest(arn, versionedObjectMetadata.getVersion()));
            }
            log.info("Successfully deleted older version of arn for upload id " + request.getUploadId());
          } catch (Exception e) {
            log.error("Failed to delete older version of arn for upload id " + request.getUploadId(), e);
          }
        });
      }
      return response;
    } catch (Exception e) {
      log.error("Could not complete upload " + request, e);
      // Only a service error carrying PART_SIZE_TOO_SMALL keeps its own type; every other failure
      // in this method, including validation and a failed commit, is reported as INTERNAL_ERROR.
      if (e instanceof SnowballServiceException &&
          com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode.PART_SIZE_TOO_SMALL.equals(
              ((SnowballServiceException) e).getErrorCode())) {
        throw new AmazonSnowballException(ErrorType.PART_SIZE_TOO_SMALL, e.getMessage());
      } else {
        throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
      }
    }
  }

  @Override
  public void abortUpload(AbortUploadRequest abortUploadRequest)
      throws SnowballServiceException, SnowballClientException {
    // Aborting an unknown upload id is a silent no-op; the request goes through no validator, and
    // store exceptions propagate unwrapped.
    UploadInfo uploadInfo = snowballMetadataStore.getUploadInfo(abortUploadRequest.getUploadId());
    if (uploadInfo != null) {
      snowballMetadataStore.abortUpload(abortUploadRequest);
      encryptedDataStorageHelper.invalidate(abortUploadRequest.getUploadId());
    }
  }

  @Override
  public PutObjectResponse putObject(PutObjectRequest putObjectRequest) throws AmazonSnowballException {
    requestValidator.validate(putObjectRequest);
    byte[] data = putObjectRequest.getData().array();
    // The MD5 is taken over the request buffer, and its hex form serves as the object checksum,
    // the part checksum and the response value.
    byte[] checksumBytes = MD5Utilities.calculateMD5(putObjectRequest.getData());

    final String checksum = MD5Utilities.getHexEncodedString(checksumBytes);

    // validate the checksum
    if (!StringUtils.isBlank(putObjectRequest.getUnencryptedMD5inBase64())) {
      String base64encodedActualChecksum = new String(Base64.getEncoder().encode(checksumBytes), StandardCharsets.US_ASCII);
        if (!putObjectRequest.getUnencryptedMD5inBase64().equals(base64encodedActualChecksum)) {
          throw new AmazonSnowballException(ErrorType.CHECKSUM_MISMATCH,
              String.format("MD5 checksum mismatch. Expected %s, Actual %s",
                  putObjectRequest.getUnencryptedMD5inBase64(), base64encodedActualChecksum));
        }
    }

    // create the upload
    final ObjectInternalMetadata objectInternalMetadata = new ObjectInternalMetadata();
    // Marks the upload as single-part in the internal metadata that initiateUpload persists.
    objectInternalMetadata.setMultipart(false);
    final String uploadId = this.initiateUpload(
        new InitiateObjectUploadRequest(putObjectRequest.getArn(), putObjectRequest.getUserDefinedMetadata(),
            objectInternalMetadata.toMap())).getUploadId();

    // The part below wraps the whole backing array afresh, so what it uploads starts at index 0
    // whatever this buffer's position is.
    putObjectRequest.getData().flip();

    // upload the data (only 1 part for a putObject)
    final UploadPartRequest uploadPartRequest = UploadPartRequest.builder()
        .partNumber(1)
        .uploadId(uploadId)
        .unencryptedData(ByteBuffer.wrap(data))
        .checksum(checksum)
        .build();

    uploadPart(uploadPartRequest);

    // commit the upload
    final List<PartInfo> partInfos = Collections.singletonList(new PartInfo(1, checksum));
    final CompleteUploadRequest completeUploadRequest = new CompleteUploadRequest()
        .setUploadId(uploadId)
        .setChecksum(checksum)
        .setPartInfoList(partInfos);
    completeUpload(completeUploadRequest);

    return new PutObjectResponse(checksum);
  }

  @Override
  public void delete(final String arn) throws AmazonSnowballException {
    try {
      // The metadata is read first because it decides the deletion path; for objects not placed by
      // chunk, the metadata record is removed before the data file.
      GetObjectMetadataFullResponse metadata = snowballMetadataStore.getMetadata(arn);
      if (SDKUtils.placedByChunk(metadata)) {
        snowballMetadataStore.deleteObjectChunks(arn, metadata.getVersion().toString());
      } else {
        snowballMetadataStore.deleteObjectMetadata(new DeleteObjectRequest(arn));
        snowballDataStore.deleteData(metadata.getInternalPath());
      }
    } catch (SnowballClientException e) {
      log.error("trouble deleting " + arn, e);
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
    } catch (SnowballServiceException e) {
      // A missing object or chunk is treated as already deleted, so deleting a nonexistent ARN
      // returns normally; any other service code becomes INTERNAL_ERROR.
      if (Snowball.ErrorCode.OBJECT_NOT_FOUND != e.getErrorCode() &&
          Snowball.ErrorCode.CHUNK_NOT_FOUND != e.getErrorCode()) {
        log.error("trouble deleting " + arn, e);
        throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
      }
    }
  }

  @Override
  public SnowballReadableByteChannelIF getReadableByteChannel(GetSnowballReadableByteChannelRequest request) throws AmazonSnowballException {
    requestValidator.validate(request);
    // A data store without streaming hands each part over whole (GET_DATA); the cluster's
    // erasure-coded store streams.
    if (!(snowballDataStore instanceof DataStoreWithStreaming)
        && !(snowballDataStore instanceof SnowballDistributedDataStore)) {
      return new SnowballReadableByteChannelImpl(request.getArn(), request.getOffsetInBytes(), snowballMetadataStore,
          snowballDataStore, manifest);
    }
    return new ObjectReadableByteChannel(request.getArn(),
        request.getOffsetInBytes(), request.getContentLength(), snowballMetadataStore, snowballDataStore, manifest);
  }

  @Override
  public SnowballWritableByteChannelIF getWritableByteChannel(GetSnowballWritableByteChannelRequest request) throws AmazonSnowballException {
    requestValidator.validate(request);
    // The long size is narrowed by the cast, so only sizes up to Integer.MAX_VALUE keep their
    // value; the channel gets this store so that it can call back into it.
    return new SnowballBufferedWritableByteChannelImpl(request.getArn(),
        (int) request.getSizeInBytes(),
        request.getUnencryptedMD5inBase64(),
        request.getSnowballObjectMetadata(),
        this);
  }

  @Override
  public SnowballObjectInfo getObjectInfo(String arn) throws AmazonSnowballException {
    try {
      GetObjectMetadataFullResponse fullResponse = snowballMetadataStore.getMetadata(arn);

      return SDKUtils.getObjectInfoFromResponse(fullResponse, manifest);
    } catch (SnowballServiceException | SnowballClientException e) {
      // Only OBJECT_NOT_FOUND from the service keeps its own type, without logging; other failures
      // are logged and become INTERNAL_ERROR.
      if (e instanceof SnowballServiceException &&
          com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode.OBJECT_NOT_FOUND == ((SnowballServiceException) e).getErrorCode()) {
        throw new AmazonSnowballException(ErrorType.OBJECT_NOT_FOUND, e.getMessage());
      } else {
        log.error("Could not get info for " + arn, e);
        throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
      }
    }
  }

  @Override
  public SnowballStatus getServiceStatus() throws AmazonSnowballException {
    try {
      // The round trip is timed with wall-clock milliseconds around the handshake call alone.
      long startTime = System.currentTimeMillis();
      final HandshakeResult handshakeResult = snowballMetadataStore.handShake();
      final long roundTripTimeInMilliseconds = System.currentTimeMillis() - startTime;
      log.debug("Performed handshake with server in " + roundTripTimeInMilliseconds + " ms. HandshakeResult: " + handshakeResult);
      // The status merges the space figures, server details and metrics credentials from the
      // handshake with the job and device ids from the manifest and the metadata store's endpoint.
      final SnowballStatus.SnowballStatusBuilder status = SnowballStatus.builder()
          .freeSpaceInBytes(handshakeResult.getEmptySpace())
          .totalSpaceInBytes(handshakeResult.getTotalSpace())
          .serverVersion(handshakeResult.getServerVersion())
          .serverBuild(handshakeResult.getServerBuild())
          .metricsAccessKeyId(handshakeResult.getMetricsAccessKeyId())
          .metricsSecretKey(handshakeResult.getMetricsSecretKey())
          .jobId(manifest.getJobId())
          .snowballId(manifest.getSnowballId())
          .endpoint(getEndpoint())
          .roundTripLatencyInMilliseconds(roundTripTimeInMilliseconds)
          .clusterNodeStatus(handshakeResult.getClusterNodeStatus())
          .sdkVersion("1.0");
      return status.build();
    } catch (Exception e) {
      log.error(e);
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage());
    }
  }

  @Override
  public ListChildrenResponse listChildren(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException {
    try {
      // Lists only the direct children under the ARN as parent; the marker and max size page the
      // results, and the returned next marker feeds the following call.
      ListObjectsResponse listObjectsResponse = snowballMetadataStore.listObjectsByParent(new ListObjectsByParentRequest(listChildrenRequest.getArn(),
          listChildrenRequest.getNextMarker(), listChildrenRequest.getMaxSize()));
      return new ListChildrenResponse(listObjectsResponse.getCommonPrefixes(), listObjectsResponse.getSnowballFiles(), listObjectsResponse.getNextMarker());
    } catch (SnowballServiceException | SnowballClientException e) {
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage(), e);
    }
  }

  @Override
  public ListChildrenResponse listAllObjects(ListChildrenRequest listChildrenRequest) throws AmazonSnowballException {
    try {
      // Unlike listChildren, this lists every object matching the ARN as a prefix, with the same
      // marker-based paging.
      ListObjectsResponse listObjectsResponse = snowballMetadataStore.listObjectsByPrefix(new ListObjectsByPrefixRequest(listChildrenRequest.getArn(),
          listChildrenRequest.getNextMarker(), listChildrenRequest.getMaxSize()));
      return new ListChildrenResponse(listObjectsResponse.getCommonPrefixes(), listObjectsResponse.getSnowballFiles(), listObjectsResponse.getNextMarker());
    } catch (SnowballServiceException | SnowballClientException e) {
      throw new AmazonSnowballException(ErrorType.INTERNAL_ERROR, e.getMessage(), e);
    }
  }

  @Override
  public PartWritableByteChannel uploadPartAsStream(UploadPartAsStreamRequest uploadPartAsStreamRequest)
      throws AmazonSnowballException {
    // Each streamed part gets its own channel that shares this store's placement decider and
    // encryption helper, so streamed parts are placed and keyed the same way as uploadPart.
    return new PartWritableByteChannelImpl(snowballMetadataStore, snowballDataStore,
        placementDecider, uploadPartAsStreamRequest, encryptedDataStorageHelper);
  }

  /**
   * This will get the endpoint from the metadata store client.
   * @return {@link URI}
   */
  @Override
  public URI getEndpoint() {
    return snowballMetadataStore.getEndpoint();
  }

  @Override
  public void close() {
    // Closes the data store first and the metadata store second.
    snowballDataStore.close();
    snowballMetadataStore.close();
  }

  /**
   * Reports the choice the constructor made from the store type and the server features.
   */
  public boolean isUseWindowBasedEncryption() {
    return useWindowBasedEncryption;
  }
}
