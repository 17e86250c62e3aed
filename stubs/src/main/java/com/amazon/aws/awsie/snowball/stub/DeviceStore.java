/*
 * Stand-in of the device (no device exists on this machine): its store of buckets, folders and
 * objects, answering the protocol requests of the device protocol clients from what it holds. Object metadata,
 * chunk keys, chunk metadata and transfer state are kept in memory; chunk data in files under
 * the data folder.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode;
import com.amazon.aws.awsie.snowball.pb.Snowball.ObjectType;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request;
import com.amazon.aws.awsie.snowball.pb.Snowball.Response;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import lombok.extern.log4j.Log4j;
import org.apache.commons.io.FileUtils;

@Log4j
public class DeviceStore {

    /** Objects per streamed LIST_CHILDREN reply. */
    static final int LIST_BATCH = 100;

    /** Disk space the store leaves free; a chunk that would eat into it is refused with DISK_FULL. */
    static final long RESERVED_DISK_BYTES = 256L * 1024 * 1024;

    private final Map<String, Entry> buckets = new LinkedHashMap<>();
    private final Path dataDir;
    private final Collection<ServerFeatures> features;
    private final String snowballId;
    private final String serverVersion;
    private final String serverBuild;
    private long usedSpace;
    private long nextFileId;
    /** Answers the object-store requests; its data lives under the data folder too. */
    final ObjectStoreRequests objectStore;
    private ClusterRequests cluster;

    /** A bucket root, folder or file, holding what the client stored for it. */
    private static final class Entry {
        final Entry parent;
        final Snowball.SBObject.Builder object;
        final TreeMap<String, Entry> children = new TreeMap<>();
        Path chunkDir;
        final TreeMap<Integer, Integer> chunkSizes = new TreeMap<>();
        final Map<Integer, ByteString> chunkChecksums = new HashMap<>();
        final TreeMap<Integer, ByteString> chunkKeys = new TreeMap<>();

        Entry(Entry parent, Snowball.SBObject.Builder object) {
            this.parent = parent;
            this.object = object;
        }

        boolean isFile() {
            return object.getType() == ObjectType.FILE;
        }
    }

    /** A reply with success=false. */
    static final class DeviceError extends Exception {
        final ErrorCode code;
        Snowball.SBObject object;

        DeviceError(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    public DeviceStore(Path dataDir, Collection<String> bucketIds, Collection<ServerFeatures> features,
                       String snowballId, String serverVersion, String serverBuild) throws IOException {
        // Metadata lives only in memory, so chunk files of an earlier run are orphans.
        FileUtils.deleteDirectory(dataDir.toFile());
        Files.createDirectories(dataDir);
        this.dataDir = dataDir;
        this.features = features;
        this.snowballId = snowballId;
        this.serverVersion = serverVersion;
        this.serverBuild = serverBuild;
        this.objectStore = new ObjectStoreRequests(dataDir.resolve("objects"));
        for (String bucketId : bucketIds) {
            buckets.put(bucketId, new Entry(null, Snowball.SBObject.newBuilder().setType(ObjectType.DIRECTORY)
                    .setFilename("").setIdTag(bucketId).setLastModifiedDate(System.currentTimeMillis())));
        }
    }

    /** Makes this device a cluster node answering the cluster requests. */
    public void setClusterRequests(ClusterRequests cluster) {
        this.cluster = cluster;
    }

    /** Answers one request; a streamed LIST_CHILDREN gives several replies to {@code out}. */
    public void handle(Request req, Consumer<Response> out) {
        Response.Builder res = Response.newBuilder().setSerial(req.getSerial()).setSuccess(true);
        try {
            switch (req.getRequestType()) {
                case HANDSHAKE:
                    res.setHandshake(handshake());
                    break;
                case GET_OBJECT_INFO:
                    res.addObjects(getObjectInfo(req.getGetObjectInfo()));
                    break;
                case LIST_CHILDREN:
                    List<Snowball.SBObject> children = listChildren(req.getListChildren());
                    for (int i = LIST_BATCH; i < children.size(); i += LIST_BATCH) {
                        out.accept(res.clone().setHasMore(true).addAllObjects(children.subList(i - LIST_BATCH, i)).build());
                    }
                    int last = children.isEmpty() ? 0 : (children.size() - 1) / LIST_BATCH * LIST_BATCH;
                    res.setHasMore(false).addAllObjects(children.subList(last, children.size()));
                    break;
                case CREATE_OBJECT:
                    createObject(req.getCreateObject());
                    break;
                case UPDATE_OBJECT:
                    updateObject(req.getUpdateObject());
                    break;
                case DELETE_OBJECT:
                    deleteObject(req.getDeleteObject());
                    break;
                case SET_CHUNK_KEY:
                    setChunkKey(req.getSetChunkKey());
                    break;
                case GET_CHUNK_KEYS:
                    res.addAllChunkKeys(getChunkKeys(req.getGetChunkKeys()));
                    break;
                case GET_CHUNK_INFO:
                    res.setChunkMetadata(getChunkInfo(req.getGetChunkInfo()));
                    break;
                case WRITE_CHUNK:
                    writeChunk(req.getWriteChunk());
                    break;
                case READ_CHUNK:
                    byte[] data = readChunk(req.getReadChunk());
                    res.setChunkData(ByteString.copyFrom(data)).setCRC(crc32(data));
                    break;
                default:
                    if (objectStore.answer(req, res)) {
                        break;
                    }
                    if (cluster != null && ClusterRequests.answers(req.getRequestType())) {
                        cluster.answer(req, res);
                        break;
                    }
                    throw new DeviceError(ErrorCode.INTERNAL_ERROR,
                            req.getRequestType() + " is not supported by the device stand-in");
            }
        } catch (DeviceError e) {
            res = Response.newBuilder().setSerial(req.getSerial()).setSuccess(false)
                    .setErrorCode(e.code).setErrorMessage(e.getMessage());
            if (e.object != null) {
                res.addObjects(e.object);
            }
        } catch (IOException | RuntimeException e) {
            log.error("Failed to answer " + req.getRequestType(), e);
            res = Response.newBuilder().setSerial(req.getSerial()).setSuccess(false)
                    .setErrorCode(ErrorCode.INTERNAL_ERROR).setErrorMessage(String.valueOf(e.getMessage()));
        }
        out.accept(res.build());
    }

    private synchronized Snowball.Handshake handshake() throws IOException {
        Snowball.Handshake.Builder hs = Snowball.Handshake.newBuilder().setSnowballId(snowballId)
                .setServerVersion(serverVersion).setServerBuild(serverBuild)
                .setTotalSpace(usedSpace + freeSpace()).setUsedSpace(usedSpace);
        features.forEach(f -> hs.addServerSupportedFeatures(f.name()));
        objectStore.addMetricsKeys(hs);
        return hs.build();
    }

    private long freeSpace() throws IOException {
        return Math.max(0L, Files.getFileStore(dataDir).getUsableSpace() - RESERVED_DISK_BYTES);
    }

    private synchronized Snowball.SBObject getObjectInfo(Request.GetObjectInfo r) throws DeviceError {
        return describe(find(r.getBucketId(), r.getPath()));
    }

    private synchronized List<Snowball.SBObject> listChildren(Request.ListChildren r) throws DeviceError {
        Entry dir = find(r.getBucketId(), r.getParentPath());
        if (dir.isFile()) {
            throw new DeviceError(ErrorCode.INVALID_OBJECT_TYPE, "Not a folder: " + r.getParentPath());
        }
        List<Snowball.SBObject> children = new ArrayList<>();
        for (Entry child : dir.children.values()) {
            children.add(describe(child));
        }
        return children;
    }

    private synchronized void createObject(Request.CreateObject r) throws DeviceError {
        Entry parent = bucket(r.getBucketId());
        for (String name : segments(r.getParentPath())) {
            if (parent.isFile()) {
                throw new DeviceError(ErrorCode.INVALID_PATH, "A file is in the path: " + r.getParentPath());
            }
            Entry next = parent.children.get(name);
            if (next == null) {
                if (!features.contains(ServerFeatures.CREATE_PARENT_FOLDERS_AS_NEEDED)) {
                    throw new DeviceError(ErrorCode.OBJECT_NOT_FOUND, "No such folder: " + r.getParentPath());
                }
                next = new Entry(parent, Snowball.SBObject.newBuilder().setType(ObjectType.DIRECTORY).setFilename(name)
                        .setIdTag(UUID.randomUUID().toString()).setLastModifiedDate(System.currentTimeMillis()));
                parent.children.put(name, next);
            }
            parent = next;
        }
        String name = r.getNewObject().getFilename();
        if (parent.isFile() || name.isEmpty() || name.contains("/")) {
            throw new DeviceError(ErrorCode.INVALID_PATH, "Cannot create '" + name + "' in " + r.getParentPath());
        }
        Entry existing = parent.children.get(name);
        if (existing != null) {
            DeviceError e = new DeviceError(ErrorCode.OBJECT_ALREADY_EXISTS, "Object exists: " + r.getParentPath() + "/" + name);
            e.object = describe(existing);
            throw e;
        }
        Entry entry = new Entry(parent, r.getNewObject().toBuilder());
        if (entry.isFile()) {
            entry.chunkDir = dataDir.resolve(Long.toString(nextFileId++));
        }
        parent.children.put(name, entry);
    }

    private synchronized void updateObject(Request.UpdateObject r) throws DeviceError {
        // The client sends only the fields it changes (checksum, auth tag, size, object checksum).
        find(r.getBucketId(), r.getFilepath()).object.mergeFrom(r.getSbObject());
    }

    private synchronized void deleteObject(Request.DeleteObject r) throws DeviceError, IOException {
        Entry entry = find(r.getBucketId(), r.getFilepath());
        if (!entry.isFile() && !r.getRecursive()) {
            throw new DeviceError(ErrorCode.INVALID_OBJECT_TYPE, "A folder needs a recursive delete: " + r.getFilepath());
        }
        if (entry.parent == null) {
            // The bucket itself stays; it is emptied.
            for (Entry child : entry.children.values()) {
                release(child);
            }
            entry.children.clear();
        } else {
            release(entry);
            entry.parent.children.remove(entry.object.getFilename());
        }
    }

    /** Frees the chunk data held by an entry and everything below it. */
    private void release(Entry entry) throws IOException {
        for (Entry child : entry.children.values()) {
            release(child);
        }
        for (int size : entry.chunkSizes.values()) {
            usedSpace -= size;
        }
        entry.chunkSizes.clear();
        if (entry.chunkDir != null) {
            FileUtils.deleteDirectory(entry.chunkDir.toFile());
        }
    }

    private synchronized void setChunkKey(Request.SetChunkKey r) throws DeviceError {
        file(r.getBucketId(), r.getPath()).chunkKeys.put(r.getChunkKeyIndex(), r.getChunkKey());
    }

    private synchronized Collection<ByteString> getChunkKeys(Request.GetChunkKeys r) throws DeviceError {
        return new ArrayList<>(file(r.getBucketId(), r.getPath()).chunkKeys.values());
    }

    private synchronized Snowball.ChunkMetadata getChunkInfo(Request.GetChunkInfo r) throws DeviceError {
        Entry entry = file(r.getBucketId(), r.getPath());
        Snowball.ChunkMetadata chm = entry.object.getChunkMetadataMap().get(Long.parseLong(r.getChunkIndex()));
        if (chm == null) {
            throw new DeviceError(ErrorCode.CHUNK_NOT_FOUND, "No metadata for chunk " + r.getChunkIndex() + " of " + r.getPath());
        }
        return chm;
    }

    private void writeChunk(Request.WriteChunk r) throws DeviceError, IOException {
        if (r.hasCRC() && crc32(r.getChunkData().toByteArray()) != r.getCRC()) {
            throw new DeviceError(ErrorCode.CRC_MISMATCH, "CRC32 differs for chunk " + r.getChunkIndex() + " of " + r.getFilepath());
        }
        synchronized (this) {
            Entry entry = file(r.getBucketId(), r.getFilepath());
            int index = r.getChunkIndex();
            int size = r.getChunkData().size();
            int previous = entry.chunkSizes.getOrDefault(index, 0);
            if (size - previous > freeSpace()) {
                throw new DeviceError(ErrorCode.DISK_FULL, "No space left for chunk " + index + " of " + r.getFilepath());
            }
            Files.createDirectories(entry.chunkDir);
            Files.write(entry.chunkDir.resolve(Integer.toString(index)), r.getChunkData().toByteArray());
            usedSpace += size - previous;
            entry.chunkSizes.put(index, size);
            if (r.hasChecksum()) {
                entry.chunkChecksums.put(index, r.getChecksum());
            } else {
                entry.chunkChecksums.remove(index);
            }
            if (r.hasNewSize()) {
                entry.object.setSizeInBytes(r.getNewSize()).setAuthTag(r.getNewAuthTag());
            }
            if (r.hasChunkMetadata()) {
                entry.object.putChunkMetadata(index, r.getChunkMetadata());
            }
        }
    }

    private synchronized byte[] readChunk(Request.ReadChunk r) throws DeviceError, IOException {
        Entry entry = file(r.getBucketId(), r.getFilepath());
        if (!entry.chunkSizes.containsKey(r.getChunkIndex())) {
            throw new DeviceError(ErrorCode.CHUNK_NOT_FOUND, "No chunk " + r.getChunkIndex() + " of " + r.getFilepath());
        }
        return Files.readAllBytes(entry.chunkDir.resolve(Integer.toString(r.getChunkIndex())));
    }

    /** Everything stored for an object, and for a file what has arrived of it. */
    private static Snowball.SBObject describe(Entry entry) {
        Snowball.SBObject.Builder o = entry.object.clone();
        if (entry.isFile()) {
            BitSet received = new BitSet();
            entry.chunkSizes.keySet().forEach(received::set);
            int contiguous = received.nextClearBit(0);
            Snowball.ObjectTransferState.Builder state = o.getTransferStateBuilder()
                    .setTotalNumContiguousReceivedChunks(contiguous)
                    .setRemainingChunksBitMask(ByteString.copyFrom(
                            received.get(contiguous, Math.max(contiguous, received.length())).toByteArray()));
            ByteString checksum = entry.chunkChecksums.get(contiguous - 1);
            if (checksum != null) {
                state.setLastContiguousChunkChecksum(checksum);
            }
        }
        return o.build();
    }

    private Entry bucket(String bucketId) throws DeviceError {
        Entry root = buckets.get(bucketId);
        if (root == null) {
            throw new DeviceError(ErrorCode.OBJECT_NOT_FOUND, "No such bucket: " + bucketId);
        }
        return root;
    }

    /** The entry at a path ("" is the bucket root). */
    private Entry find(String bucketId, String path) throws DeviceError {
        Entry entry = bucket(bucketId);
        for (String name : segments(path)) {
            if (entry.isFile()) {
                throw new DeviceError(ErrorCode.INVALID_PATH, "A file is in the path: " + path);
            }
            entry = entry.children.get(name);
            if (entry == null) {
                throw new DeviceError(ErrorCode.OBJECT_NOT_FOUND, "No such object: " + bucketId + "/" + path);
            }
        }
        return entry;
    }

    private Entry file(String bucketId, String path) throws DeviceError {
        Entry entry = find(bucketId, path);
        if (!entry.isFile()) {
            throw new DeviceError(ErrorCode.INVALID_OBJECT_TYPE, "Not a file: " + path);
        }
        return entry;
    }

    private static List<String> segments(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("/")) {
            if (!name.isEmpty()) {
                names.add(name);
            }
        }
        return names;
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }
}
