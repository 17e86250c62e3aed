/*
 * Abstract client that turns the device interface's calls into protobuf request messages, sends
 * them through transport methods left to subclasses, and maps the replies back into model objects.
 * Each public operation fills a payload with its protobuf builder and passes it to one of the wrap
 * overloads. That overload returns a Request builder tagged with the matching request type, which
 * goes to sendRequest or streamRequest. Replies are converted by shared static helpers such as
 * getStorageObjectDescription, which also turn path separators into forward slashes. Chunk
 * transfers add a CRC32 on upload and check it on download, and the socket timeout field is the
 * only mutable instance state held here.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.frozen.crypto.CRC32Utilities;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.ManifestParseException;
import com.amazon.aws.awsie.frozen.manifest.ManifestPassphrase;
import com.amazon.aws.awsie.snowball.api.SnowballDeviceIF;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.io.IOUtils;
import com.amazon.aws.awsie.snowball.model.Checksum;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.CompressionType;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysResult;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.SetChunkKeyRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageClass;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.model.UserAgent;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode;
import com.amazon.aws.awsie.snowball.pb.Snowball.Handshake;
import com.amazon.aws.awsie.snowball.pb.Snowball.ObjectType;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.AbortUpload;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.Builder;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.CompleteUpload;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.CreateObject;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.CreateVolumelet;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.DeleteData;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.DeleteObject;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.DeleteObjectMetadata;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.DeleteVolumelet;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.GetChunkInfo;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.GetData;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.GetObjectMetadataFull;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.GetUploadInfo;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.GetVolumelet;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.InitUpload;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.ListChildren;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.ListObjectParent;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.ListObjectPrefix;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.ListPrefixParent;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.ListShards;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.PutData;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.RenameObject;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.SaveVolume;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.TruncateObject;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.UpdateObject;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.UploadPart;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request.WriteChunk;
import com.amazon.aws.awsie.snowball.pb.Snowball.RequestType;
import com.amazon.aws.awsie.snowball.pb.Snowball.Response;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import lombok.extern.log4j.Log4j;
import org.apache.commons.lang.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Subclasses supply the transport (sendRequest, streamRequest, disconnect) and the endpoint host
 * and port; every operation below is built on those hooks.
 */
@Log4j
public abstract class SnowballClient implements SnowballDeviceIF {

  public static final String VERSION = "0.1.0";

  /**
   * Bytes in one mebibyte: 1024 * 1024 = 1,048,576.
   */
  public static final int MB = 1024 * 1024;

  /**
   * Fallback socket timeout, used when the snowball.timeout system property is not set.
   */
  public static final int SOCK_TIMEOUT_SECONDS = 20;

  public static final String PATH_SEPARATOR = "/";

  public static final String SNOWBALL_PATH_PREFIX_S3 = "s3://";

  public static final String SNOWBALL_PATH_PREFIX_GLACIER = "glacier://";

  public static final String SNOWBALL_PATH_PREFIX = SNOWBALL_PATH_PREFIX_S3;

  static {
    // Registers the BouncyCastle JCE provider once, when the class is loaded, so its algorithms
    // are available through the JCA to any code that runs after this class is loaded.
    Security.addProvider(new BouncyCastleProvider());
  }

  /**
   * Reads the snowball.timeout system property on every call: -Dsnowball.timeout=45 yields 45, and
   * an unset property yields 20. A value that is not an integer makes Integer.parseInt throw
   * NumberFormatException, which would also fail construction of any client, since the field below
   * calls this method.
   */
  public static int getDefaultSockTimeoutSeconds() {
    int timeout = SOCK_TIMEOUT_SECONDS;
    String override = System.getProperty("snowball.timeout");
    if (override != null) {
      timeout = Integer.parseInt(override);
    }
    return timeout;
  }
  
  /**
   * Evaluated once per instance when it is constructed, so changing the system property later only
   * affects clients created afterwards; setSockTimeoutInSeconds overrides it for this instance
   * alone.
   */
  protected int sockTimeoutInSeconds = getDefaultSockTimeoutSeconds();
  
  public int getSockTimeoutInSeconds() {
    return sockTimeoutInSeconds;
  }

  public void setSockTimeoutInSeconds(int sockTimeoutInSeconds) {
    this.sockTimeoutInSeconds = sockTimeoutInSeconds;
  }

  /**
   * Transport hook that every non-streaming operation goes through. The builder it receives
   * already carries its request type and payload from a wrap overload, and service-side errors
   * come back as SnowballServiceException with an error code, which the delete helpers inspect.
   */
  protected abstract Snowball.Response sendRequest(Builder req)
      throws SnowballClientException, SnowballServiceException;

