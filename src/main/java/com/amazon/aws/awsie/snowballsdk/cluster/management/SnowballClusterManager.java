package com.amazon.aws.awsie.snowballsdk.cluster.management;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowballsdk.cluster.DeviceHealth;

import java.util.Map;
import java.util.Set;

/**
 * Generic interface to manage a dynamic view of what the cluster
 * looks like. Implementers must handle consistency issues across device state in
 * the interface (for instance by retrying failed node calls).
 * 
 */
public interface SnowballClusterManager extends AutoCloseable {
    /**
     * Returns a map of node id to {@link DataStoreWithStreaming} objects
     * 
     * @return Map of node id to associated {@link DataStoreWithStreaming}
     */
    Map<String, DataStoreWithStreaming> dataStores();

    /** @return ids of the devices in the cluster. */
    default Set<String> devices() {
        // Only devices that have a store are listed here. Implementations may override this to
        // also report devices without one.
        return dataStores().keySet();
    }

    /** Returns node health given its node id */
    DeviceHealth getDeviceHealth(String nodeId);

    /** Returns data store for the node identified by given parameter */
    DataStoreWithStreaming getDataStore(String id);

    /**
     * This API is invoked to release resources. Once the cluster manager is closed
     * no further methods are guaranteed to work.
     */
    @Override
    void close();
}
