/*
 * Repairs one erasure-coded path by reading it back from the nodes that hold healthy shards and
 * rewriting it onto the volume's remaining nodes. repair first skips items with too few healthy
 * nodes. It then splits the volume's nodes into healthy and unhealthy data stores and reads the
 * path twice: once to measure its size, then again to stream it into a writable channel built over
 * the unhealthy stores. Both channels share the injected executor and metrics client, and both
 * take the volume's read quorum as their erasure-code parameter. delete removes the path through
 * the distributed store, and checked failures from either operation surface as RuntimeException.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodeParameters;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodedDistributedDataStore;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodedReadableByteChannel;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodedWritableByteChannel;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.NonNull;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

@AllArgsConstructor
public class ErasureCodedDataRepairer implements DataRepairer
{

    private static final Logger log = Logger.getLogger(ErasureCodedDataRepairer.class);

    @NonNull private final ErasureCodedDistributedDataStore erasureCodedDistributedDataStore;
    @NonNull private final ExecutorService executorService;
    @NonNull private final MetricsClient metricsClient;

    @Override
    public void repair(RepairTaskWorkItem repairTaskWorkItem) throws RuntimeException
    {
        validateInput(repairTaskWorkItem);

        // If at most one node has a healthy shard for the path to repair and that
        // number is less than the read quorum, the path is treated as a dangling shard
        int healthyNodesCount = repairTaskWorkItem.nodesWithHealthyShards().size();

        // Example: with 1 healthy node and read quorum 2, or 0 healthy nodes and quorum 1, the
        // item is skipped; with 1 healthy node and quorum 1 it proceeds. With 2 or more healthy
        // nodes it always proceeds, whatever the quorum.
        if (healthyNodesCount <= 1 && healthyNodesCount < repairTaskWorkItem.volume().getReadQuorum())
        {
            log.warn("Path " + repairTaskWorkItem.pathToRepair() + " probably represents a dangling shard. Not attempting to repair");
            return;
        }

        Volume volume = repairTaskWorkItem.volume();

        String pathToRepair = repairTaskWorkItem.pathToRepair();

        Set<String> nodesWithHealthyShards = repairTaskWorkItem.nodesWithHealthyShards();

        Map<String, DataStoreWithStreaming> allDataStores = erasureCodedDistributedDataStore.getAllDataStores();

        // Healthy nodes with no entry in the store map are dropped silently, so this list can be
        // shorter than the healthy set.
        List<DataStoreWithStreaming> dataStoresWithHealthyShards = nodesWithHealthyShards.stream()
                .map(allDataStores::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Every volumelet node outside the healthy set counts as unhealthy, and collecting into a
        // set keeps a node once even if several volumelets sit on it.
        Set<String> nodesWithUnhealthyShards = volume.getVolumelets().stream()
                .map(Volume.Volumelet::getNode)
                .filter(node -> !nodesWithHealthyShards.contains(node))
                .collect(Collectors.toSet());

        List<DataStoreWithStreaming> dataStoresWithUnealthyShards = nodesWithUnhealthyShards.stream()
                .map(allDataStores::get)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());

        // Every failure, checked or not, is rewrapped with the path in the message and the
        // original kept as cause.
        try
        {
            repair(volume, dataStoresWithHealthyShards, dataStoresWithUnealthyShards, pathToRepair);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Exception occurred while repairing path " + pathToRepair + " : " + e.getMessage(), e);
        }
    }

    /**
     * Removes the whole path from the distributed store rather than only the unhealthy shards.
     */
    @Override
    public void delete(RepairTaskWorkItem repairTaskWorkItem)
    {
        try
        {
            erasureCodedDistributedDataStore.deleteData(repairTaskWorkItem.pathToRepair());
        }
        catch (SnowballServiceException | SnowballClientException e)
        {
            throw new RuntimeException("Exception occurred while deleting dangling shard for path " + repairTaskWorkItem.pathToRepair() + " : " + e.getMessage(), e);
        }
    }

    /**
     * One direct buffer of this size serves both the size-measuring pass and the copy pass of a
     * single repair call.
     */
    private static final int READ_WRITE_BUFFER_SIZE = 8192;


    /**
     * The size must be known before the writer exists, because the writable channel takes
     * sizeInBytes at build time. That is why the data is read fully once, then read again for the
     * copy.
     */
    private void repair(Volume volume, List<DataStoreWithStreaming> readDataStores, List<DataStoreWithStreaming> writeDataStores, String path)
            throws SnowballServiceException, SnowballClientException, IOException
    {
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(READ_WRITE_BUFFER_SIZE);

        long channelDataSize;

        try (ReadableByteChannel readableByteChannel = createReadableChannel(volume, readDataStores, path))
        {
            channelDataSize = ChannelUtils.getSizeOfChannel(readableByteChannel, byteBuffer);
            // Resets position and limit so the copy pass starts with an empty buffer instead of
            // whatever the size pass left in it.
            byteBuffer.clear();
        }

        // Need to create a new readableChannel as the previous one can't be rewound
        try (ReadableByteChannel copyReadableChannel = createReadableChannel(volume, readDataStores, path))
        {
            // Try-with-resources closes the writer before the second reader, so the writer
            // finishes while its source is still open.
            try (WritableByteChannel writableByteChannel = createWritableChannel(volume, writeDataStores, path, channelDataSize))
            {
                ChannelUtils.copyChannel(copyReadableChannel, writableByteChannel, byteBuffer);
            }
        }
    }

    /**
     * Pairs each volumelet with the data store of its node, keeping volumelet order.
     * Collectors.toMap throws IllegalStateException if two stores report the same node id.
     * Example: volumelets on nodes A, B, C with stores for B and C give two entries, for B and C.
     */
    private List<ErasureCodedDistributedDataStore.VolumeletDataStore> volumeletDataStoresForVolume(Volume volume, List<DataStoreWithStreaming> dataStores)
    {
        Map<String, DataStoreWithStreaming> dataStoreMap =
                dataStores.stream()
                        .collect(Collectors.toMap(SnowballDataStore::getNodeId, Function.identity()));

        return volume.getVolumelets().stream()
                .filter(v -> dataStoreMap.containsKey(v.getNode()))
                .map(v -> new ErasureCodedDistributedDataStore.VolumeletDataStore(volume.getVolumeId(), v, dataStoreMap.get(v.getNode())))
                .collect(Collectors.toList());
    }

    /**
     * Validate.notNull throws IllegalArgumentException with the given message. The work item is
     * checked before any of its parts are read.
     */
    private void validateInput(RepairTaskWorkItem repairTaskWorkItem)
    {
        Validate.notNull(repairTaskWorkItem,                                "repairTaskWorkItem is null");
        Validate.notNull(repairTaskWorkItem.volume(),                       "volume is null");
        Validate.notNull(repairTaskWorkItem.pathToRepair(),                 "pathToRepair is null");
        Validate.notNull(repairTaskWorkItem.nodesWithHealthyShards(),       "healthyNodes is null");
    }

    /**
     * The reader gets the healthy stores as a plain list; it is not keyed by shard as the writer
     * is.
     */
    private ErasureCodedReadableByteChannel createReadableChannel(Volume volume, List<DataStoreWithStreaming> dataStores, String path)
            throws SnowballServiceException, SnowballClientException
    {
        ErasureCodeParameters erasureCode = new ErasureCodeParameters(volume.getReadQuorum());
        return ErasureCodedReadableByteChannel.builder()
                .path(path)
                .dataStores(dataStores)
                .executor(executorService)
                .erasureCode(erasureCode)
                .metricsClient(metricsClient)
                .build();
    }

    private ErasureCodedWritableByteChannel createWritableChannel(Volume volume, List<DataStoreWithStreaming> dataStores, String path, long sizeInBytes)
            throws SnowballServiceException, IOException
    {

        // The writer's targets are derived from the volume's volumelets, so stores whose node has
        // no volumelet in this volume are left out.
        List<ErasureCodedDistributedDataStore.VolumeletDataStore> dataStoresByShardId = volumeletDataStoresForVolume(volume, dataStores);
        ErasureCodeParameters erasureCode = new ErasureCodeParameters(volume.getReadQuorum());
        return ErasureCodedWritableByteChannel.builder()
                .dataStoresByShardId(dataStoresByShardId)
                .executor(executorService)
                .volume(volume)
                .path(path)
                .sizeInBytes(sizeInBytes)
                .erasureCode(erasureCode)
                .metricsClient(metricsClient)
                .ignoreWriteQuorum(true)
                .build();
    }
}
