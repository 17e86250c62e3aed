/*
 * Stand-in of the device (no device exists on this machine): its object store, answering the
 * object-store requests of SnowballClientNetty (uploads, parts, object versions, listings,
 * the delete queue and stored data) from what it holds. Metadata is kept in memory; data in files
 * under the data folder. Files and uploads are also written to the persistence stand-in's records
 * (InMemoryMetadataDatabase at 127.0.0.1, keyspace "snowball"), which the SDK's persistence client
 * reads in the same JVM.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode;
import com.amazon.aws.awsie.snowball.pb.Snowball.ObjectMetadataFull;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request;
import com.amazon.aws.awsie.snowball.pb.Snowball.Response;
import com.aws.snowball.persistence.metadatastorage.InMemoryMetadataDatabase;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.aws.snowball.persistence.pojo.PartMetadata;
import com.aws.snowball.persistence.pojo.SnowballFile;
import com.aws.snowball.persistence.pojo.Upload;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.extern.log4j.Log4j;
import org.apache.commons.io.FileUtils;

@Log4j
public class ObjectStoreRequests {

    /** Every part of a multipart upload but the last must hold at least this much (as in S3). */
    static final long MIN_PART_SIZE = 5L * 1024 * 1024;

    /** Entries per listing page when the request names no size. */
    static final int DEFAULT_PAGE = 1000;

    private final Path dataDir;
    private final InMemoryMetadataDatabase database =
            InMemoryMetadataDatabase.at(DeviceStandIn.ADDRESS, SnowballMetadataPersistenceClient.DEFAULT_KEYSPACE);
    private final Map<String, Snowball.UploadInfo> uploads = new HashMap<>();
    private final Map<String, TreeMap<Integer, Snowball.PartUploadInfo>> parts = new HashMap<>();
    /** Versions of each object by arn, oldest first. */
    private final TreeMap<String, List<ObjectMetadataFull>> objects = new TreeMap<>();
    /** Deleted versions whose data is still to be removed, by internal path. */
    private final Map<String, ObjectMetadataFull> deleting = new LinkedHashMap<>();

    /** A reply with success=false. */
    static final class Failure extends Exception {
        final ErrorCode code;

        Failure(ErrorCode code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** The CloudWatch keys the handshake reports (id, secret), or null for none. */
    private volatile String[] metricsKeys;

    public ObjectStoreRequests(Path dataDir) throws IOException {
        Files.createDirectories(dataDir);
        this.dataDir = dataDir;
    }

    public void setMetricsKeys(String accessKeyId, String secretKey) {
        metricsKeys = new String[] {accessKeyId, secretKey};
    }

    void addMetricsKeys(Snowball.Handshake.Builder hs) {
        String[] keys = metricsKeys;
        if (keys != null) {
            hs.setMetricsAccessKeyId(keys[0]).setMetricsSecretKey(keys[1]);
        }
    }

    /**
     * Answers an object-store request into {@code res}; false when the request is none of them.
     */
    public boolean answer(Request req, Response.Builder res) {
        try {
            switch (req.getRequestType()) {
                case INIT_UPLOAD:
                    initUpload(req.getInitUpload().getUploadInfo());
                    break;
                case UPLOAD_PART:
                    uploadPart(req.getUploadPart().getPart());
                    break;
                case COMPLETE_UPLOAD:
                    res.getCompleteUploadBuilder().setArn(completeUpload(req.getCompleteUpload()));
                    break;
                case ABORT_UPLOAD:
                    abortUpload(req.getAbortUpload().getUploadId());
                    break;
                case GET_UPLOAD_INFO:
                    res.setUploadInfo(upload(req.getGetUploadInfo().getUploadId()));
                    break;
                case GET_PART_UPLOAD_INFO:
                    Snowball.PartUploadInfo part = part(req.getGetPartUploadInfo());
                    if (part != null) {
                        res.setPartUploadInfo(part);
                    }
                    break;
                case GET_OBJECT_METADATA_FULL:
                    res.setObjectMetadataFull(latest(req.getGetObjectMetadataFull().getArn()));
                    break;
                case DELETE_OBJECT_METADATA:
                    removeVersion(req.getDeleteObjectMetadata().getArn(), req.getDeleteObjectMetadata().getVersion(), false);
                    break;
                case DELETE_OBJECT_CHUNKS:
                    removeVersion(req.getDeleteObjectChunks().getArn(), req.getDeleteObjectChunks().getVersion(), true);
                    break;
                case GET_DELETING_OBJECTS:
                    res.getGetDeletingObjectsResponseBuilder().addAllDeletedFile(deleting(req.getGetDeletingObjects().getCount()));
                    break;
                case FINISHED_DELETING_OBJECTS:
                    finishedDeleting(req.getFinishedDeletingObjects().getInternalPathList());
                    break;
                case GET_ALL_VERSIONS:
                    res.getGetAllVersionsResponseBuilder().addAllVersions(versions(req.getGetAllVersions().getArn()));
                    break;
                case LIST_OBJECTS_PARENT:
                    list(req.getListObjectParent().getArn(), req.getListObjectParent().getMarker(),
                            req.getListObjectParent().getMaxSize(), true, res);
                    break;
                case LIST_OBJECTS_PREFIX:
                    list(req.getListObjectPrefix().getArn(), req.getListObjectPrefix().getMarker(),
                            req.getListObjectPrefix().getMaxSize(), false, res);
                    break;
                case PUT_DATA:
                    Path target = dataFile(req.getPutData().getPath());
                    Files.createDirectories(target.getParent());
                    Files.write(target, req.getPutData().getData().toByteArray());
                    break;
                case GET_DATA:
                    res.setData(ByteString.copyFrom(Files.readAllBytes(existingDataFile(req.getGetData().getPath()))));
                    break;
                case DELETE_DATA:
                    deleteData(req.getDeleteData().getPath());
                    break;
                default:
                    return false;
            }
        } catch (Failure e) {
            res.clear().setSerial(req.getSerial()).setSuccess(false).setErrorCode(e.code).setErrorMessage(e.getMessage());
        } catch (IOException | RuntimeException e) {
            log.error("Failed to answer " + req.getRequestType(), e);
            res.clear().setSerial(req.getSerial()).setSuccess(false).setErrorCode(ErrorCode.INTERNAL_ERROR)
                    .setErrorMessage(String.valueOf(e.getMessage()));
        }
        return true;
    }

    private synchronized void initUpload(Snowball.UploadInfo info) throws Failure {
        if (uploads.containsKey(info.getUploadId())) {
            throw new Failure(ErrorCode.OBJECT_ALREADY_EXISTS, "Upload exists: " + info.getUploadId());
        }
        uploads.put(info.getUploadId(), info);
        parts.put(info.getUploadId(), new TreeMap<>());
        database.uploads().put(info.getUploadId(), new Upload(info.getUploadId(), info.getArn()));
    }

    private synchronized void uploadPart(Snowball.PartUploadInfo part) throws Failure {
        upload(part.getUploadId());
        parts.get(part.getUploadId()).put(part.getIndex(), part);
    }

    private synchronized String completeUpload(Request.CompleteUpload r) throws Failure {
        Snowball.UploadInfo info = upload(r.getUploadId());
        TreeMap<Integer, Snowball.PartUploadInfo> uploaded = parts.get(r.getUploadId());
        List<Snowball.PartUploadInfo> chosen = new ArrayList<>();
        if (r.getPartsCount() == 0) {
            chosen.addAll(uploaded.values());
        }
        for (Snowball.PartInfo p : r.getPartsList()) {
            Snowball.PartUploadInfo part = uploaded.get(p.getPartNumber() - 1);
            if (part == null) {
                throw new Failure(ErrorCode.CHUNK_NOT_FOUND, "No part " + p.getPartNumber() + " in upload " + r.getUploadId());
            }
            chosen.add(part);
        }
        if (chosen.isEmpty()) {
            throw new Failure(ErrorCode.CHUNK_NOT_FOUND, "No parts in upload " + r.getUploadId());
        }
        ObjectMetadataFull.Builder object = ObjectMetadataFull.newBuilder().setArn(info.getArn())
                .setVersion(UUID.randomUUID().toString()).setInternalPath(info.getInternalPath())
                .setChecksum(r.getChecksum()).setLastModified(System.currentTimeMillis())
                .setEncryptedObjectKey(info.getEncryptedObjectKey()).setBucketKeyId(info.getBucketKeyId())
                .putAllInternalMetadata(info.getInternalMetadataMap()).setNumberOfChunks(chosen.size());
        if (info.hasUserMetadata()) {
            object.setUserMetadata(info.getUserMetadata());
        }
        long offset = 0;
        List<PartMetadata> stored = new ArrayList<>();
        for (int i = 0; i < chosen.size(); i++) {
            Snowball.PartUploadInfo part = chosen.get(i);
            if (i < chosen.size() - 1 && part.getSizeInBytes() < MIN_PART_SIZE) {
                throw new Failure(ErrorCode.PART_SIZE_TOO_SMALL, "Part " + (part.getIndex() + 1) + " holds "
                        + part.getSizeInBytes() + " bytes, less than " + MIN_PART_SIZE);
            }
            Snowball.PartMetadataInfo.Builder p = object.addPartsBuilder().setOffset(offset)
                    .setEncryptionKey(part.getEncryptionKey());
            if (part.hasVolumeId()) {
                p.setVolumeId(part.getVolumeId()).setSubVolumeId(part.getSubVolumeId());
                stored.add(new PartMetadata(part.getVolumeId(), part.getSubVolumeId()));
            }
            offset += part.getSizeInBytes();
        }
        object.setSizeInBytes(offset);
        objects.computeIfAbsent(info.getArn(), arn -> new ArrayList<>()).add(object.build());
        uploads.remove(r.getUploadId());
        parts.remove(r.getUploadId());
        database.uploads().remove(r.getUploadId());
        database.files().put(info.getInternalPath(), new SnowballFile(info.getInternalPath(), info.getArn(),
                UUID.fromString(object.getVersion()), stored));
        return info.getArn();
    }

    /** The upload goes; the data of its parts is queued for the client's delete cleanup. */
    private synchronized void abortUpload(String uploadId) throws Failure {
        Snowball.UploadInfo info = upload(uploadId);
        ObjectMetadataFull.Builder leftover = ObjectMetadataFull.newBuilder().setArn(info.getArn())
                .setVersion(uploadId).setInternalPath(info.getInternalPath());
        for (Snowball.PartUploadInfo part : parts.get(uploadId).values()) {
            Snowball.PartMetadataInfo.Builder p = leftover.addPartsBuilder().setEncryptionKey(part.getEncryptionKey());
            if (part.hasVolumeId()) {
                p.setVolumeId(part.getVolumeId()).setSubVolumeId(part.getSubVolumeId());
            }
        }
        leftover.setNumberOfChunks(leftover.getPartsCount());
        deleting.put(info.getInternalPath(), leftover.build());
        uploads.remove(uploadId);
        parts.remove(uploadId);
        database.uploads().remove(uploadId);
    }

    private synchronized Snowball.UploadInfo upload(String uploadId) throws Failure {
        Snowball.UploadInfo info = uploads.get(uploadId);
        if (info == null) {
            throw new Failure(ErrorCode.OBJECT_NOT_FOUND, "No upload " + uploadId);
        }
        return info;
    }

    private synchronized Snowball.PartUploadInfo part(Request.GetPartUploadInfo r) throws Failure {
        upload(r.getUploadId());
        return parts.get(r.getUploadId()).get(r.getIndex());
    }

    private synchronized ObjectMetadataFull latest(String arn) throws Failure {
        List<ObjectMetadataFull> versions = objects.get(arn);
        if (versions == null) {
            throw new Failure(ErrorCode.OBJECT_NOT_FOUND, "No object " + arn);
        }
        return versions.get(versions.size() - 1);
    }

    private synchronized List<ObjectMetadataFull> versions(String arn) {
        return new ArrayList<>(objects.getOrDefault(arn, new ArrayList<>()));
    }

    /**
     * Removes one version (the latest when none is named). With {@code queueData} its data is
     * queued for the delete cleanup; otherwise the caller removes the data itself.
     */
    private synchronized void removeVersion(String arn, String version, boolean queueData) throws Failure {
        List<ObjectMetadataFull> versions = objects.get(arn);
        ObjectMetadataFull found = null;
        if (versions != null) {
            for (ObjectMetadataFull v : versions) {
                if (version.isEmpty() ? v == versions.get(versions.size() - 1) : v.getVersion().equals(version)) {
                    found = v;
                }
            }
        }
        if (found == null) {
            throw new Failure(ErrorCode.OBJECT_NOT_FOUND, "No object " + arn + (version.isEmpty() ? "" : " version " + version));
        }
        versions.remove(found);
        if (versions.isEmpty()) {
            objects.remove(arn);
        }
        if (queueData) {
            deleting.put(found.getInternalPath(), found);
        } else {
            database.files().remove(found.getInternalPath());
        }
    }

    private synchronized List<ObjectMetadataFull> deleting(int count) {
        return deleting.values().stream().limit(Math.max(count, 0)).collect(Collectors.toList());
    }

    private synchronized void finishedDeleting(List<String> internalPaths) {
        for (String path : internalPaths) {
            deleting.remove(path);
            database.files().remove(path);
        }
    }

    /**
     * One page of objects under the arn, after the marker, in key order: by parent (direct
     * children, deeper keys folded into common prefixes ending in '/') or by prefix (every object).
     * The next marker is set only when more entries follow.
     */
    private synchronized void list(String arn, String marker, int maxSize, boolean byParent, Response.Builder res) {
        String prefix = byParent && !arn.endsWith("/") ? arn + "/" : arn;
        TreeMap<String, ObjectMetadataFull> entries = new TreeMap<>();
        for (Map.Entry<String, List<ObjectMetadataFull>> e : objects.tailMap(prefix, true).entrySet()) {
            if (!e.getKey().startsWith(prefix)) {
                break;
            }
            int slash = e.getKey().indexOf('/', prefix.length());
            if (byParent && slash >= 0) {
                entries.put(e.getKey().substring(0, slash + 1), null);
            } else {
                entries.put(e.getKey(), e.getValue().get(e.getValue().size() - 1));
            }
        }
        int page = maxSize > 0 ? maxSize : DEFAULT_PAGE;
        Map<String, ObjectMetadataFull> after = marker.isEmpty() ? entries : entries.tailMap(marker, false);
        String last = null;
        for (Map.Entry<String, ObjectMetadataFull> e : after.entrySet()) {
            if (last != null && res.getCommonPrefixesCount() + res.getObjectMetadataCount() == page) {
                res.setNextMarker(last);
                break;
            }
            if (e.getValue() == null) {
                res.addCommonPrefixes(e.getKey());
            } else {
                res.addObjectMetadata(e.getValue());
            }
            last = e.getKey();
        }
    }

    /** The folder the data paths are resolved in. */
    Path dataDir() {
        return dataDir;
    }

    /** The file holding the data at a device path; no segment may leave the data folder. */
    Path dataFile(String path) throws Failure {
        Path file = dataDir.resolve(path).normalize();
        if (path.isEmpty() || !file.startsWith(dataDir) || file.equals(dataDir)) {
            throw new Failure(ErrorCode.INVALID_PATH, "Bad data path: " + path);
        }
        return file;
    }

    Path existingDataFile(String path) throws Failure {
        Path file = dataFile(path);
        if (!Files.isRegularFile(file)) {
            throw new Failure(ErrorCode.OBJECT_NOT_FOUND, "No data at " + path);
        }
        return file;
    }

    /** Removes the data at a path, and below it when it names a folder; nothing there is fine. */
    void deleteData(String path) throws Failure, IOException {
        FileUtils.deleteQuietly(dataFile(path).toFile());
    }
}
