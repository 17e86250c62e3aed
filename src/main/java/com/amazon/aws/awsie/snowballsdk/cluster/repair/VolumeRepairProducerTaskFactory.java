/*
 * Builds volume repair producer tasks that all put work items into one queue and report through
 * one status handler and metrics client. Those three shared objects are fixed when the factory is
 * constructed, and only the volume and its map of healthy stores change from one call to the next.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.aws.snowball.persistence.metadatastorage.model.Volume;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * Factory for volume repair producer tasks that all share the same work queue, status handler and metrics client.
 */
public class VolumeRepairProducerTaskFactory {

    private final BlockingQueue<RepairTaskWorkItem> workQueue;
    private final RepairStatusHandler statusHandler;
    private final MetricsClient metricsClient;

    public VolumeRepairProducerTaskFactory(
        final BlockingQueue<RepairTaskWorkItem> workQueue,
        final RepairStatusHandler statusHandler,
        final MetricsClient metricsClient
    ) {
        this.workQueue = workQueue;
        this.statusHandler = statusHandler;
        this.metricsClient = metricsClient;
    }

    /**
     * Each call returns a new task. The caller supplies the healthy stores map to use for this
     * volume.
     */
    public VolumeRepairProducerTask create(final Volume vol, final Map<String, DataStoreWithStreaming> healthyStores) {
        return new VolumeRepairProducerTask(vol, healthyStores, workQueue, statusHandler, metricsClient);
    }
}
