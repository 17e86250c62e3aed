/*
 * Stores objects across a cluster by erasure coding them into shards held on the volumelets of a
 * volume, and reads them back from those shards. Writes go through getWritableChannel, which hands
 * the volume's live volumelet data stores to an erasure-coded writable channel. Reads go through
 * getReadableChannel, which resolves the volume from the path and builds an erasure-coded readable
 * channel. putData and getData wrap these channels for whole-buffer transfers, while deletes and
 * handshakes fan out to devices through ClusterUtils.doWithFailureLimit on the calling thread.
 * Per-device operations such as endpoint, node id, listShards and createVolumelet throw
 * UnsupportedOperationException.
 */
package com.amazon.aws.awsie.snowballsdk.impl.ec;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.SnowballDistributedDataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.HandshakeResult;
import com.amazon.aws.awsie.snowball.model.ListShardsRequest;
import com.amazon.aws.awsie.snowball.model.ListShardsResponse;
import com.amazon.aws.awsie.snowball.model.PutDataRequest;
import com.amazon.aws.awsie.snowball.model.dataprotocol.DataWritableByteChannel;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowball.utilities.ChannelUtils;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeManager;
import com.amazon.aws.awsie.snowballsdk.impl.ClusterUtils;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.collect.ImmutableMap;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.inject.Inject;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Value;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import s3.ec.ErasureCodeType;
import s3.ec.client.ErasureCode;
import s3.ec.client.ErasureCodeFactory;

/**
 * An implementation of a distributed data store that stores data using erasure coded shards
 * across data stores.
 * 
 */
public class ErasureCodedDistributedDataStore implements SnowballDistributedDataStore {
	private static final Logger log = Logger.getLogger(ErasureCodedDistributedDataStore.class);

	/**
	 * getCode refuses to build the code when fewer than this many data stores are connected.
	 */
	private static final int MIN_CLUSTER_SIZE = 3;
	/**
	 * Null until the first getCode call, then cached for the life of this object; in this class
	 * only handShake reads it.
	 */
	private ErasureCode code;

	@Inject
	public ErasureCodedDistributedDataStore(SnowballClusterManager clusterManager,
	                                        VolumeManager volumeManager,
	                                        MetricsClient metricsClient) {
		this.clusterManager = clusterManager;
		// A direct executor runs each submitted task on the submitting thread, so deletes and
		// handshakes reach devices one after another.
		selfExecutor = MoreExecutors.newDirectExecutorService();
		// The cached pool creates threads on demand; it is handed to every readable and writable
		// channel built here.
		poolExecutor = Executors.newCachedThreadPool();
		this.volumeManager = volumeManager;
		this.metricsClient = metricsClient;
	}

	@Override
	public void close() {
		// Delegates to the cluster manager, which supplies every data store this class uses.
		clusterManager.close();
	}

	public URI getEndpoint() {
		throw new UnsupportedOperationException("Clustered data store doesn't have a single endpoint.");
	}

	@Override
	public Volume.Volumelet createVolumelet(long volumeId,
	                                        Volume.Volumelet volumeletMetadata) {
		throw new UnsupportedOperationException("Not supported for clusters");
	}

	public static final int STREAMING_ENCODED_BUFFER_SIZE = 8192;

	private final ExecutorService selfExecutor;
	private final ExecutorService poolExecutor;
	protected final SnowballClusterManager clusterManager;
	private final VolumeManager volumeManager;
	private final MetricsClient metricsClient;

	/**
	 * Pairs a volumelet with the data store of the node it lives on, tagged with the owning volume
	 * id; Lombok makes it immutable with getters and equality.
	 */
	@Value
	public static final class VolumeletDataStore {
		private final long volumeId;
		private final Volume.Volumelet volumelet;
		private final DataStoreWithStreaming dataStore;
	}

	/**
	 * Holds a decoded object buffer together with the shard-index-to-device map that the readable
	 * channel reports.
	 */
	@Getter
	@Builder
	private static class ChunkDataWithShardInfo<T> {
		private ByteBuffer data;
		private Map<Integer, T> shardToDevice;
	}

	/**
	 * On the first call this checks the current cluster size, then builds a Cauchy Reed-Solomon
	 * code that can rebuild data from two shards. Validate.isTrue throws IllegalArgumentException
	 * with the store map appended when the check fails. Later cluster changes don't rebuild the
	 * cached code.
	 */
	private ErasureCode getCode() {
		if (code == null) {
			final Map<String, DataStoreWithStreaming> dataStores = clusterManager.dataStores();

			Validate.isTrue(dataStores.size() >= MIN_CLUSTER_SIZE, "Cluster must consist of at least " + MIN_CLUSTER_SIZE +
			                                                        " devices, got: ", dataStores);

			// Number of shards needed to read the data back
			final int dataReadQuorum = 2;
			code = ErasureCodeFactory.getInstance()
					.getCode(ErasureCodeType.CAUCHY_REED_SOLOMON64, dataReadQuorum);
		}

		return code;
	}

