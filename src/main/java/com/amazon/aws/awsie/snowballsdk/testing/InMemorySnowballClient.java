/*
 * Keeps chunk bytes and object descriptions in two hash maps layered over PseudoSnowballClient,
 * and keeps streamed file data in an InMemoryStreamingStore. Most object operations call the
 * parent method first and then update or consult the local maps, so if the parent call throws, the
 * local maps are left unchanged. Reads check the local maps first and fall back to the parent.
 * Chunk bytes are keyed by bucket, S3 key and chunk index, while descriptions are keyed by a
 * GetObjectMetadataRequest holding only bucket and S3 key. The handshake reports a fixed capacity
 * and a feature set that can be changed at run time.
 */
package com.amazon.aws.awsie.snowballsdk.testing;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.ShardInfo;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataReadableByteChannel;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.collect.Sets;

import java.beans.ConstructorProperties;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Value;
import org.apache.log4j.Logger;

public class InMemorySnowballClient extends PseudoSnowballClient implements DataStoreWithStreaming {
  private static final Logger log = Logger.getLogger(InMemorySnowballClient.class);
  private String deviceName;
  /**
   * Reported by handShake as both free and total space, however much has been stored.
   */
  private static final long DEVICE_SPACE = 1_000_000;

  /**
   * Stored chunk bytes; a later put for the same bucket, key and index replaces the earlier bytes.
   */
  private final Map<ChunkIdentifier, byte[]> chunkDataStore = new HashMap<>();
  /**
   * Object descriptions keyed by a request that carries only bucket id and S3 key; every lookup in
   * this class builds its key the same way, with both fields set.
   */
  private final Map<GetObjectMetadataRequest, StorageObjectDescription> metadataStore = new HashMap<>();

  /**
   * Features advertised by handShake, changed at run time through enableServerFeature and
   * disableServerFeature.
   */
  private Set<ServerFeatures> serverFeatures = Sets.newHashSet(
      ServerFeatures.PLACE_BY_CHUNK,
      ServerFeatures.EMPTY_BUCKET_API,
      ServerFeatures.CREATE_PARENT_FOLDERS_AS_NEEDED,
      ServerFeatures.METRICS_SUPPORTED
  );

  private InMemoryStreamingStore streamingStore = new InMemoryStreamingStore();

  public InMemorySnowballClient(String deviceName) throws SnowballServiceException, SnowballClientException {
    this.deviceName = deviceName;
  }

  public InMemorySnowballClient() throws SnowballServiceException, SnowballClientException {
  }

  @Override
  public String getNodeId(){
    // Falls back to the parent's node id when the no-argument constructor left deviceName null.
    if(deviceName != null)
      return deviceName;
    return super.getNodeId();
  }


  @Override
  public void putChunkData(PutChunkRequest req) throws SnowballClientException, SnowballServiceException {
    // The channel is released in the finally block even when the put throws, so a failed put does
    // not keep it acquired.
    SnowballChannel ch = acquireChannel();
    try {
      putChunkData(req, ch);
    } finally {
      releaseChannel(ch);
    }
  }

  @Override
  public void deleteObject(DeleteFileRequest req) {
    super.deleteObject(req);
    // Removes the data of every chunk index of the object, since the predicate ignores the index.
    chunkDataStore.keySet().removeIf(chunkId -> chunkId.getBucketId().equals(req.getBucketId()) && chunkId.getS3Key().equals(req.getS3Key()));
    metadataStore.keySet().removeIf(metadata -> metadata.getBucketId().equals(req.getBucketId()) && metadata.getS3Key().equals(req.getS3Key()));
  }

  @Override
  public void putChunkData(PutChunkRequest req, SnowballChannel ch) throws SnowballServiceException {
    super.putChunkData(req, ch);

    ChunkIdentifier chunkIdentifier = new ChunkIdentifier(req.getBucketId(), req.getS3Key(), req.getChunkIndex());
    // Copies the bytes between the buffer's position and limit; reading them advances the position
    // to the limit, so the caller's buffer is consumed. For example, position 0 and limit 4096
    // store a 4096-byte array.
    byte[] encryptedChunkData = new byte[req.getChunkDataBuffer().remaining()];
    req.getChunkDataBuffer().get(encryptedChunkData);
    chunkDataStore.put(chunkIdentifier, encryptedChunkData);

    // Fetches the description through getObjectMetadata, so an object the parent knows but the
    // local map does not still resolves.
    GetObjectMetadataRequest key = new GetObjectMetadataRequest().withS3Key(req.getS3Key()).withBucketId(req.getBucketId());
    StorageObjectDescription sod = getObjectMetadata(key).getObjectDescription();
    if(req.getChunkMetadata() != null){
      if(sod.getChunkMetadataMap() == null){
        sod.withChunkMetadataMap(new HashMap<>());
      }
      // The index is widened to long so the map gets a boxed Long key; getChunkMetadata and
      // deleteChunk use the same cast, and an Integer key would not match it.
      sod.getChunkMetadataMap().put((long)req.getChunkIndex(), req.getChunkMetadata());
    }
  }

