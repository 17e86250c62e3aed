/*
 * Builds the Guice bindings that wire the object store from stores, clients and features passed in
 * through the constructors, plus tuning values read once from system properties when the class
 * loads. configure() exposes those values as named Integer bindings and then picks one of two
 * data-store layouts, depending on whether a cluster manager was supplied. With no cluster
 * manager, it uses a DataTransferClient built from the data server port and the metadata store,
 * random placement, and an optional periodic delete cleanup. With one, it uses an erasure-coded
 * distributed store, a cached volume metadata store and volume-based placement. Each module
 * instance creates one daemon scheduled pool, binds it for injection, and stops it from a JVM
 * shutdown hook registered in configure().
 */
package com.amazon.aws.awsie.snowballsdk.configuration;

import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.api.DumpTruckURI;
import com.amazon.aws.awsie.snowball.api.SnowballClusterMetadataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballDistributedDataStore;
import com.amazon.aws.awsie.snowball.api.SnowballMetadataStore;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectStore;
import com.amazon.aws.awsie.snowballsdk.cluster.DeleteCleanup;
import com.amazon.aws.awsie.snowballsdk.cluster.PlacementDecider;
import com.amazon.aws.awsie.snowballsdk.cluster.RandomPlacementDecider;
import com.amazon.aws.awsie.snowballsdk.cluster.management.SnowballClusterManager;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.CachedVolumeMetadataStore;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeBasedDataPlacementDecider;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumePlacementDecider;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeQuorum;
import com.amazon.aws.awsie.snowballsdk.cluster.volume.VolumeletCountBasedVolumePlacementDecider;
import com.amazon.aws.awsie.snowballsdk.impl.SnowballObjectStoreImpl;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodedDistributedDataStore;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.service.internalservice.DataTransferClient;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.lease.LeaseProvider;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.persistence.dao.LeaseDAO;
import com.aws.snowball.persistence.metadatastorage.SnowballMetadataPersistenceClient;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.google.inject.util.Providers;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * Snowball Object Store Service Guice Module class.
 *
 * <p> This module bind the different modules to their implementation and register the configuration.
 * </p>
 */
public class SnowballSDKGuiceModule extends AbstractModule {
  private static final Logger log = Logger.getLogger(SnowballSDKGuiceModule.class);

  /**
   * Volume cache Timeout in seconds.
   */
  private static final int VOLUME_CACHE_TIMEOUT_IN_SEC = Integer.getInteger(SnowballSDKConstant.VOLUME_CACHE_TIMEOUT_IN_SEC_KEY, 30);

  /*
   * Erasure Coded Distributed data store constants.
   */
  private static final int REPAIR_PRODUCER_QUEUE_SIZE = 200;
  /**
   * Read once at class load, so setting -DRepairProducerThreadPoolSize or
   * -DRepairConsumerThreadPoolSize later has no effect on this module.
   */
  private static final int REPAIR_PRODUCER_THREAD_POOL_SIZE = Integer.getInteger("RepairProducerThreadPoolSize", 2);
  private static final int REPAIR_CONSUMER_THREAD_POOL_SIZE = Integer.getInteger("RepairConsumerThreadPoolSize", 10);
  /**
   * Converting SECONDS to seconds leaves the value unchanged, so this is 60. It spaces the delete
   * cleanup runs and is also bound as deleteCleanupPeriodInSeconds.
   */
  private static final int DELETE_CLEANUP_INTERVAL = (int) TimeUnit.SECONDS.toSeconds(60);

  /**
   * Read from the volumeRebalancingIntervalInSec property, defaulting to 3600 (60 * 60), and bound
   * under that same name in configure().
   */
  private static final int VOLUME_REBALANCING_INTERVAL_IN_MINUTES = Integer.getInteger(
      SnowballSDKConstant.VOLUME_REBALANCING_INTERVAL_IN_SEC_KEY, 60 * 60);

  /**
   * Both this value and the next follow the same pattern: each reads its own ...InSec property,
   * defaults to 3600, and is bound under the matching name.
   */
  private static final int VOLUME_RECONCILE_INTERVAL_IN_MINUTES = Integer.getInteger(SnowballSDKConstant.VOLUME_RECONCILE_INTERVAL_IN_SEC_KEY, 60 * 60);

  private static final int DEPRECATED_VOLUMELET_CLEANUP_INTERVAL_IN_MINUTES = Integer.getInteger(SnowballSDKConstant.DEPRECATED_VOLUMELET_CLEANUP_INTERVAL_IN_SEC_KEY, 60 * 60);

  private static final int EXECUTOR_SCHEDULED_THREAD_POOL_SIZE = 10;
  /**
   * Created with the module, so every module instance owns its own pool of 10 threads. Because the
   * threads are daemons, they do not keep the JVM alive.
   */
  private final ScheduledExecutorService executorService = Executors.newScheduledThreadPool(EXECUTOR_SCHEDULED_THREAD_POOL_SIZE,
      new ThreadFactoryBuilder().setDaemon(true).build());