	@Override
	public String getNodeId() {
		throw new UnsupportedOperationException("Not supported for clusters");
	}

	@Override
	public void putData(final com.aws.snowball.persistence.metadatastorage.model.Volume volume,
	                    final PutDataRequest putDataRequest)
			throws SnowballServiceException, SnowballClientException {
		// The channel is sized to the buffer's remaining bytes and gets one write of the whole
		// buffer; closing it runs inside the try, so failures on close land in the same catch.
		try (DataWritableByteChannel channel = getWritableChannel(volume, putDataRequest.getPath(),
		                                                          putDataRequest.getData().remaining())) {
			channel.write(putDataRequest.getData());
		} catch (IOException e) {
			// An IOException that wraps a Snowball exception is unwrapped so callers see the
			// original service or client error; any other cause becomes a client exception naming
			// the path.
			if (e.getCause() instanceof SnowballServiceException) throw (SnowballServiceException) e.getCause();
			if (e.getCause() instanceof SnowballClientException) throw (SnowballClientException) e.getCause();

			throw new SnowballClientException("Trouble writing " + putDataRequest.getPath(), e);
		}
	}

	@Override
	public ByteBuffer getData(final String path)
			throws SnowballServiceException, SnowballClientException {
		// Reads the whole object into memory and drops the shard-to-device map.
		return getDataFromShards(path).getData();
	}

	@Override
	public void deleteData(final String path)
			throws SnowballServiceException, SnowballClientException {
		final Volume volume = getVolumeForPath(path);
		// A null volume means no writable volume matched the path id, reported as an internal
		// error.
		if (volume == null) {
			throw new SnowballServiceException().withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
		}

		// Only volumelets whose node currently has a data store in the cluster manager are
		// included.
		final Collection<DataStoreWithStreaming> dataStores = getDataStoresByShardIdForVolume(volume).values();

		final ErasureCodeParameters erasureCode = new ErasureCodeParameters(volume.getReadQuorum());

		// The volume's read quorum sets how many of these deletes must succeed; the deletes then
		// run on the calling thread through selfExecutor.
		ClusterUtils.DataStoresQuorum dataStoresQuorum = erasureCode.getDeleteQuorumWithDataStores(dataStores);

		ClusterUtils.doWithFailureLimit(d -> {
			d.deleteData(path);
		}, selfExecutor, dataStoresQuorum);
	}

	/**
	 * Parses the volume id from the path; a malformed path becomes an INVALID_PATH service
	 * exception. Returns null, after logging, when the volume manager has no writable volume for
	 * that id, so every caller must check.
	 */
	private Volume getVolumeForPath(String path) throws SnowballServiceException {
		final long volumeIdFromPath;

		try {
			volumeIdFromPath = SDKUtils.getVolumeIdFromPath(path);
		} catch (IllegalArgumentException e) {
			throw new SnowballServiceException("Invalid path", e)
					.withErrorCode(Snowball.ErrorCode.INVALID_PATH);
		}

		Volume volumeMetadata = this.volumeManager.getWritableVolume(volumeIdFromPath);
		if (volumeMetadata == null) {
			log.error("No volume metadata for volume " + volumeIdFromPath + " from path " + path);
		}
		return volumeMetadata;
	}

	public ListShardsResponse listShards(final ListShardsRequest listShardsRequest)
			throws SnowballServiceException, SnowballClientException {
		throw new UnsupportedOperationException("Not supported for clusters");
	}

	public HandshakeResult handShake() throws SnowballServiceException, SnowballClientException {
		final Queue<HandshakeResult> handshakes = new LinkedBlockingQueue<>();

		// A quorum of 1 over every data store is built for this handshake, labelled "full".
		ClusterUtils.DataStoresQuorum dataStoresQuorum = new ClusterUtils.DataStoresQuorum(1, getAllDataStores().values(),
																						   "full");

		// Results go into a thread-safe queue, since doWithFailureLimit receives only the lambda.
		ClusterUtils.doWithFailureLimit(d -> {
			handshakes.add(d.handShake());
		}, selfExecutor, dataStoresQuorum);

		// Starting at Long.MAX_VALUE lets the first device set the minimum; if no handshake was
		// collected, both values stay at Long.MAX_VALUE.
		long totalSpace = Long.MAX_VALUE;
		long emptySpace = Long.MAX_VALUE;
		EnumSet<ServerFeatures> serverFeatures = EnumSet.allOf(ServerFeatures.class);
		// May throw IllegalArgumentException when the cluster has fewer than three devices and the
		// code isn't cached yet.
		final int k = getCode().getK();

		while (!handshakes.isEmpty()) {
			HandshakeResult deviceHandshake = handshakes.remove();
			// TODO: Tracking data on contiguous shards could me finer-grained, but we don't
			//       spread data on a single device out, so just use the min space on a single shard.
			totalSpace = Math.min(totalSpace, k*deviceHandshake.getTotalSpace());
			emptySpace = Math.min(emptySpace, k*deviceHandshake.getEmptySpace());
			// Features end up as the intersection of what every responding device reports.
			serverFeatures.retainAll(deviceHandshake.getServerFeatures());
		}
		// Added regardless of the devices, since this store serves streaming itself.
		serverFeatures.add(ServerFeatures.DATA_STREAMING);

		return HandshakeResult.builder()
				.totalSpace(totalSpace)
				.emptySpace(emptySpace)
				.serverFeatures(serverFeatures)
				.build();

	}