  @Override
  public GetChunkResult getChunk(GetChunkRequest getChunkRequest, SnowballChannel ch) throws SnowballServiceException, SnowballClientException {
    // The channel is not used; chunks are read from the local map.
    return this.getChunk(getChunkRequest);
  }

  @Override
  public GetChunkResult getChunk(GetChunkRequest req) throws SnowballServiceException {
    ChunkIdentifier chunkIdentifier = new ChunkIdentifier(req.getBucketId(), req.getS3Key(), req.getChunkIndex());
    byte[] chunkData = chunkDataStore.get(chunkIdentifier);
    // Only the local map is consulted, so a chunk held by the parent alone is reported as
    // OBJECT_NOT_FOUND.
    if(chunkData == null) {
      throw new SnowballServiceException("There was no chunk data found for Chunk Identifier = " + chunkIdentifier)
          .withErrorCode(Snowball.ErrorCode.OBJECT_NOT_FOUND);
    }

    return new GetChunkResult().withBucketId(chunkIdentifier.getBucketId()).withChunkIndex(chunkIdentifier.getChunkIndex())
              .withS3Key(chunkIdentifier.getS3Key()).withData(chunkData);
  }

  @Override
  public void updateObject(UpdateObjectRequest req) {
    super.updateObject(req);

    GetObjectMetadataRequest key = new GetObjectMetadataRequest().withS3Key(req.getS3Key()).withBucketId(req.getBucketId());
    // The stored description is edited in place and then put back under the same key.
    StorageObjectDescription storageObjectDescription = metadataStore.get(key);

    // Each field is overwritten only when the request carries a value, so a partial update leaves
    // the other fields untouched.
    if(req.getCheckSum() != null){
      storageObjectDescription.setChecksum(req.getCheckSum());
    }
    if(req.getObjectChecksum() != null){
      storageObjectDescription.withObjectChecksum(req.getObjectChecksum());
    }
    if(req.getNewAuthTag() != null){
      storageObjectDescription.setAuthTag(req.getNewAuthTag());
    }
    // A negative size means no change: -1 keeps the stored size, while 0 sets it to zero.
    if(req.getSizeInBytes() >= 0L){
      storageObjectDescription.setSizeInBytes(req.getSizeInBytes());
    }
    metadataStore.put(key, storageObjectDescription);
  }

  @Override
  public void createFile(CreateObjectRequest req) throws SnowballServiceException {
    GetObjectMetadataRequest key = new GetObjectMetadataRequest().withS3Key(req.getS3key()).withBucketId(req.getBucketId());
    // The duplicate check runs before super.createFile, so a second create of the same bucket and
    // key throws OBJECT_ALREADY_EXISTS without reaching the parent.
    if(metadataStore.get(key) != null) {
      throw new SnowballServiceException("The object with key = " + key + " already exists on Snowball")
          .withErrorCode(Snowball.ErrorCode.OBJECT_ALREADY_EXISTS);
    }
    super.createFile(req);
    StorageObjectDescription storageObjectDescription = new StorageObjectDescription().withBucketId(req.getBucketId())
                                                              .withS3Key(req.getS3key())
                                                              .withIdTag(req.getIdTag())
                                                              .withSizeInBytes(req.getSizeInBytes())
                                                              .withEncryptedObjectKey(req.getEncryptedObjectKey())
                                                              .withBucketKeyId(req.getBucketKeyId())
                                                              .withAuthTag(req.getAuthTag())
                                                              .withLastModifiedDate(req.getLastModifiedDate())
                                                              .withStorageClass(req.getStorageClass())
                                                              .withUserAgent(req.getUserAgent())
                                                              .withChunkMetadataMap(new java.util.HashMap<>());

    if(req.getUserDefinedMetadataSerialized() == null){
      storageObjectDescription.setUserDefinedMetadataSerialized(null);
    }else {
      // A read-only view shares the caller's bytes but has its own position and limit, so later
      // reads of the stored buffer do not move the caller's buffer, and nothing can write through
      // it.
      storageObjectDescription.setUserDefinedMetadataSerialized(req.getUserDefinedMetadataSerialized().asReadOnlyBuffer());
    }
    metadataStore.put(key, storageObjectDescription);
  }