  /**
   * By default the connection config is ignored and the request is sent as is.
   */
  protected Snowball.Response sendRequest(Builder req, ConnectionConfig connectionConfig)
      throws SnowballClientException, SnowballServiceException {
    return sendRequest(req);
  }

  /**
   * Streaming variant: the consumer receives each response together with a SnowballStreamContext.
   * streamChildObjects relies on this to deliver objects while a listing is still arriving.
   */
  protected abstract Snowball.Response streamRequest(Builder req,
      BiConsumer<Snowball.Response, SnowballStreamContext> consumer)
      throws SnowballClientException, SnowballServiceException;
  
  /**
   * By default the connection config is ignored and the request is streamed as is.
   */
  protected Snowball.Response streamRequest(
      Builder req,
      BiConsumer<Snowball.Response, SnowballStreamContext> consumer, ConnectionConfig connectionConfig)
      throws SnowballClientException, SnowballServiceException {
    return streamRequest(req, consumer);
  }

  public abstract void disconnect() throws SnowballClientException;

  /**
   * Catches SnowballClientException from disconnect and logs it at warn level, so closing a client
   * never propagates that exception type.
   */
  @Override
  public void close() {
    try {
      disconnect();
    } catch (SnowballClientException e) {
      log.warn("exception while closing snowball connection", e);
    }
  }

  public abstract String getHost();

  public abstract int getPort();

  @Override
  public URI getEndpoint() {
    return URI.create("snowball://" + getHost() + ":" + getPort());
  }

  /**
   * Reads the whole encrypted manifest file into memory, then decrypts and parses it with a key
   * derived from the passphrase. The try-with-resources block closes the file stream before
   * decryption starts, and failures propagate as the declared exceptions.
   */
  protected static FrostyManifest loadManifest(String passPhrase, String manifestPath)
      throws IOException, FrozenEncryptionException, ManifestParseException {
    File manifestFile = new File(manifestPath);
    byte[] cipherText;
    try (FileInputStream in = new FileInputStream(manifestFile)) {
      cipherText = IOUtils.toByteArray(in);
    }
    ManifestPassphrase passphrase = new ManifestPassphrase();
    // Hyphens are stripped before hashing, so "ab-cd" and "abcd" give the same key; a null
    // passphrase throws here.
    passphrase.setPlaintext(passPhrase.replace("-", ""));
    ManifestBuilder builder = new ManifestBuilder();
    // The build step receives the SHA-256 hash of the stripped passphrase, and
    // completeBucketIdBucketKeyIdMap is applied to the built manifest before it is returned.
    return builder.build(cipherText, passphrase.getSha256Hash()).completeBucketIdBucketKeyIdMap();
  }

  /**
   * Intersects the feature names the server advertises with the ServerFeatures constants, matching
   * on exact enum name. Names the client does not know are dropped, and duplicates collapse in the
   * sets. For example, a server list [A, A, X] in which only A is a known constant yields {A}.
   */
  private Set<ServerFeatures> collectUsableServerFeatures(Handshake hs) {
    Set<String> featuresFromServer = new HashSet<>();
    hs.getServerSupportedFeaturesList().forEach(featuresFromServer::add);
    Set<ServerFeatures> commonFeatures = new HashSet<>();
    for (String featureFromServer : featuresFromServer) {
      for (ServerFeatures clientKnownFeature : ServerFeatures.values()) {
        if (clientKnownFeature.name().equals(featureFromServer)) {
          commonFeatures.add(clientKnownFeature);
        }
      }
    }
    return commonFeatures;
  }

  /**
   * Sends a bare HANDSHAKE request with no payload and keeps only the device id. handShake makes
   * the same round trip but copies every field.
   */
  public String getSnowballId() throws SnowballServiceException, SnowballClientException {
    return sendRequest(wrap(Snowball.RequestType.HANDSHAKE)).getHandshake().getSnowballId();
  }

  /**
   * Maps the handshake reply into a HandshakeResult. Optional protobuf fields are copied only when
   * present, so absent ones keep the builder's defaults rather than protobuf's empty values.
   */
  @Override
  public HandshakeResult handShake() throws SnowballServiceException, SnowballClientException {
    Snowball.Request.Builder req = Snowball.Request.newBuilder().setRequestType(
        Snowball.RequestType.HANDSHAKE);
    Snowball.Handshake hs = sendRequest(req).getHandshake();
    HandshakeResult.HandshakeResultBuilder hsr = HandshakeResult.builder();
    if (hs.hasServerVersion()) {
      hsr.serverVersion(hs.getServerVersion());
    }
    if (hs.hasServerBuild()) {
      hsr.serverBuild(hs.getServerBuild());
    }
    if (hs.hasSnowballId()) {
      hsr.serverId(hs.getSnowballId());
    }
    if (hs.hasClusterId()) {
      hsr.clusterId(hs.getClusterId());
    }
    // The metrics credentials are copied as a pair, and only when the secret key is non-empty, so
    // the access key id is never set on its own.
    if (!StringUtils.isEmpty(hs.getMetricsSecretKey())) {
      hsr.metricsSecretKey(hs.getMetricsSecretKey());
      hsr.metricsAccessKeyId(hs.getMetricsAccessKeyId());
    }
    if (hs.hasClusterNodeStatus()) {
      hsr.clusterNodeStatus(hs.getClusterNodeStatus());
    }
    hsr.serverFeatures(collectUsableServerFeatures(hs));
    // Empty space is derived as total minus used: a device reporting 1000 total and 250 used gives
    // emptySpace 750, in whatever unit the server reports.
    hsr.totalSpace(hs.getTotalSpace())
        .emptySpace(hs.getTotalSpace() - hs.getUsedSpace());
    hsr.latestBuldaClientAvailable(hs.getLatestClientAvailable());
    return hsr.build();
  }

