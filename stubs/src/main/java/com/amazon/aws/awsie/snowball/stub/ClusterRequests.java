/*
 * Stand-in of the device (no device exists on this machine): a cluster node's answers to the
 * cluster requests of the SDK's erasure-coded cluster. Volume records live in a table the nodes of one
 * stand-in cluster share (the cluster's database); the node's volumelets in memory; its shards are
 * the files the data requests stored under the volume's folder ("v<ID>/...") in the data folder.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.pb.Snowball.ErrorCode;
import com.amazon.aws.awsie.snowball.pb.Snowball.Request;
import com.amazon.aws.awsie.snowball.pb.Snowball.Response;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FileUtils;

public class ClusterRequests {

    /** Shards per LIST_SHARDS page. */
    static final int SHARD_PAGE = 100;

    private final String nodeId;
    private final Path dataDir;
    private final Map<Long, Snowball.Volume> volumes;
    /** Volumelets of this node by volume id, then by volumelet uid. */
    private final Map<Long, Map<Long, Snowball.Volumelet>> volumelets = new HashMap<>();
    private long nextSerial = 1;

    /**
     * @param volumes the volume table, shared by the nodes of one cluster
     */
    public ClusterRequests(String nodeId, Path dataDir, Map<Long, Snowball.Volume> volumes) {
        this.nodeId = nodeId;
        this.dataDir = dataDir;
        this.volumes = volumes;
    }

    public static boolean answers(Snowball.RequestType type) {
        switch (type) {
            case SAVE_VOLUME_METADATA:
            case GET_ALL_VOLUMES_METADATA:
            case CREATE_VOLUMELET:
            case GET_VOLUMELET:
            case DELETE_VOLUMELET:
            case LIST_SHARDS:
                return true;
            default:
                return false;
        }
    }

    void answer(Request req, Response.Builder res) throws DeviceStore.DeviceError, IOException {
        switch (req.getRequestType()) {
            case SAVE_VOLUME_METADATA:
                saveVolume(req.getSaveVolume().getVolume());
                break;
            case GET_ALL_VOLUMES_METADATA:
                synchronized (volumes) {
                    res.addAllVolumes(new TreeMap<>(volumes).values());
                }
                break;
            case CREATE_VOLUMELET:
                Snowball.StorageLocation location = req.getCreateVolumelet().getStorageLocation();
                res.addVolumes(Snowball.Volume.newBuilder().setVolumeId(location.getVolumeId())
                        .addVolumelets(createVolumelet(location.getVolumeId(), location.getVolumeletInfo())));
                break;
            case GET_VOLUMELET:
                Request.GetVolumelet get = req.getGetVolumelet();
                res.addVolumes(Snowball.Volume.newBuilder().setVolumeId(get.getVolumeId())
                        .addVolumelets(volumelet(get.getVolumeId(), get.getVolumeletId())));
                break;
            case DELETE_VOLUMELET:
                deleteVolumelet(req.getDeleteVolumelet().getVolumeId(), req.getDeleteVolumelet().getVolumeletId());
                break;
            case LIST_SHARDS:
                res.setListShardsResponse(listShards(req.getListShards()));
                break;
            default:
                throw new DeviceStore.DeviceError(ErrorCode.INTERNAL_ERROR, req.getRequestType() + " is no cluster request");
        }
    }

    /** Stores the volume if the stored copy has the version it names (none stored: 0), one version up. */
    private void saveVolume(Snowball.Volume volume) throws DeviceStore.DeviceError {
        synchronized (volumes) {
            Snowball.Volume stored = volumes.get(volume.getVolumeId());
            long version = stored == null ? 0L : stored.getVersion();
            if (volume.getVersion() != version) {
                throw new DeviceStore.DeviceError(ErrorCode.CONDITIONAL_UPDATE_FAILED, "Volume " + volume.getVolumeId()
                        + " is at version " + version + ", not " + volume.getVersion());
            }
            volumes.put(volume.getVolumeId(), volume.toBuilder().setVersion(version + 1).build());
        }
    }

    private synchronized Snowball.Volumelet createVolumelet(long volumeId, Snowball.Volumelet info) throws IOException {
        Map<Long, Snowball.Volumelet> ofVolume = volumelets.computeIfAbsent(volumeId, id -> new HashMap<>());
        Snowball.Volumelet existing = ofVolume.get(info.getVolumeletUid());
        if (existing != null) {
            return existing;
        }
        Snowball.Volumelet created = info.toBuilder().setNode(nodeId).setVolumeletSerial(nextSerial++).build();
        ofVolume.put(created.getVolumeletUid(), created);
        Files.createDirectories(dataDir.resolve(volumePath(volumeId)));
        return created;
    }

    private synchronized Snowball.Volumelet volumelet(long volumeId, long uid) throws DeviceStore.DeviceError {
        Snowball.Volumelet volumelet = volumelets.getOrDefault(volumeId, new HashMap<>()).get(uid);
        if (volumelet == null) {
            throw new DeviceStore.DeviceError(ErrorCode.OBJECT_NOT_FOUND, "No volumelet " + uid + " of volume " + volumeId);
        }
        return volumelet;
    }

    /** Drops the volumelet and the shards this node keeps for its volume. */
    private synchronized void deleteVolumelet(long volumeId, long uid) throws DeviceStore.DeviceError, IOException {
        volumelet(volumeId, uid);
        volumelets.get(volumeId).remove(uid);
        FileUtils.deleteDirectory(dataDir.resolve(volumePath(volumeId)).toFile());
    }

    /** The shards under the volume path, in path order, a page after the path named by the token. */
    private Snowball.ListShardsResponse listShards(Request.ListShards r) throws IOException {
        Snowball.ListShardsResponse.Builder page = Snowball.ListShardsResponse.newBuilder();
        Path volumeDir = dataDir.resolve(r.getVolumePath());
        if (!Files.isDirectory(volumeDir)) {
            return page.build();
        }
        List<Path> shards;
        try (Stream<Path> files = Files.walk(volumeDir)) {
            shards = files.filter(Files::isRegularFile)
                    .filter(p -> r.getNextToken().isEmpty() || internalPath(p).compareTo(r.getNextToken()) > 0)
                    .sorted((a, b) -> internalPath(a).compareTo(internalPath(b)))
                    .collect(Collectors.toList());
        }
        for (Path shard : shards.subList(0, Math.min(SHARD_PAGE, shards.size()))) {
            page.addShardInfo(Snowball.ShardInfo.newBuilder().setInternalPath(internalPath(shard))
                    .setSizeInBytes(Files.size(shard)).setLastModifiedDate(Files.getLastModifiedTime(shard).toMillis()));
        }
        if (shards.size() > SHARD_PAGE) {
            page.setNextToken(internalPath(shards.get(SHARD_PAGE - 1)));
        }
        return page.build();
    }

    private String internalPath(Path file) {
        return dataDir.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
    }

    static String volumePath(long volumeId) {
        return "v" + volumeId;
    }
}