  @Override
  public GetObjectMetadataResult getObjectMetadata(GetObjectMetadataRequest req) throws SnowballServiceException {
    // The parent lookup runs first because its description supplies the fallback, the missing tags
    // and the folder flag; if it throws, so does this method.
    GetObjectMetadataResult temp = super.getObjectMetadata(req);

    StorageObjectDescription storageObjectDescription = metadataStore.get(req);
    if(storageObjectDescription == null){
      // An object absent from the local map falls back to the parent's description.
      storageObjectDescription = temp.getObjectDescription();
    }
    // Missing tags are filled from the parent's description; these setters change the stored
    // description itself, not only the copy returned below.
    if(storageObjectDescription.getIdTag() == null) {
      storageObjectDescription.setIdTag(temp.getObjectDescription().getIdTag());
    }
    if(storageObjectDescription.getAuthTag() == null) {
      storageObjectDescription.setAuthTag(temp.getObjectDescription().getAuthTag());
    }

    // The folder flag is always taken from the parent, overriding any value held here.
    storageObjectDescription.setIsFolder(temp.getObjectDescription().getIsFolder());

    /* A copy of the stored description is returned, so that changes made by the caller
    * to the returned value are not applied to the object kept in the metadata store.
    */
    StorageObjectDescription sod = new StorageObjectDescription().withBucketId(storageObjectDescription.getBucketId())
                                       .withS3Key(storageObjectDescription.getS3Key())
                                       .withIdTag(storageObjectDescription.getIdTag())
                                       .withSizeInBytes(storageObjectDescription.getSizeInBytes())
                                       .withEncryptedObjectKey(storageObjectDescription.getEncryptedObjectKey())
                                       .withBucketKeyId(storageObjectDescription.getBucketKeyId())
                                       .withAuthTag(storageObjectDescription.getAuthTag())
                                       .withLastModifiedDate(storageObjectDescription.getLastModifiedDate())
                                       .withStorageClass(storageObjectDescription.getStorageClass())
                                       .withObjectChecksum(storageObjectDescription.getObjectChecksum())
                                       .withChecksum(storageObjectDescription.getChecksum())
                                       .withUserAgent(storageObjectDescription.getUserAgent())
                                       .withTransferState(storageObjectDescription.getObjectTransferState())
                                       .withNumSlashes(storageObjectDescription.getNumSlashes())
                                       .withNumSlashesForChildren(storageObjectDescription.getNumSlashesForChildren())
                                       .withChunkMetadataMap(storageObjectDescription.getChunkMetadataMap())
                                       .withIsFolder(storageObjectDescription.getIsFolder());

    if(storageObjectDescription.getUserDefinedMetadataSerialized() == null){
      sod.setUserDefinedMetadataSerialized(null);
    }else {
      // A fresh read-only view is made on each call, so one caller reading it does not move the
      // position seen by the next caller.
      sod.setUserDefinedMetadataSerialized(storageObjectDescription.getUserDefinedMetadataSerialized().asReadOnlyBuffer());
    }

    return new GetObjectMetadataResult().withObjectDescription(sod);
  }

  @Override
  public HandshakeResult handShake() {
    // The features are copied into a new set, so callers cannot change this client's features
    // through the result, and later enable or disable calls do not alter results already returned.
    return HandshakeResult.builder().emptySpace(DEVICE_SPACE).totalSpace(DEVICE_SPACE).serverId(deviceName).serverFeatures(new HashSet<>(serverFeatures)).build();
  }

  /**
   * Affects only handshakes made after this call.
   */
  public void enableServerFeature(ServerFeatures feature){
    serverFeatures.add(feature);
  }

  public void disableServerFeature(ServerFeatures feature){
    serverFeatures.remove(feature);
  }

  @Override
  public void disconnect() {

  }

