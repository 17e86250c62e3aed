package com.amazon.aws.awsie.snowballsdk.testing;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.CreateObjectRequest;
import com.amazon.aws.awsie.snowball.model.CreateObjectResult;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkKeysResult;
import com.amazon.aws.awsie.snowball.model.GetChunkRequest;
import com.amazon.aws.awsie.snowball.model.GetChunkResult;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataRequest;
import com.amazon.aws.awsie.snowball.model.GetObjectMetadataResult;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListBucketObjectRequest;
import com.amazon.aws.awsie.snowball.model.ListBucketObjectResult;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsRequest;
import com.amazon.aws.awsie.snowball.model.ListChildObjectsResult;
import com.amazon.aws.awsie.snowball.model.PutChunkRequest;
import com.amazon.aws.awsie.snowball.model.SetChunkKeyRequest;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballChannel;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.retrier.RequestRetrierConfig;
import com.amazon.aws.awsie.snowball.retrier.RetryType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

/**
 * Pseudo client implementation that doesn't require actually connecting to server, for testing only.
 */
public class PseudoSnowballClient extends SnowballClientNetty {

    /**
     * Constant-retry config handed to the superclass constructor; it is the only non-null,
     * non-zero argument passed there.
     */
    public static final RequestRetrierConfig REQUEST_RETRIER_CONFIG = new RequestRetrierConfig(RetryType.CONSTANT);
    /**
     * Keyed by getObjectId, so each value's bucketId and s3Key match its key. A concurrent map
     * lets methods remove or add entries while iterating it.
     */
    private ConcurrentHashMap<String, StorageObjectDescription> objectIdObjectMetadataMap = new ConcurrentHashMap<>();
    /**
     * Per-object list where list position equals key index; positions never set stay null.
     */
    private ConcurrentHashMap<String, List<byte[]>> objectIdChunkKeysMap = new ConcurrentHashMap<>();

    public PseudoSnowballClient() throws SnowballServiceException, SnowballClientException {
        super(null, null, REQUEST_RETRIER_CONFIG,
                null, 0);
    }

    @Override
    public String getSnowballId() {
        // Derived from the identity hash, so it stays stable for one instance's lifetime; a hash
        // of 255 gives "pseudo-snowball-ff".
        return String.format("pseudo-snowball-%x", System.identityHashCode(this));
    }

    @Override
    public SnowballChannel acquireChannel() throws SnowballClientException {
        // No channel exists; putChunkData and getChunk never use their channel argument.
        return null;
    }

    /**
     * Scans every entry instead of building the key, and removes each match. Chunk keys and
     * entries under a folder's path are left in place.
     */
    private void deleteObject(String s3Key, String bucketId) {
        for (Map.Entry<String, StorageObjectDescription> e : objectIdObjectMetadataMap.entrySet()) {
            if (e.getValue().getBucketId().equals(bucketId) &&
                    e.getValue().getS3Key().equals(s3Key)) {
                objectIdObjectMetadataMap.remove(e.getKey());
            }
        }
    }

    @Override
    public void deleteObject(DeleteFileRequest req) {
        deleteObject(req.getS3Key(), req.getBucketId());
    }

    @Override
    public void updateObject(UpdateObjectRequest req) {
        // Precondition: the object was created earlier, because the lookup result is used without
        // a null check.
        StorageObjectDescription storageObjectDescription = objectIdObjectMetadataMap.get(req.getBucketId() + "/" + req.getS3Key());
        // Each field changes only when the request supplies it; a null leaves the stored value as
        // it was.
        if (req.getNewAuthTag() != null) {
            storageObjectDescription.setAuthTag(req.getNewAuthTag());
        }
        if (req.getCheckSum() != null) {
            storageObjectDescription.setChecksum(req.getCheckSum());
        }

        if (req.getObjectChecksum() != null) {
            storageObjectDescription.withObjectChecksum(req.getObjectChecksum());
        }
    }

    /**
     * For "a/b/c" this adds folder entries "a" and "a/b" but not "a/b/c" itself. A key without "/"
     * adds nothing, and putIfAbsent keeps any entry that already exists.
     */
    private void createParentDirIfNecessary(String bucketId, String objectPathStr) {
        // assume fs always use "/" as delimiter
        int index = objectPathStr.indexOf("/");
        while (index != -1) {
            String parentFolder = objectPathStr.substring(0, index);
            String id = getObjectId(bucketId, parentFolder);
            objectIdObjectMetadataMap.putIfAbsent(id, new StorageObjectDescription()
                    .withBucketId(bucketId)
                    .withS3Key(parentFolder)
                    .withIsFolder(true));
            index = objectPathStr.indexOf("/", index + 1);
        }
    }

