/*
 * Keeps a snapshot of the cluster's devices, built from the controller's describeCluster answer
 * and held in one DevicesInfo. The constructor fetches the first snapshot, and refresh() fetches a
 * new one and closes the datastores of devices that dropped out. The query methods read whichever
 * snapshot is current. Across fetches a device keeps its datastore object: the local store is used
 * for the local id, a known device's store is reused, and only new healthy peers get one from the
 * factory. If the fetch fails, the previous snapshot is kept.
 */
package com.amazon.aws.awsie.snowballsdk.cluster.management;

import com.amazon.aws.awsie.snowball.api.DataStoreWithStreaming;
import com.amazon.aws.awsie.snowballsdk.cluster.DeviceHealth;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.amazon.aws.awsie.snowballsdk.utility.SDKUtils;
import com.amazon.aws.snowball.metrics.MetricsClient;
import com.amazon.aws.snowball.metrics.MetricsClient.Unit;
import com.amazonaws.services.snowballdevice.AWSSnowballDevice;
import com.amazonaws.services.snowballdevice.model.ClusterAssociationState;
import com.amazonaws.services.snowballdevice.model.DescribeClusterRequest;
import com.amazonaws.services.snowballdevice.model.DescribeClusterResult;
import com.amazonaws.services.snowballdevice.model.Device;
import com.amazonaws.services.snowballdevice.model.NetworkReachabilityState;
import com.amazonaws.services.snowballdevice.model.UnlockStatusState;
import com.google.common.collect.ImmutableMap;

import java.beans.ConstructorProperties;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.FieldDefaults;

import org.apache.log4j.Logger;

public class ControllerBackedClusterManager implements SnowballClusterManager {

    private static final Logger log = Logger.getLogger(ControllerBackedClusterManager.class);

    private final AWSSnowballDevice snowballDeviceClient;
    private final ManifestStore manifestStore;
    /**
     * Called only for a healthy device that is neither local nor already in the previous snapshot;
     * it gets the peer's URI and the shared manifest store.
     */
    private final BiFunction<URI, ManifestStore, DataStoreWithStreaming> dataStoreFactory;
    private final MetricsClient metricsClient;
    /**
     * Supplied from outside and never built by the factory; refresh() leaves it open even when its
     * id leaves the snapshot.
     */
    private final DataStoreWithStreaming localDataStore;
    /**
     * Replaced as a whole rather than changed in place, so each read sees one consistent pair of
     * maps.
     */
    private DevicesInfo devicesInfo;

    public ControllerBackedClusterManager(
            @NonNull AWSSnowballDevice snowballDeviceClient,
            @NonNull ManifestStore manifestStore,
            @NonNull BiFunction<URI, ManifestStore, DataStoreWithStreaming> dataStoreFactory,
            @NonNull DataStoreWithStreaming localDataStore,
            @NonNull MetricsClient metricsClient) {
        this.snowballDeviceClient = snowballDeviceClient;
        this.manifestStore = manifestStore;
        this.dataStoreFactory = dataStoreFactory;
        this.metricsClient = metricsClient;
        this.localDataStore = localDataStore;
        // Fetching against an empty snapshot means every healthy remote device gets a new
        // datastore. If describeCluster fails here, the empty snapshot comes back and the manager
        // starts with no devices.
        this.devicesInfo = fetchDevicesInfo(new DevicesInfo());
        log.info("Known devices during startup: " + this.devicesInfo.dataStores.keySet());
    }