  private final MetricsClient metricsClient;
  private final Collection<ServerFeatures> serverFeatures;
  private final SnowballMetadataPersistenceClient metadataPersistenceClient;
  private final SnowballMetadataStore metadataStore;
  private final SnowballClusterMetadataStore snowballClusterMetadataStore;
  private final ManifestStore manifestStore;
  private final DumpTruckURI uri;
  /**
   * Left non-final because only the longer constructor sets them. With the shorter constructor
   * both stay null, which sends configureDataStore down the non-cluster branch and binds null
   * providers for SnowballClusterManager and VolumeQuorum.
   */
  private SnowballClusterManager clusterManager;
  private VolumeQuorum volumeQuorum;

  public SnowballSDKGuiceModule(final SnowballMetadataStore snowballMetadataStore,
                                final SnowballClusterMetadataStore snowballClusterMetadataStore,
                                final ManifestStore snowballManifestStore,
                                final SnowballClusterManager snowballClusterManager,
                                final DumpTruckURI snowballUri,
                                final SnowballMetadataPersistenceClient metadataPersistenceClient,
                                final MetricsClient metricsClient,
                                final VolumeQuorum volumeQuorum,
                                final Collection<ServerFeatures> serverFeatures) {
    // Shared fields are set first by delegation. A non-null snowballClusterManager then switches
    // configure() to the erasure-coded layout.
    this(snowballMetadataStore, snowballClusterMetadataStore, snowballManifestStore, snowballUri,
        metadataPersistenceClient, metricsClient, serverFeatures);
    this.clusterManager = snowballClusterManager;
    this.volumeQuorum = volumeQuorum;
  }

  /**
   * When metadataPersistenceClient is null, no LeaseDAO is bound, LeaseProvider gets a null
   * provider, and the delete cleanup task is not scheduled.
   */
  public SnowballSDKGuiceModule(final SnowballMetadataStore snowballMetadataStore,
                                final SnowballClusterMetadataStore snowballClusterMetadataStore,
                                final ManifestStore snowballManifestStore,
                                final DumpTruckURI snowballUri,
                                @Nullable final SnowballMetadataPersistenceClient metadataPersistenceClient,
                                final MetricsClient metricsClient,
                                final Collection<ServerFeatures> serverFeatures) {
    this.metadataStore = snowballMetadataStore;
    this.manifestStore = snowballManifestStore;
    this.metricsClient = metricsClient;
    this.metadataPersistenceClient = metadataPersistenceClient;
    this.snowballClusterMetadataStore = snowballClusterMetadataStore;
    this.uri = snowballUri;
    this.serverFeatures = serverFeatures;
  }

  @Override
  protected void configure() {
    // Has Guice generate the implementation of DataTransferClient.Factory through assisted
    // injection.
    install(new FactoryModuleBuilder()
        .build(DataTransferClient.Factory.class)
    );

    // Components read these with @Named, so each name here must equal the string used at the
    // injection point.
    bind(Integer.class).annotatedWith(Names.named(SnowballSDKConstant.VOLUME_CACHE_TIMEOUT_IN_SEC_KEY)).toInstance(
        VOLUME_CACHE_TIMEOUT_IN_SEC);
    bind(Integer.class).annotatedWith(Names.named("RepairProducerQueueSize")).toInstance(REPAIR_PRODUCER_QUEUE_SIZE);
    bind(Integer.class).annotatedWith(Names.named("RepairProducerThreadPoolSize")).toInstance(
        REPAIR_PRODUCER_THREAD_POOL_SIZE);
    bind(Integer.class).annotatedWith(Names.named("RepairConsumerThreadPoolSize")).toInstance(
        REPAIR_CONSUMER_THREAD_POOL_SIZE);
    bind(Integer.class).annotatedWith(Names.named("volumeRebalancingIntervalInSec")).toInstance(
        VOLUME_REBALANCING_INTERVAL_IN_MINUTES);
    bind(Integer.class).annotatedWith(Names.named("volumeReconcileIntervalInSec")).toInstance(
            VOLUME_RECONCILE_INTERVAL_IN_MINUTES);
    bind(Integer.class).annotatedWith(Names.named("deprecatedVolumeletCleanupIntervalInSec")).toInstance(
            DEPRECATED_VOLUMELET_CLEANUP_INTERVAL_IN_MINUTES);



    bind(Integer.class).annotatedWith(Names.named(SnowballSDKConstant.CLUSTER_MEMBERSHIP_REFRESH_INTERVAL_IN_SEC_KEY)).toInstance(
        SnowballSDKConstant.CLUSTER_MEMBERSHIP_REFRESH_INTERVAL_IN_SEC);

    bind(ScheduledExecutorService.class).toInstance(executorService);
    bind(ManifestStore.class).toInstance(manifestStore);
    // Providers.of is used for values that may be null, because Guice's toInstance rejects null.
    bind(SnowballMetadataStore.class).toProvider(Providers.of(metadataStore));


    bind(SnowballClusterMetadataStore.class).toProvider(Providers.of(snowballClusterMetadataStore));
    bind(SnowballClusterManager.class).toProvider(Providers.of(clusterManager));
    // Both values are fetched from the manifest store once, while the injector is being built, and
    // bound as fixed objects.
    bind(FrostyManifest.class).toInstance(manifestStore.getManifest());
    bind(Path.class).annotatedWith(Names.named("manifestCertPath")).toInstance(manifestStore.getCertsPath());
    bind(SnowballObjectStore.class).to(SnowballObjectStoreImpl.class);
    bind(SnowballMetadataPersistenceClient.class).toProvider(Providers.of(metadataPersistenceClient));

    // The else branch still creates a LeaseProvider binding, but its provider returns null.
    if (Objects.nonNull(metadataPersistenceClient)) {
      bind(LeaseDAO.class).toProvider(Providers.of(metadataPersistenceClient.getLeaseDAO()));
    } else {
      bind(LeaseProvider.class).toProvider(Providers.of(null));
    }
    bind(MetricsClient.class).toInstance(metricsClient);

    // Must run inside configure() because it adds bindings, and it relies on the clusterManager,
    // metadataStore and uri fields set by the constructor.
    configureDataStore();

    // Same 60-second value used as the fixed delay in initDeleteCleanupTask.
    bind(int.class).annotatedWith(Names.named("deleteCleanupPeriodInSeconds")).toInstance(DELETE_CLEANUP_INTERVAL);
    bind(VolumeQuorum.class).toProvider(Providers.of(volumeQuorum));
    bind(VolumePlacementDecider.class).to(VolumeletCountBasedVolumePlacementDecider.class);
    // Every call to configure() registers one more shutdown hook for the same executor.
    cleanupExecutorService();
  }