    /**
     * put replaces any existing description at the same id, and the new one starts with an empty
     * chunk-metadata map.
     */
    private CreateObjectResult createObject(CreateObjectRequest req, Boolean isFolder) {
        createParentDirIfNecessary(req.getBucketId(), req.getS3key());

        String id = getObjectId(req.getBucketId(), req.getS3key());

        objectIdObjectMetadataMap.put(
                id, new StorageObjectDescription()
                        .withIdTag(req.getIdTag())
                        .withBucketId(req.getBucketId())
                        .withAuthTag(req.getAuthTag())
                        .withAuthTagData(req.getAuthTagData())
                        .withBucketKeyId(req.getBucketKeyId())
                        .withEncryptedObjectKey(req.getEncryptedObjectKey())
                        .withS3Key(req.getS3key())
                        .withIsFolder(isFolder)
                        .withSizeInBytes(req.getSizeInBytes())
                        .withChunkMetadataMap(new HashMap<>())
                        .withStorageClass(req.getStorageClass())
                        .withUserDefinedMetadataSerialized(req.getUserDefinedMetadataSerialized())
                        .withLastModifiedDate(req.getLastModifiedDate())
        );

        // Creating an object again also discards any chunk keys stored for it.
        objectIdChunkKeysMap.put(id, new ArrayList<>());

        return new CreateObjectResult().withId(id);
    }

    /**
     * Plain concatenation: bucket "b" and key "x/y" give "b/x/y".
     */
    private static String getObjectId(String bucketId, String s3Key) {
        return bucketId + "/" + s3Key;
    }

    @Override
    public void createFile(CreateObjectRequest req) throws SnowballServiceException {
        createObject(req, false);
    }

    @Override
    public void createFolder(CreateObjectRequest req) throws SnowballServiceException {
        createObject(req, true);
    }

    @Override
    public GetObjectMetadataResult getObjectMetadata(GetObjectMetadataRequest req) throws SnowballServiceException {
        GetObjectMetadataResult result = null;
        // Only a completely empty store is seeded with an object matching the request, so a fresh
        // client's first lookup succeeds. Once anything is stored, unknown keys fall through to
        // OBJECT_NOT_FOUND.
        if (objectIdObjectMetadataMap.entrySet().isEmpty()) {
            createObject(new CreateObjectRequest()
                    .withBucketId(req.getBucketId())
                    .withS3key(req.getS3Key())
                    .withBucketKeyId("test")
                    .withIdTag("test"), false);
        }

        // Linear scan comparing fields rather than a keyed lookup; if several entries match, the
        // last one visited wins.
        for (Map.Entry<String, StorageObjectDescription> e : objectIdObjectMetadataMap.entrySet()) {
            if (e.getValue().getS3Key().equals(req.getS3Key()) &&
                e.getValue().getBucketId().equals(req.getBucketId())) {
                result = new GetObjectMetadataResult().withObjectDescription(e.getValue());
            }
        }
        if (result == null) {
            throw new SnowballServiceException().withErrorCode(Snowball.ErrorCode.OBJECT_NOT_FOUND);
        }
        return result;
    }

    @Override
    public ListChildObjectsResult listChildObjects(ListChildObjectsRequest listChildObjectsRequest) {
        // Always empty whatever is stored; streamChildObjects is the method that walks the map.
        return new ListChildObjectsResult().withObjectDescriptions(new ArrayList<>());
    }

    public ListBucketObjectResult listBucketObject(ListBucketObjectRequest listBucketObjectRequest) {
        return new ListBucketObjectResult();
    }

    @Override
    public void streamChildObjects(
            ListChildObjectsRequest req,
            BiConsumer<StorageObjectDescription, SnowballStreamContext> consumer)
            throws SnowballServiceException, SnowballClientException {

        // handle the case when the file is a regular file instead of a folder
        StorageObjectDescription exactMatchCheck = objectIdObjectMetadataMap.getOrDefault(req.getBucketId() + "/" + req.getS3Key(), null);
        // One context is shared by every consumer call, and it is checked after each call, so a
        // failure stops delivery at that child.
        SnowballStreamContext snowballStreamContext = new SnowballStreamContext();
        
        // A regular file is delivered as its own single child; folders and missing paths fall
        // through to the scan.
        if (exactMatchCheck != null && !exactMatchCheck.getIsFolder()) {
            consumer.accept(exactMatchCheck, snowballStreamContext);
            handleException(snowballStreamContext);
            return;
        }

        List<StorageObjectDescription> childList = new LinkedList<>();
        for (Map.Entry<String, StorageObjectDescription> e : objectIdObjectMetadataMap.entrySet()) {
            String bucketId = e.getValue().getBucketId();
            String s3Key = e.getValue().getS3Key();
            // An empty key means the bucket root, whose direct children are keys with no "/".
            if (req.getS3Key() != null && req.getS3Key().isEmpty()) {
                if (bucketId.equals(req.getBucketId()) && !s3Key.contains("/")) {
                    childList.add(e.getValue());
                }
            } else {
                // For request key "a": "a/b" matches, "a/b/c" is skipped because the remainder
                // "b/c" contains "/", and "ab" is skipped for lacking the "a/" prefix.
                if (bucketId.equals(req.getBucketId()) &&
                        s3Key.startsWith(req.getS3Key() + "/") &&
                        !s3Key.substring(req.getS3Key().length() + 1).contains("/")) {
                    childList.add(e.getValue());
                }
            }
        }
        // children are delivered in no particular order
        Collections.shuffle(childList);
        // handleException throws on the first failure, so later children are not delivered.
        for (StorageObjectDescription sod : childList) {
            consumer.accept(sod, snowballStreamContext);
            handleException(snowballStreamContext);
        }
    }
    /**
     * An unchecked exception is rethrown unchanged and a checked one is wrapped; with no exception
     * recorded, nothing happens.
     */
    private void handleException(SnowballStreamContext snowballStreamContext) throws SnowballClientException {
        if (snowballStreamContext.getException() instanceof RuntimeException) {
            throw (RuntimeException) snowballStreamContext.getException();
        } else if (snowballStreamContext.getException() != null) {
            throw new SnowballClientException(snowballStreamContext.getException());
        }

    }
    /**
     * Chunks for unknown objects are dropped silently. The index is widened to long to match the
     * map's key type, and a repeated index overwrites the earlier metadata.
     */
    private void updateChunkMetadata(PutChunkRequest req) {
        String objectId = getObjectId(req.getBucketId(), req.getS3Key());
        if (!objectIdObjectMetadataMap.containsKey(objectId)) {
            return;
        }
        objectIdObjectMetadataMap.get(objectId).getChunkMetadataMap().put((long) req.getChunkIndex(), req.getChunkMetadata());
    }