  /**
   * Not cached: every call performs a full handshake round trip and rebuilds the feature set.
   */
  @Override
  public Set<ServerFeatures> getServerFeatures() throws SnowballServiceException, SnowballClientException {
    return handShake().getServerFeatures();
  }

  /**
   * Sends a DeleteObject built from the bucket, the key and the recursive flag. The reply is
   * discarded, so success means only that no exception was thrown.
   */
  @Override
  public void deleteObject(DeleteFileRequest deleteRequest) throws SnowballClientException,
      SnowballServiceException {

    Snowball.Request.DeleteObject.Builder deleteObjectBuilder = Snowball.Request.DeleteObject
        .newBuilder();
    deleteObjectBuilder.setBucketId(deleteRequest.getBucketId()).setFilepath(deleteRequest.getS3Key())
        .setRecursive(deleteRequest.getRecursive());

    sendRequest(wrap(deleteObjectBuilder.build()));
  }

  /**
   * Deletes with the caller's recursive flag and treats OBJECT_NOT_FOUND as success, so repeating
   * a delete does no harm. Every other service error, and every client error, propagates.
   */
  @Override
  public void deleteRecursivelyBuldaUseOnly(String bucketId, String s3Key, boolean ifRecursive)
      throws SnowballClientException, SnowballServiceException {
    DeleteFileRequest dfr = new DeleteFileRequest()
        .withBucketId(bucketId).withRecursive(ifRecursive).withS3Key(s3Key);
    try {
      deleteObject(dfr);
    } catch (SnowballServiceException e) {
      if (e.getErrorCode() != Snowball.ErrorCode.OBJECT_NOT_FOUND) {
        throw e;
      }
    }
  }

  /**
   * Same pattern as the method above but never recursive, so only the key itself is removed, and a
   * missing key is not an error.
   */
  @Override
  public void deleteFileIfExists(String bucketId, String s3Key) throws SnowballClientException,
      SnowballServiceException {
    DeleteFileRequest dfr = new DeleteFileRequest()
        .withBucketId(bucketId).withRecursive(false).withS3Key(s3Key);
    try {
      deleteObject(dfr);
    } catch (SnowballServiceException e) {
      if (e.getErrorCode() != Snowball.ErrorCode.OBJECT_NOT_FOUND) {
        throw e;
      }
    }
  }

  /**
   * Sends a partial update in which each SBObject field is set only when the request carries it. A
   * negative size means the size is left out: -1 skips the field, while 0 sets the size to zero.
   * The checksum and auth tag strings travel as UTF-8 bytes.
   */
  @Override
  public void updateObject(UpdateObjectRequest req) throws SnowballClientException,
      SnowballServiceException {

    Snowball.SBObject.Builder oBuilder = Snowball.SBObject.newBuilder();
    if (req.getCheckSum() != null) {
      oBuilder.setChecksum(ByteString.copyFromUtf8(req.getCheckSum()));
    }
    if (req.getNewAuthTag() != null) {
      oBuilder.setAuthTag(ByteString.copyFromUtf8(req.getNewAuthTag()));
    }
    if (req.getSizeInBytes() >= 0) {
      oBuilder.setSizeInBytes(req.getSizeInBytes());
    }
    if (req.getObjectChecksum() != null) {
      oBuilder.setObjectChecksum(req.getObjectChecksum().getSnowballChecksum());
    }

    UpdateObject.Builder uorBuilder = Snowball.Request.UpdateObject.newBuilder();
    uorBuilder.setBucketId(req.getBucketId())
        .setFilepath(req.getS3Key())
        .setSbObject(oBuilder.build());

    // The upload id is optional and is added only when present.
    if (req.getUploadId() != null) {
      uorBuilder.setUploadId(req.getUploadId());
    }

    sendRequest(wrap(uorBuilder.build()));
  }

