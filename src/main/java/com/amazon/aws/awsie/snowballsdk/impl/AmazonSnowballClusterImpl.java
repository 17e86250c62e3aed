/*
 * Builds a Snowball cluster client. The constructor creates a controller-backed cluster manager
 * and schedules its periodic membership refresh on a daemon executor. It then builds a Guice
 * injector from the given stores and clients, injects this object's annotated fields, and finally
 * tells the volume manager the cluster is initialised. Once constructed, the storage SDK it
 * returns is the injected object-store delegate. If any step fails, the executor is shut down and
 * the error is rethrown.
 */
package com.amazon.aws.awsie.snowballsdk.impl;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.api.SnowballClusterMetadataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDistributedDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowballObjectStoreDelegate;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectStore;
import com.amazon.aws.awsie.snowballsdk.cluster.AmazonSnowballCluster;
import com.amazon.aws.awsie.snowballsdk.cluster.management.ControllerBackedClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeManager;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeQuorum;
import com.amazon.aws.awsie.snowballsdk.configuration.SnowballSDKConstant;
import com.amazon.aws.awsie.snowballsdk.configuration.SnowballSDKGuiceModule;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestCertificateUtil;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.model.SnowballClusterStatus;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.DataTransferClient;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazonaws.services.snowballdevice.AWSSnowballDevice;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.name.Named;

