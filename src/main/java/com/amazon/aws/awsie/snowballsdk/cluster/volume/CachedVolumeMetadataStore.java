/*
 * Wraps another cluster metadata store so that volume reads come from an in-memory list, while
 * saves go straight to the wrapped store. The constructor starts a single daemon thread that
 * reloads the list at once and then every refresh period seconds. getVolumeMetadata never calls
 * the wrapped store and returns whatever the last refresh assigned. Until the first refresh
 * completes, reads see an empty list, and close stops further refreshes.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.volume;

import com.amazon.aws.awsie.snowball.api.SnowballClusterMetadataStore;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.concurrent.task.RunnableTask;
import com.aws.snowball.persistence.metadatastorage.model.SaveVolumeRequest;
import com.aws.snowball.persistence.metadatastorage.model.Volume;
import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import org.apache.log4j.Logger;

public class CachedVolumeMetadataStore implements SnowballClusterMetadataStore {

    private static final Logger log = Logger.getLogger(CachedVolumeMetadataStore.class);

    private final SnowballClusterMetadataStore realStore;

    /**
     * Volatile, so readers on other threads see the reference the refresh thread last assigned.
     * This class only ever replaces the reference and never modifies a list.
     */
    private volatile List<Volume> cachedVolumes;

    private ScheduledExecutorService executorService;

    /**
     * Constructor for smart metadata store
     *
     * @param realStore                   the persistence metadata store used to fetch the latest volume metadata.
     * @param volumeMetadataRefreshPeriod refresh period in seconds between two volume metadata refresh calls
     */
    public CachedVolumeMetadataStore(
        SnowballClusterMetadataStore realStore,
        int volumeMetadataRefreshPeriod,
        MetricsClient metricsClient
    ) {
        this.realStore = realStore;
        // Starts empty, so reads before the first refresh return an empty list rather than null.
        this.cachedVolumes = ImmutableList.of();

        executorService =
            Executors.newSingleThreadScheduledExecutor(new ThreadFactoryBuilder()
                .setDaemon(true)
                .setNameFormat("volume-refresh-thread")
                .build());

        final RunnableTask runnableTask = RunnableTask.builder()
                                                      .runnable(this::refreshVolumeMetadata)
                                                      .metricsClient(metricsClient)
                                                      .name("volume-refresh-task")
                                                      .build();

        // An initial delay of 0 runs the first refresh immediately. scheduleAtFixedRate throws
        // IllegalArgumentException if the period is 0 or negative, so the constructor fails for
        // such a value.
        executorService.scheduleAtFixedRate(runnableTask, 0, volumeMetadataRefreshPeriod, TimeUnit.SECONDS);
    }

    /**
     * SneakyThrows lets the wrapped store's checked exceptions escape the Runnable without being
     * declared. When a fetch throws, cachedVolumes keeps its previous list.
     */
    @SneakyThrows
    private void refreshVolumeMetadata() {
        cachedVolumes = realStore.getVolumeMetadata();
    }

    @Override
    public void saveVolumeMetadata(SaveVolumeRequest saveVolumeRequest)
        throws SnowballServiceException, SnowballClientException {
        // A saved volume appears in getVolumeMetadata only after a later refresh has run.
        realStore.saveVolumeMetadata(saveVolumeRequest);
    }

    @Override
    public List<Volume> getVolumeMetadata() throws SnowballServiceException, SnowballClientException {
        // Return last cached Volume metadata
        return cachedVolumes;
    }

    /**
     * shutdown lets a refresh that is already running finish but schedules no more. Reads keep
     * returning the last cached list.
     */
    public void close() {
        executorService.shutdown();
    }
}