  /**
   * Shared by createFile and createFolder, which differ only in the object type. The key is split
   * with java.nio Path: "a/b/c.txt" gives the parent path "a/b" and the filename "c.txt". A
   * top-level key such as "c.txt" has no parent and sends an empty parent path. The split uses the
   * platform separator, so the parent is turned back into forward slashes.
   */
  private void createObject(CreateObjectRequest req, ObjectType objectType)
      throws SnowballServiceException, SnowballClientException {
    Snowball.SBObject.Builder oBuilder = Snowball.SBObject.newBuilder();
    Path objectPath = Paths.get(req.getS3key());
    Path parentPath = objectPath.getParent();
    String parentPathStr = (parentPath == null) ? "" : replaceSeparator(parentPath);
    // Non-batch requests leave metadata to the conditional step below. The batch branch copies the
    // serialized metadata unconditionally, so batch requests must carry a non-null metadata
    // buffer.
    if (!req.isBatch()) {
      oBuilder.setType(objectType)
          .setIdTag(req.getIdTag())
          .setParentIdTag(req.getParentIdTag())
          .setFilename(objectPath.getFileName().toString())
          .setBucketKeyId(req.getBucketKeyId())
          .setEncryptedObjectKey(ByteString.copyFromUtf8(req.getEncryptedObjectKey()))
          .setSizeInBytes(req.getSizeInBytes())
          .setAuthTag(ByteString.copyFromUtf8(req.getAuthTag()))
          .setAuthTagData(req.getAuthTagData())
          .setLastModifiedDate(req.getLastModifiedDate());
    } else {
      oBuilder.setType(objectType)
          .setIdTag(req.getIdTag())
          .setParentIdTag(req.getParentIdTag())
          .setFilename(objectPath.getFileName().toString())
          .setBucketKeyId(req.getBucketKeyId())
          .setEncryptedObjectKey(ByteString.copyFromUtf8(req.getEncryptedObjectKey()))
          .setSizeInBytes(req.getSizeInBytes())
          .setAuthTag(ByteString.copyFromUtf8(req.getAuthTag()))
          .setAuthTagData(req.getAuthTagData())
          .setLastModifiedDate(req.getLastModifiedDate())
          .setUserDefinedMetadata(ByteString.copyFrom(req.getUserDefinedMetadataSerialized()));
    }
    if (req.getStorageClass() != null) {
      oBuilder.setStorageClass(req.getStorageClass().getSnowballStorageClass());
    }
    if (req.getUserAgent() != null) {
      oBuilder.getUserAgentBuilder().setUserAgent(req.getUserAgent().getUserAgentAsString());
    }
    // Metadata is attached only when a buffer is present and has remaining bytes. The null check
    // must come first, because isEmptyByteBuffer dereferences the buffer.
    if (req.getUserDefinedMetadataSerialized() != null && !isEmptyByteBuffer(req)) {
      oBuilder.setUserDefinedMetadata(ByteString.copyFrom(req.getUserDefinedMetadataSerialized()));
    }

    // The parent path travels in the CreateObject envelope, while the filename sits inside the
    // SBObject.
    Snowball.Request.CreateObject.Builder corBuilder = Snowball.Request.CreateObject.newBuilder();
    corBuilder.setBucketId(req.getBucketId());
    corBuilder.setParentPath(parentPathStr);
    corBuilder.setNewObject(oBuilder.build());

    sendRequest(wrap(corBuilder.build()));
  }

  @Override
  public void createFile(CreateObjectRequest req) throws SnowballClientException,
      SnowballServiceException {
    createObject(req, Snowball.ObjectType.FILE);
  }

  @Override
  public void createFolder(CreateObjectRequest req) throws SnowballServiceException,
      SnowballClientException {
    createObject(req, Snowball.ObjectType.DIRECTORY);
  }

  /**
   * Sends GetObjectInfo and describes the first object in the reply. The reply must contain at
   * least one object, otherwise getObjects(0) throws, and the description uses the requested key
   * rather than any key from the reply.
   */
  @Override
  public GetObjectMetadataResult getObjectMetadata(GetObjectMetadataRequest req)
      throws SnowballClientException, SnowballServiceException {
    Snowball.Request.GetObjectInfo.Builder goir = Snowball.Request.GetObjectInfo.newBuilder();
    goir.setBucketId(req.getBucketId()).setPath(req.getS3Key());
    Snowball.Response snowballResponse = sendRequest(wrap(goir.build()));
    Snowball.SBObject obj = snowballResponse.getObjects(0);

    return new GetObjectMetadataResult().withObjectDescription(
        getStorageObjectDescription(req.getBucketId(), req.getS3Key(), obj));
  }