  @Provides
  @Singleton
  @Named("serverFeatures")
  protected Collection<ServerFeatures> getServerFeatures() {
    return this.serverFeatures;
  }

  private void configureDataStore() {
    if (clusterManager == null) {
        // The cast requires metadataStore to be a SnowballClientNetty in this branch. Any other
        // implementation fails with ClassCastException while configure() runs.
        SnowballDataStore dataStore = new DataTransferClient(uri.getDataServerPort(),
                (SnowballClientNetty) metadataStore);
        bind(SnowballDataStore.class).toInstance(dataStore);
        bind(PlacementDecider.class).to(RandomPlacementDecider.class);
        // Scheduling starts during configure(), before the injector has finished building.
        initDeleteCleanupTask(metadataStore, dataStore);
    } else {
      // Both interfaces resolve to ErasureCodedDistributedDataStore, which Guice constructs rather
      // than this module.
      bind(SnowballDistributedDataStore.class).to(ErasureCodedDistributedDataStore.class);
      bind(SnowballDataStore.class).to(ErasureCodedDistributedDataStore.class);
      // Bound under the VOL_METADATA_STORE_KEY name, so the unqualified
      // SnowballClusterMetadataStore binding still yields the uncached store. The cache uses the
      // VOLUME_CACHE_TIMEOUT_IN_SEC value (30 by default).
      bind(SnowballClusterMetadataStore.class)
          .annotatedWith(Names.named(SnowballSDKConstant.VOL_METADATA_STORE_KEY))
          .toProvider(Providers.of(new CachedVolumeMetadataStore(snowballClusterMetadataStore,
                  VOLUME_CACHE_TIMEOUT_IN_SEC, metricsClient)));
      bind(PlacementDecider.class).to(VolumeBasedDataPlacementDecider.class);
    }
  }

  /**
   * Runs only when a persistence client exists. DeleteCleanup is wrapped in a RunnableTask named
   * DeleteCleanUp that runs first with no delay, then again 60 seconds after each run finishes.
   */
  private void initDeleteCleanupTask(SnowballMetadataStore metadataStore, SnowballDataStore snowballDataStore) {
    if (null == metadataPersistenceClient) {
      log.debug("The Delete Cleanup background task is disabled as database connection is not available.");
      return;
    }

    DeleteCleanup deleteCleanup = new DeleteCleanup(metadataStore, snowballDataStore);
    final RunnableTask runnableTask = RunnableTask.builder().name("DeleteCleanUp").runnable(deleteCleanup).build();
    executorService
        .scheduleWithFixedDelay(runnableTask, 0, DELETE_CLEANUP_INTERVAL, TimeUnit.SECONDS);
  }

  private void cleanupExecutorService() {
    // The hook only calls shutdown(), so periodic tasks are not rescheduled and no new work
    // starts. A run already in progress is not interrupted, and the hook does not wait for it.
    Runtime.getRuntime().addShutdownHook(new Thread(executorService::shutdown, "VolumeManager executor shutdown"));
  }
}