    @Override
    public void putChunkData(PutChunkRequest req, SnowballChannel ch) throws SnowballServiceException {
        updateChunkMetadata(req);
        try {
            // Metadata is recorded before the simulated delay, so it is stored even if the sleep
            // is interrupted.
            SendRequestToNowhere.send(req);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GetChunkResult getChunk(GetChunkRequest getChunkRequest, SnowballChannel ch) throws SnowballServiceException, SnowballClientException {
        // Always an empty result; no chunk data is kept.
        return new GetChunkResult();
    }

    @Override
    public void setChunkKey(SetChunkKeyRequest req) {
        // This map's key comes from Paths resolution rather than getObjectId; putIfAbsent keeps an
        // existing list, and the get that follows always finds one.
        objectIdChunkKeysMap.putIfAbsent(getStorageObjectId(req.getBucketId(), req.getS3Key()), new ArrayList<>());
        List<byte[]> keys = objectIdChunkKeysMap.get(getStorageObjectId(req.getBucketId(), req.getS3Key()));
        int index = req.getKeyIndex();
        // The key string is stored as its UTF-8 bytes.
        byte[] keyBytes = req.getKey().getBytes(StandardCharsets.UTF_8);
        // An index past the end pads the list with nulls first. With 2 keys, index 5 is stored at position 5.
        while (index >= keys.size()) {
            keys.add(null);
        }
        keys.set(index, keyBytes);
    }

    @Override
    public GetChunkKeysResult getChunkKeys(GetChunkKeysRequest req) {
        // Passes the stored list for that id, or null when no key was ever set for it.
        return new GetChunkKeysResult()
                .withBucketId(req.getBucketId())
                .withS3Key(req.getS3Key())
                .withEncryptedChunkKeys(objectIdChunkKeysMap.get(getStorageObjectId(req.getBucketId(), req.getS3Key())));
    }

    @Override
    public void disconnect() throws SnowballClientException {
    }

    @Override
    public HandshakeResult handShake() {
        // Fixed -1 values, since there is no storage to measure.
        long arbitraryEmptySpace = -1;
        long arbitraryTotalSpace = -1;
        return HandshakeResult.builder()
                .emptySpace(arbitraryEmptySpace)
                .totalSpace(arbitraryTotalSpace)
                .serverId(getSnowballId())
                .build();
    }

    /**
     * Resolves the key against the bucket with the platform separator; on "/" systems bucket "b"
     * and key "x/y" give "b/x/y".
     */
    private String getStorageObjectId(String bucketId, String s3Key) {
        return Paths.get(bucketId).resolve(s3Key).toString();
    }

    @Override
    public ChunkMetadata getChunkMetadata(String bucketId, String key, int chunkIndex) throws SnowballServiceException, SnowballClientException {
        // Precondition: the object exists. A chunk index never put returns null.
        StorageObjectDescription sod = objectIdObjectMetadataMap.get(getObjectId(bucketId, key));
        return sod.getChunkMetadataMap().get((long) chunkIndex);
    }

    /**
     * Public but not an override, so tests can drop one chunk's metadata directly; the object must
     * exist.
     */
    public void deleteChunk(String bucketId, String key, int chunkIndex) {
        String objId = getObjectId(bucketId, key);
        objectIdObjectMetadataMap.get(objId).getChunkMetadataMap().remove((long) chunkIndex);
    }
}