  /**
   * Lists the direct children of a folder from a single response. Each child's key is built by
   * resolving its filename against the requested key: parent "photos" and filename "a.jpg" give
   * "photos/a.jpg", with separators normalised later in getStorageObjectDescription.
   */
  public ListChildObjectsResult listChildObjects(ListChildObjectsRequest req)
      throws SnowballClientException, SnowballServiceException {
    Snowball.Request.ListChildren.Builder lcrBuilder = Snowball.Request.ListChildren.newBuilder();
    lcrBuilder.setBucketId(req.getBucketId());
    lcrBuilder.setParentPath(req.getS3Key());

    Snowball.Response res = sendRequest(wrap(lcrBuilder.build()));

    List<StorageObjectDescription> objects = new ArrayList<StorageObjectDescription>(
        res.getObjectsCount());
    Path parentPath = Paths.get(req.getS3Key());
    for (int i = 0; i < res.getObjectsCount(); ++i) {
      Snowball.SBObject o = res.getObjects(i);
      objects.add(getStorageObjectDescription(req.getBucketId(),
          parentPath.resolve(o.getFilename()).toString(), o));
    }

    return new ListChildObjectsResult()
        .withBucketId(req.getBucketId())
        .withObjectDescriptions(objects);
  }
  
  /**
   * Streaming form of listChildObjects. The consumer is called once for each child object in every
   * response the transport delivers, along with that response's stream context, so results can be
   * handled before the listing completes. Child keys are built the same way as in
   * listChildObjects.
   */
  @Override
  public void streamChildObjects(
      ListChildObjectsRequest req,
      BiConsumer<StorageObjectDescription, SnowballStreamContext> consumer)
      throws SnowballServiceException, SnowballClientException {
    Snowball.Request.ListChildren.Builder lcrBuilder = Snowball.Request.ListChildren.newBuilder();
    lcrBuilder.setBucketId(req.getBucketId());
    lcrBuilder.setParentPath(req.getS3Key());
    Path parentPath = Paths.get(req.getS3Key());
    streamRequest(wrap(lcrBuilder.build()),
        (SBResponse, snowballStreamContext) -> {
          for (int i = 0; i < SBResponse.getObjectsCount(); ++i) {
            Snowball.SBObject o = SBResponse.getObjects(i);
            consumer.accept(
              getStorageObjectDescription(req.getBucketId(),
                parentPath.resolve(o.getFilename()).toString(), o),
              snowballStreamContext);
          }
        });
  }

  /**
   * Reads one chunk by index and checks its CRC before building the result, so a corrupted payload
   * raises CRC_MISMATCH instead of reaching the caller. The chunk index is narrowed to int for the
   * protobuf field.
   */
  @Override
  public GetChunkResult getChunk(GetChunkRequest req) throws SnowballClientException,
      SnowballServiceException {
    Snowball.Request.ReadChunk.Builder rcrBuilder = Snowball.Request.ReadChunk.newBuilder();
    rcrBuilder.setBucketId(req.getBucketId())
        .setFilepath(req.getS3Key())
        .setChunkIndex(req.getChunkIndex().intValue());
    Snowball.Response res = sendRequest(wrap(rcrBuilder.build()));
    verifyCRC(res, req.getS3Key());
    return new GetChunkResult()
        .withChunkIndex(req.getChunkIndex())
        .withData(res.getChunkData().toByteArray())
        .withS3Key(req.getS3Key())
        .withBucketId(req.getBucketId());
  }

  /**
   * Here the chunk index travels as a decimal string, so 7 is sent as "7", unlike getChunk, which
   * sends an int. The erasure-code shard index and width are narrowed to short.
   */
  @Override
  public ChunkMetadata getChunkMetadata(String bucketId, String key, int chunkIndex)
      throws SnowballServiceException, SnowballClientException {
    Snowball.Request.GetChunkInfo.Builder gciBuilder = Snowball.Request.GetChunkInfo.newBuilder();
    gciBuilder.setBucketId(bucketId)
        .setPath(key)
        .setChunkIndex(Integer.toString(chunkIndex));
    Snowball.ChunkMetadata chm = sendRequest(wrap(gciBuilder.build())).getChunkMetadata();

    // The protobuf compression enum is converted to the model enum before the result is built.
    CompressionType ct = CompressionType.fromProtoBuff(chm.getCompressionType());
    return ChunkMetadata.builder()
        .uncompressedChunkSize(chm.getUncompressedSize())
        .compressionType(ct)
        .encrytedChunkKey(chm.getChunkKey())
        .chunkChecksum(chm.getChunkChecksum())
        .erasureCodeShardIndex((short) chm.getErasureCodeShardIndex())
        .erasureCodeWidth((short) chm.getErasureCodeWidth())
        .build();

  }