	public Map<String, DataStoreWithStreaming> getAllDataStores() {
		return clusterManager.dataStores();
	}

	private Map<Integer, DataStoreWithStreaming> getDataStoresByShardIdForVolume(
			@NonNull Volume volume) {
		final ImmutableMap.Builder<Integer, DataStoreWithStreaming> dataStoresByShardId = ImmutableMap.builder();

		for (Volume.Volumelet volumelet : volume.getVolumelets()) {
			final DataStoreWithStreaming dataStore = clusterManager.getDataStore(volumelet.getNode());
			if (dataStore != null) {
				dataStoresByShardId.put(volumelet.getShardIndex(), dataStore);
			}
		}

		return dataStoresByShardId.build();
	}

	private List<VolumeletDataStore> getVolumeletDataStoresForVolume(Volume volume) {
		// One snapshot of the cluster's stores serves both the filter and the lookup below.
		Map<String, DataStoreWithStreaming> dataStores = clusterManager.dataStores();

		return volume.getVolumelets().stream()
				.filter(v -> dataStores.containsKey(v.getNode()))
				.map(v -> new VolumeletDataStore(volume.getVolumeId(), v, dataStores.get(v.getNode())))
				.collect(Collectors.toList());
	}

	@Override
	public DataWritableByteChannel getWritableChannel(Volume volume, String path, long sizeInBytes)
			throws SnowballServiceException {
		try {
			final List<VolumeletDataStore> dataStores = getVolumeletDataStoresForVolume(volume);
			final ErasureCodeParameters erasureCode = new ErasureCodeParameters(volume.getReadQuorum());

			return ErasureCodedWritableByteChannel.builder()
					.dataStoresByShardId(dataStores)
					.executor(poolExecutor)
					.volume(volume)
					.path(path)
					.sizeInBytes(sizeInBytes)
					.erasureCode(erasureCode)
					.metricsClient(metricsClient)
					.build();
		} catch (IOException e) {
			// A wrapped service exception is rethrown as is; any other IOException is wrapped with
			// the path.
			if (e.getCause() instanceof SnowballServiceException) throw (SnowballServiceException) e.getCause();

			throw new SnowballServiceException("Couldn't get writable channel for " + path, e);
		}
	}

	@Override
	public ErasureCodedReadableByteChannel getReadableChannel(
			String path) throws SnowballServiceException {
		try {
			final Volume volume = getVolumeForPath(path);
			if (volume == null) {
				log.error("Could not get volume for path: " + path);
				throw new SnowballServiceException().withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
			}

			// Only the map's values reach the channel, so shard indexes are not passed on here.
			final Map<Integer, DataStoreWithStreaming> dataStores = getDataStoresByShardIdForVolume(volume);
			final ErasureCodeParameters erasureCode = new ErasureCodeParameters(volume.getReadQuorum());

			return ErasureCodedReadableByteChannel.builder()
					.path(path)
					.dataStores(dataStores.values())
					.executor(poolExecutor)
					.erasureCode(erasureCode)
					.metricsClient(metricsClient)
					.build();
		} catch (SnowballClientException e) {
			// Client failures while resolving the volume become internal service errors.
			throw new SnowballServiceException(e).withErrorCode(Snowball.ErrorCode.INTERNAL_ERROR);
		}
	}

	private ChunkDataWithShardInfo<DataStoreWithStreaming> getDataFromShards(
			String location) throws SnowballServiceException, SnowballClientException {

		try (ErasureCodedReadableByteChannel channel = getReadableChannel(location)) {
			// The whole remaining object is read into one direct buffer; flip then resets the
			// position to zero so callers read from the start.
			final int remaining = (int) channel.getRemaining();
			final ByteBuffer bb = ByteBuffer.allocateDirect(remaining);
			ChannelUtils.readFully(channel, bb);
			bb.flip();

			return ChunkDataWithShardInfo.<DataStoreWithStreaming>builder()
					.data(bb)
					.shardToDevice(channel.getShardToDevice())
					.build();
		} catch (IOException ex) {
			// Read or close failures surface as a service exception wrapping the IOException.
			throw new SnowballServiceException("Failed to get data from snowball", ex);
		}
	}
}