    private DevicesInfo fetchDevicesInfo(DevicesInfo lastKnownDevicesInfo) {

        Map<String, DataStoreWithStreaming> knownDataStores = lastKnownDevicesInfo.dataStores();

        ImmutableMap.Builder<String, DataStoreWithStreaming> dataStores = ImmutableMap.builder();
        ImmutableMap.Builder<String, DeviceHealth> devicesHealth = ImmutableMap.builder();
        // Holds only the stores created in this call, so a failed fetch can close them; reused
        // stores still belong to the last snapshot and must stay open.
        List<DataStoreWithStreaming> newDataStores = new ArrayList<>();

        try {
            DescribeClusterRequest describeClusterRequest = new DescribeClusterRequest();
            DescribeClusterResult describeClusterResult = snowballDeviceClient.describeCluster(describeClusterRequest);
            List<Device> devices = describeClusterResult.getDevices();
            log.info("Received devices from controller "
                    + devices.stream().map(Device::getDeviceId).collect(Collectors.toList()));
            for (Device device : devices) {
                String deviceId = device.getDeviceId();
                // A device that is not associated gets no health entry, so devices() leaves it out
                // and getDeviceHealth reports it unhealthy.
                if (!ClusterAssociationState.ASSOCIATED.toString().equals(device.getClusterAssociation().getState()))
                    continue;
                // A null unlock status is treated like unlocked; only a reported state other than
                // UNLOCKED skips the device.
                if (device.getUnlockStatus() != null &&
                        !UnlockStatusState.UNLOCKED.toString().equals(device.getUnlockStatus().getState()))
                    continue;

                // Health follows the network reachability reported by the controller
                boolean isHealthy = NetworkReachabilityState.REACHABLE.toString()
                        .equals(device.getNetworkReachability().getState());
                DeviceHealth deviceHealth = DeviceHealth.builder()
                        .nodeId(deviceId)
                        .isHealthy(isHealthy)
                        .updateTime(Instant.now())
                        .build();

                // An unreachable device gets a health entry but no datastore. Example: with three
                // associated devices and one unreachable, devices() has three ids, dataStores()
                // has two, and getDataStore returns null for the third.
                if (isHealthy) {
                    if (this.localDataStore.getNodeId().equals(deviceId)) {
                        dataStores.put(deviceId, this.localDataStore);
                    } else if (knownDataStores.containsKey(deviceId)) {
                        dataStores.put(deviceId, knownDataStores.get(deviceId));
                    } else {
                        String ipAddress = device.getActiveNetworkInterface().getIpAddress();
                        URI uri = SDKUtils.getUriFromIpStringAndPort(ipAddress, SDKUtils.CLUSTER_PEER_DUMPTRUCK_PORT);
                        // A factory failure affects only this device: it is recorded as unhealthy
                        // with no datastore, a per-device metric is counted, and the loop goes on.
                        try {
                            DataStoreWithStreaming dataStore = dataStoreFactory.apply(uri, manifestStore);
                            newDataStores.add(dataStore);
                            dataStores.put(deviceId, dataStore);
                        } catch (Exception ex) {
                            log.error("Exception occurred while trying to connect to datastore " + deviceId + " uri:" + uri, ex);
                            metricsClient.putValue("Exception:ControllerBackedClusterManager:CreateDataStore:" + deviceId, 1.0, Unit.Count);
                            // mark healthy false for the device whose connection has failed
                            deviceHealth = DeviceHealth.builder()
                                    .nodeId(deviceId)
                                    .isHealthy(false)
                                    .updateTime(Instant.now())
                                    .build();
                        }
                    }
                }
                // Device ids must be unique, because ImmutableMap's build() rejects duplicate
                // keys. That build runs after the try, so such an exception reaches the caller
                // instead of falling back.
                devicesHealth.put(deviceId, deviceHealth);
            }
        } catch (Exception ex) {
            log.error("Exception occurred while fetching list of the device info ", ex);
            metricsClient.putValue("Exception:ControllerBackedClusterManager:DescribeCluster", 1.0, Unit.Count);
            for (DataStoreWithStreaming newDataStore : newDataStores) {
                try {
                    newDataStore.close();
                } catch (Exception closeEx) {
                    log.warn("Exception occurred while closing datastore connection for device id " + newDataStore.getNodeId(), closeEx);
                }
            }
            // Returning the same object gives refresh() an unchanged key set, so it closes
            // nothing.
            return lastKnownDevicesInfo;
        }

        return new DevicesInfo(dataStores.build(), devicesHealth.build());
    }

    @Override
    public Map<String, DataStoreWithStreaming> dataStores() {
        return devicesInfo.dataStores();
    }

    @Override
    public Set<String> devices() {
        return devicesInfo.deviceHealth().keySet();
    }

    @Override
    public DeviceHealth getDeviceHealth(String deviceId) {
        // An unknown id, including one that was skipped or not yet fetched, gets a fresh unhealthy
        // record stamped with the current time.
        DeviceHealth deviceHealth = devicesInfo.deviceHealth().get(deviceId);
        if (deviceHealth == null) {
            return DeviceHealth.builder()
                    .nodeId(deviceId)
                    .isHealthy(false)
                    .updateTime(Instant.now())
                    .build();
        }
        return deviceHealth;
    }