  /**
   * Checks the chunk bytes against the CRC32 carried in the response. The check runs only when the
   * CRC field is present and positive, so a response with no CRC, or with CRC 0, is accepted
   * unchecked. On a mismatch it throws CRC_MISMATCH with the received value, the computed value
   * and the key.
   */
  protected void verifyCRC(Response res, String key) throws SnowballServiceException {
    if (res.hasCRC()) {
      if (res.getCRC() > 0L) {
        long expectedcrc = new CRC32Utilities().calculateCRC32Array(res.getChunkData().toByteArray());
        long actualcrc = res.getCRC();
        if (expectedcrc != actualcrc) {
          throw new SnowballServiceException()
              .withErrorCode(ErrorCode.CRC_MISMATCH)
              .withErrorMessage(
                  "Failed to match received CRC: " + actualcrc + ", computed CRC:" + expectedcrc
                  + ", key:" + key);
        }
      }
    }
  }

  @Override
  public void putChunkData(PutChunkRequest req) throws SnowballClientException,
      SnowballServiceException {

    // The CRC32 of the chunk buffer is stored on the request before toProtoBuff runs, so the
    // conversion on the next line sees it.
    req.withCRCChecksum(new CRC32Utilities().calculateCRC32(req.getChunkDataBuffer()));

    sendRequest(wrap(req.toProtoBuff()));
  }

  /**
   * Stores a chunk key at the given key index; the key string is sent as UTF-8 bytes.
   */
  @Override
  public void setChunkKey(SetChunkKeyRequest req) throws SnowballClientException,
      SnowballServiceException {
    Snowball.Request.SetChunkKey.Builder sckBuilder = Snowball.Request.SetChunkKey.newBuilder();
    sckBuilder.setBucketId(req.getBucketId())
        .setPath(req.getS3Key())
        .setChunkKeyIndex(req.getKeyIndex())
        .setChunkKey(ByteString.copyFromUtf8(req.getKey()));
    sendRequest(wrap(sckBuilder.build()));
  }

  /**
   * Returns all chunk keys of an object in the order the server lists them, each copied out of its
   * ByteString into a new byte array.
   */
  @Override
  public GetChunkKeysResult getChunkKeys(GetChunkKeysRequest req)
      throws SnowballClientException, SnowballServiceException {
    Snowball.Request.GetChunkKeys.Builder gckrBuilder = Snowball.Request.GetChunkKeys.newBuilder();
    gckrBuilder.setBucketId(req.getBucketId())
        .setPath(req.getS3Key());
    Snowball.Response res = sendRequest(wrap(gckrBuilder.build()));

    List<byte[]> chunkKeys = new ArrayList<byte[]>(res.getChunkKeysCount());
    for (int i = 0; i < res.getChunkKeysCount(); ++i) {
      chunkKeys.add(res.getChunkKeys(i).toByteArray());
    }

    return new GetChunkKeysResult()
        .withBucketId(req.getBucketId())
        .withS3Key(req.getS3Key())
        .withEncryptedChunkKeys(chunkKeys);
  }

  /**
   * Converts a protobuf object into the model description. The s3Key comes from the caller rather
   * than from obj, and it is normalised to forward slashes. Byte fields such as the checksum, auth
   * tag and encrypted object key are decoded as UTF-8 strings, the same encoding that createObject
   * and updateObject use to send them.
   */
  protected static StorageObjectDescription
      getStorageObjectDescription(String bucketId, String s3Key, Snowball.SBObject obj) {
    return new StorageObjectDescription()
        .withIdTag(obj.getIdTag())
        .withIsFolder(obj.getType() == Snowball.ObjectType.DIRECTORY)
        .withS3Key(replaceSeparator(s3Key))
        .withBucketId(bucketId)
        .withBucketKeyId(obj.getBucketKeyId())
        .withEncryptedObjectKey(obj.getEncryptedObjectKey().toStringUtf8())
        .withSizeInBytes(obj.getSizeInBytes())
        .withLastModifiedDate(obj.getLastModifiedDate())
        .withChecksum(obj.getChecksum().toStringUtf8())
        .withAuthTag(obj.getAuthTag().toStringUtf8())
        .withUserDefinedMetadataSerialized(getUserDefinedMetadataAsByteBuffer(obj))
        .withTransferState(obj.getTransferState())
        .withChunkMetadataMap(getChunkMetadataMap(obj.getChunkMetadataMap()))
        .withAuthTagData(obj.getAuthTagData())
        .withErrorMsg(obj.getErrorMsg())
        .withStorageClass(getStorageClassFromSnowball(obj.getStorageClass()))
        .withUserAgent(UserAgent.fromProtobuf(obj.getUserAgent()))
        .withObjectChecksum(Checksum.fromSnowballChecksum(obj.getObjectChecksum()));
  }

