/*
 * Wires the volume repair pipeline. The constructor builds a bounded work item queue and picks a
 * data repairer from the concrete store type. It then creates one consumer task that drains that
 * queue and hands it to a priority producer/consumer executor. Producers are registered afterwards
 * through the two add methods, and run starts the executor. The queue is exposed so that producers
 * built elsewhere can be given the same queue the consumer reads.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.repair;

import com.amazon.aws.awsie.snowball.api.SnowballDataStore;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Consumer;
import com.amazon.aws.awsie.snowball.utilities.concurrency.Producer;
import com.amazon.aws.awsie.snowball.utilities.concurrency.ProducerConsumerPriorityTaskExecutor;
import com.amazon.aws.awsie.snowballsdk.cluster.PathValidator;
import com.amazon.aws.awsie.snowballsdk.impl.ec.ErasureCodedDistributedDataStore;
import com.amazon.aws.snowball.metrics.MetricsClient;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * Creates the repair consumer and takes the producers for volume repair;
 * running it starts the underlying producer/consumer executor.
 */
public class VolumeRepairTaskExecutor implements Runnable {

    private static final Logger log = Logger.getLogger(VolumeRepairTaskExecutor.class);

    /**
     * Capacity of the shared work queue. Once 100 items are waiting, a producer calling put
     * blocks, and a producer calling offer gets false.
     */
    private static final int REPAIR_TASK_QUEUE_SIZE = 100;

    private final ProducerConsumerPriorityTaskExecutor<RepairTaskWorkItem> repairExecutor;
    private final MetricsClient metrics;
    private BlockingQueue<RepairTaskWorkItem> repairTaskWorkItems;

    public VolumeRepairTaskExecutor(
        SnowballDataStore snowballDataStore,
        int producerThreadPoolSize,
        int consumerThreadPoolSize,
        int producersQueueSize,
        MetricsClient metrics,
        PathValidator pathValidator
    ) {
        this.metrics = metrics;
        this.repairTaskWorkItems = new LinkedBlockingQueue<>(REPAIR_TASK_QUEUE_SIZE);

        // Must come after metrics is assigned, because getDataRepairer reads this.metrics. It must
        // also come before the consumer is built, because the consumer takes the repairer, which
        // can be null.
        final DataRepairer dataRepairer = getDataRepairer(snowballDataStore);

        final Consumer<RepairTaskWorkItem> repairTaskWorkItemConsumer = new VolumeRepairConsumerTask(
            repairTaskWorkItems,
            consumerThreadPoolSize,
            dataRepairer,
            metrics,
            pathValidator
        );

        repairExecutor = new ProducerConsumerPriorityTaskExecutor<>(
            repairTaskWorkItemConsumer,
            producerThreadPoolSize,
            consumerThreadPoolSize,
            producersQueueSize
        );
    }

    public void addReconciler(final Producer<RepairTaskWorkItem> repairTaskWorkItemProducer) {
        repairExecutor.registerProducer(repairTaskWorkItemProducer);
    }

    public void addProducerWithHighestPriority(final Producer<RepairTaskWorkItem> repairTaskWorkItemProducer) {
        // Registers with priority 10, while addReconciler uses the executor's default
        // registration. How priorities order producers is decided inside the executor.
        repairExecutor.registerProducer(repairTaskWorkItemProducer, 10);
    }

    @Override
    public void run() {
        repairExecutor.run();
    }

    /**
     * For an ErasureCodedDistributedDataStore, returns an erasure coded repairer with its own
     * cached thread pool. For any other store, including null, it logs a warning and returns null,
     * which the consumer receives as is.
     */
    private DataRepairer getDataRepairer(final SnowballDataStore snowballDataStore) {
        DataRepairer dataRepairer = null;
        if (snowballDataStore instanceof ErasureCodedDistributedDataStore) {
            dataRepairer = new ErasureCodedDataRepairer(
                (ErasureCodedDistributedDataStore) snowballDataStore,
                Executors.newCachedThreadPool(),
                this.metrics
            );
        } else {
            log.warn("No DataRepairer is being used for snowballDataStore: " + snowballDataStore);
        }
        return dataRepairer;
    }

    public BlockingQueue<RepairTaskWorkItem> repairTaskWorkItems() {
        return repairTaskWorkItems;
    }
}