import java.net.URI;
import java.nio.file.Path;
import java.util.Collection;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class AmazonSnowballClusterImpl implements AmazonSnowballCluster {

    private static final Logger log = getLogger();

    private static Logger getLogger() {
        return Logger.getLogger(AmazonSnowballClusterImpl.class);
    }

    /**
     * Daemon scheduled pool that runs the cluster manager's refresh; because its threads are
     * daemon, they don't keep the JVM alive.
     */
    private final ScheduledExecutorService executor;

    /**
     * The injected fields below, other than clusterManager which the constructor sets first, stay
     * unset until injectMembers runs, so no earlier constructor step may read them.
     */
    @Inject
    private SnowballObjectStore snowballObjectStore;
    @Inject
    private AmazonSnowballObjectStoreDelegate amazonSnowball;

    @Inject
    private SnowballDistributedDataStore snowballDistributedDataStore;

    @Inject
    private SnowballMetadataStore snowballMetadataStore;

    @Inject
    private FrostyManifest manifest;

    @Inject
    private SnowballClusterManager clusterManager;

    @Inject
    private VolumeManager volumeManager;

    @Inject
    private DataTransferClient.Factory transferClientFactory;

    @Inject
    @Named("manifestCertPath")
    private Path certsPath;

    @Inject
    @Nullable
    private SnowballMetadataPersistenceClient metadataPersistenceClient;

    /**
     * The initializer runs before the constructor body, so the refresh schedule uses this
     * constant; an injected value lands only after scheduling and does not change the period.
     */
    @Inject
    @Named("clusterMembershipRefreshIntervalInSec")
    private int membershipRefreshIntervalInSecs = SnowballSDKConstant.CLUSTER_MEMBERSHIP_REFRESH_INTERVAL_IN_SEC;

    /**
     * @param snowballMetadataStore       metadata store for the currently leading Snowball device
     * @param snowballClusterMetadataStore metadata store for all devices in the cluster
     * @param localDataStore              local data store
     * @param manifestStore               manifest store for the cluster
     * @param dataPort                    data port for all devices
     * @param volumeQuorum                designated quorum volumes
     * @param metadataPersistenceClient (optional) client for reading and writing metadata for consumer actions (e.g. multipart)
     * @param metricsClient               telemetry client
     * @param serverFeatures              server features required by the client
     * @param snowballDeviceClient        snowball device client
     * @throws AmazonSnowballException if an error occurred during construction
     */
    public AmazonSnowballClusterImpl(
            final SnowballMetadataStore snowballMetadataStore,
            final SnowballClusterMetadataStore snowballClusterMetadataStore,
            final DataStoreWithStreaming localDataStore,
            final ManifestStore manifestStore,
            final int dataPort,
            final VolumeQuorum volumeQuorum,
            final SnowballMetadataPersistenceClient metadataPersistenceClient,
            final MetricsClient metricsClient,
            final Collection<ServerFeatures> serverFeatures,
            final AWSSnowballDevice snowballDeviceClient
    ) throws AmazonSnowballException {

        // Created first, outside the try, so the catch block can always shut it down.
        this.executor = Executors.newScheduledThreadPool(volumeQuorum.getFullQuorum() + 1,
                new ThreadFactoryBuilder().setDaemon(true).build());

        try {
            // NOTE: Must be constructed before Guice dependency injection
            this.clusterManager = ControllerBackedClusterManager
                    .builder()
                    .snowballDeviceClient(snowballDeviceClient)
                    .manifestStore(manifestStore)
                    .dataStoreFactory(dataStoreFactory)
                    .localDataStore(localDataStore)
                    .metricsClient(metricsClient)
                    .build();
            // The cast relies on clusterManager being the ControllerBackedClusterManager just
            // built; the first refresh runs after one interval and each later one that long after
            // the previous finishes, so refreshes never overlap.
            this.executor.scheduleWithFixedDelay(((ControllerBackedClusterManager) clusterManager)::refresh, membershipRefreshIntervalInSecs, membershipRefreshIntervalInSecs, TimeUnit.SECONDS);

            // The module receives the manually built cluster manager and a DumpTruckURI made from
            // the leading device's endpoint and the shared data port.
            final Injector injector = Guice.createInjector(new SnowballSDKGuiceModule(
                    snowballMetadataStore, snowballClusterMetadataStore, manifestStore, clusterManager, new DumpTruckURI(
                    snowballMetadataStore.getEndpoint(), dataPort), metadataPersistenceClient, metricsClient, volumeQuorum, serverFeatures));
            // Fills this instance's @Inject fields; it must precede onClusterInit, which reads two
            // of them.
            injector.injectMembers(this);

            // Hands the injected distributed data store to the volume manager.
            volumeManager.onClusterInit(snowballDistributedDataStore);
        } catch (final Throwable t) {
            // Stops the refresh task and interrupts its threads, so a failed constructor leaves
            // nothing scheduled.
            executor.shutdownNow();
            // Because t is effectively final, the compiler allows this rethrow while the
            // constructor declares only AmazonSnowballException.
            throw t;
        }
    }

    /**
     * Field initializers run before the constructor body, so this factory is already set when the
     * builder receives it. For a device URI and manifest store, it opens a connection to that
     * single Snowball and wraps it in a DataTransferClient on the file-transfer SSL port, using an
     * SSL socket factory built from the manifest.
     */
    private BiFunction<URI, ManifestStore, DataStoreWithStreaming> dataStoreFactory = (uri, manifestStore) -> {
        final SnowballClientNetty clientNetty = SDKUtils.connectToSingleSnowball(uri, manifestStore);
        return new DataTransferClient(
                DataProtocolContants.FILE_TRANSFER_SSL_PORT,
                clientNetty,
                ManifestCertificateUtil.getSSLSocketFactory(manifestStore.getManifest())
        );
    };

    @Override
    public AmazonSnowball getStorageSdk() {
        // Returns the injected object-store delegate; the constructor either completes injection
        // or throws, so callers never see it unset.
        return amazonSnowball;
    }

    /**
     * @deprecated Users of the SDK should use the Controller to fetch the status of all the snowball devices present in the cluster
     */
    @Deprecated
    @Override
    public SnowballClusterStatus getStatus() throws SnowballServiceException, SnowballClientException {
        // Always throws, whatever the cluster state.
        throw new UnsupportedOperationException("This operation is no longer supported. Please use Controller to fetch the status");
    }
}