  /**
   * Null passes through as null; any other value is converted by StorageClass.
   */
  protected static StorageClass getStorageClassFromSnowball(Snowball.StorageClass storageClass) {
    if (storageClass == null) {
      return null;
    }

    return StorageClass.fromSnowballStorageClassType(storageClass);
  }

  /**
   * Returns a read-only view of the metadata bytes, falling back to an empty read-only buffer.
   */
  private static ByteBuffer getUserDefinedMetadataAsByteBuffer(Snowball.SBObject obj) {
    if (obj.getUserDefinedMetadata() == null) {
      return ByteString.EMPTY.asReadOnlyByteBuffer();
    } else {
      return obj.getUserDefinedMetadata().asReadOnlyByteBuffer();
    }
  }

  /**
   * ByteBuffer.equals compares the remaining bytes, so any buffer with nothing remaining counts as
   * empty, whatever its capacity or position. It throws on a null buffer, which is why the caller
   * checks for null first.
   */
  private static boolean isEmptyByteBuffer(CreateObjectRequest req) {
    return req.getUserDefinedMetadataSerialized().equals(
        ByteString.EMPTY.asReadOnlyByteBuffer());
  }

  /**
   * Rebuilds the map keyed by each entry's own chunk index rather than by the incoming map keys.
   * If two entries share a chunk index, the later one in iteration order wins.
   */
  protected static Map<Long, ChunkMetadata> getChunkMetadataMap(
      Map<Long, Snowball.ChunkMetadata> metadataMap) {
    Map<Long, ChunkMetadata> chunkMetadataMap = new HashMap<>();
    for (Snowball.ChunkMetadata chunkMetadataProto : metadataMap.values()) {
      chunkMetadataMap.put(chunkMetadataProto.getChunkIndex(),
          new ChunkMetadata(chunkMetadataProto));
    }
    return chunkMetadataMap;
  }

  /**
   * Per-call transport settings for the sendRequest and streamRequest overloads that accept one;
   * the base class ignores it. The fluent accessors read fields as socketTimeoutInSec() and set
   * them in chains such as config.socketTimeoutInSec(30).retryCount(2).
   */
  @lombok.Builder
  @AllArgsConstructor(access = AccessLevel.PACKAGE)
  @Accessors(chain = true, fluent = true)
  public static class ConnectionConfig {
    @Setter
    @Getter
    private long socketTimeoutInSec;

    @Setter
    @Getter
    private int retryCount;
  }

  /**
   * Builds a request that carries only a type and no payload, as getSnowballId does for HANDSHAKE;
   * unlike the typed overloads, it is public.
   */
  public Builder wrap(RequestType requestType) {
    return Snowball.Request.newBuilder().setRequestType(requestType);
  }

  /**
   * Each typed overload sets the payload and its matching request type together, so callers never
   * pair a payload with a type by hand.
   */
  protected Builder wrap(ListObjectParent msg) {
    return Snowball.Request.newBuilder().setListObjectParent(msg)
        .setRequestType(RequestType.LIST_OBJECTS_PARENT);
  }

  protected Builder wrap(ListObjectPrefix msg) {
    return Snowball.Request.newBuilder().setListObjectPrefix(msg)
        .setRequestType(RequestType.LIST_OBJECTS_PREFIX);
  }

  /**
   * The payload and type names do not always line up: ListPrefixParent maps to LIST_PREFIXES.
   */
  protected Builder wrap(ListPrefixParent msg) {
    return Snowball.Request.newBuilder().setListPrefixParent(msg)
        .setRequestType(RequestType.LIST_PREFIXES);
  }

  protected Builder wrap(AbortUpload msg) {
    return Snowball.Request.newBuilder().setAbortUpload(msg)
        .setRequestType(RequestType.ABORT_UPLOAD);
  }

  protected Builder wrap(DeleteObjectMetadata msg) {
    return Snowball.Request.newBuilder().setDeleteObjectMetadata(msg)
        .setRequestType(RequestType.DELETE_OBJECT_METADATA);
  }

  /**
   * SaveVolume maps to SAVE_VOLUME_METADATA.
   */
  protected Builder wrap(SaveVolume msg) {
    return Snowball.Request.newBuilder().setSaveVolume(msg)
        .setRequestType(RequestType.SAVE_VOLUME_METADATA);
  }

  protected Builder wrap(GetUploadInfo msg) {
    return Snowball.Request.newBuilder()
        .setGetUploadInfo(msg).setRequestType(RequestType.GET_UPLOAD_INFO);
  }

  protected Builder wrap(GetObjectMetadataFull msg) {
    return Snowball.Request.newBuilder().setGetObjectMetadataFull(msg)
        .setRequestType(RequestType.GET_OBJECT_METADATA_FULL);
  }