  @Override
  public DumpTruckURI getDumptruckEndpoint() {
    try {
      // Builds a snowball URI with deviceName as host and the local dumptruck port; the file
      // transfer port is passed alongside it.
      URI uri = new URI("snowball", null, deviceName, SDKUtils.LOCAL_DUMPTRUCK_PORT, null, null, null);
      return new DumpTruckURI(uri, DataProtocolContants.FILE_TRANSFER_PORT);
    } catch (URISyntaxException e) {
      // On a syntax error the failure is logged and null is returned rather than thrown, so
      // callers must check for null.
      log.error("trouble building URI", e);
      return null;
    }
  }

  @Override
  public DataWritableByteChannel getWritableChannel(Volume volume, String path, long sizeInBytes) throws SnowballServiceException {
    // The volume is ignored; the path alone names the data in the streaming store.
    return streamingStore.getWritableChannel(path, sizeInBytes);
  }

  @Override
  public DataReadableByteChannel getReadableChannel(String path) throws SnowballServiceException {
    return streamingStore.getReadableChannel(path);
  }

  @Override
  public void deleteData(String path) {
    streamingStore.deleteData(path);
  }

  @Override
  @Deprecated
  public void putData(Volume volume, PutDataRequest putDataRequest) throws SnowballServiceException, SnowballClientException {
    streamingStore.putData(putDataRequest.getPath(), putDataRequest.getData());
  }

  @Override
  @Deprecated
  public ByteBuffer getData(String path) throws SnowballServiceException, SnowballClientException {
    return streamingStore.getData(path);
  }

  @Override
  public ChunkMetadata getChunkMetadata(String bucketId, String key, int chunkIndex) throws SnowballServiceException, SnowballClientException {
    // Looks in this client's metadata map first, so chunk metadata recorded here wins over
    // anything the parent holds.
    final ChunkMetadata chunkMetadataInMemLayer = metadataStore.get(new GetObjectMetadataRequest().withBucketId(bucketId).withS3Key(key)).getChunkMetadataMap().get((long)chunkIndex);
    if(chunkMetadataInMemLayer != null) {
      return chunkMetadataInMemLayer;
    }

    // Then asks the parent; only when both lookups give null is CHUNK_NOT_FOUND thrown.
    final ChunkMetadata chunkMetadataPseudoLayer = super.getChunkMetadata(bucketId, key, chunkIndex);
    if(chunkMetadataPseudoLayer != null){
      return chunkMetadataPseudoLayer;
    }

    throw new SnowballServiceException("Cannot find chunk " + chunkIndex).withErrorCode(Snowball.ErrorCode.CHUNK_NOT_FOUND);
  }

  @Override
  public void deleteChunk(String bucketId, String key, int chunkIndex) {
    // Removes the chunk from the parent first, then its metadata entry and its bytes here; a
    // missing entry in either local map is skipped.
    super.deleteChunk(bucketId, key, chunkIndex);

    GetObjectMetadataRequest req = new GetObjectMetadataRequest().withS3Key(key).withBucketId(bucketId);
    if(metadataStore.containsKey(req)){
      metadataStore.get(req).getChunkMetadataMap().remove((long)chunkIndex);
    }
    ChunkIdentifier identifier = new ChunkIdentifier(bucketId, key, chunkIndex);
    if(chunkDataStore.containsKey(identifier)){
      chunkDataStore.remove(identifier);
    }
  }

  @Override
  public ListShardsResponse listShards(ListShardsRequest listShardsRequest) throws SnowballServiceException, SnowballClientException {
    // The trailing slash keeps volume v1 from matching shards of v10: v10/a does not start with
    // v1/, while v1/a does.
    String volPathPrefix = listShardsRequest.getVolumePath() + "/";
    // Shards come only from the streaming store, not from stored chunk data.
    List<ShardInfo> shards = streamingStore.listShards();
    List<ShardInfo> shardsForVolume = shards.stream().filter(shardInfo -> shardInfo.getInternalPath().startsWith(volPathPrefix))
      .collect(Collectors.toList());

    return ListShardsResponse.builder().shardInfoList(shardsForVolume).build();
  }

  @Value
  private static class ChunkIdentifier {
    private String bucketId;
    private String s3Key;
    private int chunkIndex;

    @ConstructorProperties({"bucketId", "s3Key", "chunkIndex"})
    public ChunkIdentifier(String bucketId, String s3Key, int chunkIndex) {
      this.bucketId = bucketId;
      this.s3Key = s3Key;
      this.chunkIndex = chunkIndex;
    }
  }

  public String getDeviceName() {
    return deviceName;
  }
}