    @Override
    public DataStoreWithStreaming getDataStore(String deviceId) {
        // Returns null for a device that is unknown, unhealthy or failed to connect.
        return devicesInfo.dataStores().get(deviceId);
    }

    @Override
    public void close() {
        // Closes every store in the snapshot, the local one included. Unlike in refresh(),
        // exceptions are not caught here, so a throwing store stops the loop before the snapshot
        // is reset.
        devicesInfo.dataStores().forEach((deviceId, dataStore) -> dataStore.close());
        // After this the known map is empty, so a later refresh() would open new connections for
        // every healthy remote device.
        devicesInfo = new DevicesInfo();
    }

    public void refresh() {
        // The old map is captured before it is replaced, so stores for removed devices can still
        // be looked up and closed.
        Map<String, DataStoreWithStreaming> lastKnownDevices = devicesInfo.dataStores;
        devicesInfo = fetchDevicesInfo(devicesInfo);
        // Only the sets of device ids are compared; a health change that keeps the same set logs
        // nothing and closes nothing.
        if (!devicesInfo.dataStores.keySet().equals(lastKnownDevices.keySet())) {
            log.info("Device list update from: " + lastKnownDevices.keySet() + " to: " + devicesInfo.dataStores.keySet());
            metricsClient.putValue("ControllerBackedClusterManager:DeviceListUpdated", 1.0, Unit.Count);
            // Example: the old set is {A,B,C}, the new one is {A,C}, and A is local, so only B's
            // store is closed. Devices still present kept the same store object, so they are never
            // closed here.
            Set<String> unusedDataStore = new HashSet<>(lastKnownDevices.keySet());
            unusedDataStore.removeAll(devicesInfo.dataStores.keySet());
            unusedDataStore.remove(localDataStore.getNodeId());
            unusedDataStore.stream().map(lastKnownDevices::get).forEach(dataStore -> {
                try {
                    dataStore.close();
                } catch (Exception ex) {
                    log.warn("Exception occurred while closing unused datastore connection for device id " + dataStore.getNodeId(), ex);
                }
            });
        }
    }

    public static ControllerBackedClusterManagerBuilder builder() {
        return new ControllerBackedClusterManagerBuilder();
    }

    @FieldDefaults(level = lombok.AccessLevel.PRIVATE)
    @lombok.Setter
    @lombok.experimental.Accessors(fluent = true, chain = true)
    @ToString
    public static class ControllerBackedClusterManagerBuilder {
        private AWSSnowballDevice snowballDeviceClient;
        private ManifestStore manifestStore;
        private BiFunction<URI, ManifestStore, DataStoreWithStreaming> dataStoreFactory;
        private DataStoreWithStreaming localDataStore;
        private MetricsClient metricsClient;

        ControllerBackedClusterManagerBuilder() {
        }

        public ControllerBackedClusterManager build() {
            return new ControllerBackedClusterManager(
                    this.snowballDeviceClient,
                    this.manifestStore,
                    this.dataStoreFactory,
                    this.localDataStore,
                    this.metricsClient);
        }
    }

    @Getter
    @Accessors(fluent = true)
    @EqualsAndHashCode
    @ToString
    static final class DevicesInfo {
        /**
         * dataStores holds only devices with a working datastore. deviceHealth holds every
         * associated device that is not locked, healthy or not.
         */
        private final ImmutableMap<String, DataStoreWithStreaming> dataStores;
        private final ImmutableMap<String, DeviceHealth> deviceHealth;

        /**
         * The empty snapshot used as the starting point and after close().
         */
        DevicesInfo() {
            this.dataStores = ImmutableMap.<String, DataStoreWithStreaming>builder().build();
            this.deviceHealth = ImmutableMap.<String, DeviceHealth>builder().build();
        }

        @ConstructorProperties({"dataStores", "deviceHealth"})
        public DevicesInfo(ImmutableMap<String, DataStoreWithStreaming> dataStores,
                ImmutableMap<String, DeviceHealth> deviceHealth) {
            this.dataStores = dataStores;
            this.deviceHealth = deviceHealth;
        }
    }
}