  protected Builder wrap(DeleteData msg) {
    return Snowball.Request.newBuilder().setDeleteData(msg)
        .setRequestType(RequestType.DELETE_DATA);
  }

  protected Builder wrap(CompleteUpload msg) {
    return Snowball.Request.newBuilder().setCompleteUpload(msg)
        .setRequestType(RequestType.COMPLETE_UPLOAD);
  }

  protected Builder wrap(UploadPart msg) {
    return Snowball.Request.newBuilder().setUploadPart(msg)
        .setRequestType(RequestType.UPLOAD_PART);
  }

  protected Builder wrap(InitUpload msg) {
    return Snowball.Request.newBuilder().setInitUpload(msg)
        .setRequestType(RequestType.INIT_UPLOAD);
  }

  protected Builder wrap(GetData msg) {
    return Snowball.Request.newBuilder().setGetData(msg)
        .setRequestType(RequestType.GET_DATA);
  }

  protected Builder wrap(PutData msg) {
    return Snowball.Request.newBuilder().setPutData(msg)
        .setRequestType(RequestType.PUT_DATA);
  }

  protected Builder wrap(DeleteObject msg) {
    return Snowball.Request.newBuilder().setDeleteObject(msg)
        .setRequestType(RequestType.DELETE_OBJECT);
  }

  protected Builder wrap(UpdateObject msg) {
    return Snowball.Request.newBuilder().setUpdateObject(msg)
        .setRequestType(RequestType.UPDATE_OBJECT);
  }

  protected Builder wrap(CreateObject msg) {
    return Snowball.Request.newBuilder().setCreateObject(msg)
        .setRequestType(RequestType.CREATE_OBJECT);
  }

  protected Builder wrap(Snowball.Request.GetObjectInfo msg) {
    return Snowball.Request.newBuilder().setGetObjectInfo(msg)
        .setRequestType(RequestType.GET_OBJECT_INFO);
  }

  protected Builder wrap(ListChildren msg) {
    return Snowball.Request.newBuilder().setListChildren(msg)
        .setRequestType(RequestType.LIST_CHILDREN);
  }

  protected Builder wrap(TruncateObject msg) {
    return Snowball.Request.newBuilder().setTruncateObject(msg)
        .setRequestType(RequestType.TRUNCATE_OBJECT);
  }

  protected Builder wrap(RenameObject msg) {
    return Snowball.Request.newBuilder().setRenameObject(msg)
        .setRequestType(RequestType.RENAME_OBJECT);
  }

  protected Builder wrap(WriteChunk msg) {
    return Snowball.Request.newBuilder().setWriteChunk(msg)
        .setRequestType(RequestType.WRITE_CHUNK);
  }

  protected Builder wrap(Snowball.Request.ReadChunk msg) {
    return Snowball.Request.newBuilder().setReadChunk(msg)
        .setRequestType(RequestType.READ_CHUNK);
  }

  protected Builder wrap(Snowball.Request.SetChunkKey msg) {
    return Snowball.Request.newBuilder().setSetChunkKey(msg)
        .setRequestType(RequestType.SET_CHUNK_KEY);
  }

  protected Builder wrap(Snowball.Request.GetChunkKeys msg) {
    return Snowball.Request.newBuilder().setGetChunkKeys(msg)
        .setRequestType(RequestType.GET_CHUNK_KEYS);
  }

  protected Builder wrap(GetChunkInfo msg) {
    return Snowball.Request.newBuilder().setGetChunkInfo(msg)
        .setRequestType(RequestType.GET_CHUNK_INFO);
  }

  protected Builder wrap(CreateVolumelet msg) {
    return Snowball.Request.newBuilder().setCreateVolumelet(msg)
        .setRequestType(RequestType.CREATE_VOLUMELET);
  }

  protected Builder wrap(GetVolumelet msg) {
    return Snowball.Request.newBuilder().setGetVolumelet(msg)
        .setRequestType(RequestType.GET_VOLUMELET);
  }

  protected Builder wrap(DeleteVolumelet msg) {
    return Snowball.Request.newBuilder().setDeleteVolumelet(msg)
        .setRequestType(RequestType.DELETE_VOLUMELET);
  }

  protected Builder wrap(ListShards msg) {
    return Snowball.Request.newBuilder().setListShards(msg)
        .setRequestType(RequestType.LIST_SHARDS);
  }

  /**
   * Gives the path's string form with forward slashes.
   */
  public static String replaceSeparator(Path path) {
    return replaceSeparator(path.toString());
  }

  /**
   * Replaces the platform's File.separator with "/". On Windows "a\b\c" becomes "a/b/c"; elsewhere
   * the separator is already "/", so the string is unchanged.
   */
  public static String replaceSeparator(String str) {
    return str.replace(File.separator, SnowballClient.PATH_SEPARATOR);
  }
}
