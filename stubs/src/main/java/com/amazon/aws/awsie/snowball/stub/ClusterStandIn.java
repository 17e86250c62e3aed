/*
 * Stand-in of a device cluster (no devices exist on this machine) and of its device-management API
 * (AWSSnowballDevice, whose describeCluster it answers from its nodes). Each node is a device
 * stand-in on its own loopback address (127.0.0.1, 127.0.0.2, ...) with the ports the SDK's cluster
 * code names: the device protocol on 8080 and, for peers, 4000; the data channel on 8694 (plain) and
 * 8695 (TLS with TLS_RSA_WITH_NULL_SHA256, which the JVM must be allowed through
 * -Djava.security.properties=). The nodes share one root certificate, one manifest (client key as
 * PKCS#8, as the SDK's peer data channel reads it) and one volume table.
 */
package com.amazon.aws.awsie.snowball.stub;

import com.amazon.aws.awsie.snowball.dataprotocol.DataProtocolContants;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.version.ServerFeatures;
import com.amazonaws.services.snowballdevice.AWSSnowballDevice;
import com.amazonaws.services.snowballdevice.model.ClusterAssociation;
import com.amazonaws.services.snowballdevice.model.ClusterAssociationState;
import com.amazonaws.services.snowballdevice.model.DescribeClusterRequest;
import com.amazonaws.services.snowballdevice.model.DescribeClusterResult;
import com.amazonaws.services.snowballdevice.model.Device;
import com.amazonaws.services.snowballdevice.model.NetworkInterface;
import com.amazonaws.services.snowballdevice.model.NetworkReachability;
import com.amazonaws.services.snowballdevice.model.NetworkReachabilityState;
import com.amazonaws.services.snowballdevice.model.UnlockStatus;
import com.amazonaws.services.snowballdevice.model.UnlockStatusState;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

import lombok.Getter;
import org.apache.commons.io.FileUtils;
import org.bouncycastle.openssl.jcajce.JcaPKCS8Generator;

public final class ClusterStandIn implements AWSSnowballDevice, Closeable {

    public static final int DEVICE_PORT = 8080;
    public static final int PEER_PORT = 4000;
    public static final int DATA_PORT = 8694;
    public static final int PEER_DATA_PORT = 8695;

    /** What the SDK's cluster mode asks of a device. */
    public static final Collection<ServerFeatures> FEATURES = EnumSet.of(ServerFeatures.CASSANDRA_SUPPORTED,
            ServerFeatures.DATA_STREAMING, ServerFeatures.DATA_STREAMING_V2_HEADER,
            ServerFeatures.CREATE_PARENT_FOLDERS_AS_NEEDED);

    @Getter
    private final Path manifestPath;
    @Getter
    private final String unlockCode;
    private final List<Node> nodes = new ArrayList<>();
    private final Map<Long, Snowball.Volume> volumes = new ConcurrentHashMap<>();

    /** One node: its device protocol and data servers while it runs. */
    private static final class Node {
        final String address;
        final String snowballId;
        final DeviceStore store;
        final List<Closeable> servers = new ArrayList<>();
        /** The device and plain data ports (0 until bound: a free port). */
        int devicePort;
        int dataPort;
        boolean member = true;

        Node(String address, String snowballId, DeviceStore store) {
            this.address = address;
            this.snowballId = snowballId;
            this.store = store;
        }
    }

    private final DeviceCertificates certs;
    private final SSLContext peerData;

    private ClusterStandIn(Path manifestPath, String unlockCode, DeviceCertificates certs) throws Exception {
        this.manifestPath = manifestPath;
        this.unlockCode = unlockCode;
        this.certs = certs;
        this.peerData = peerDataContext(certs);
    }

    /**
     * Makes the certificates and FOLDER/manifest.bin, and starts the nodes on 127.0.0.1 .. 127.0.0.N,
     * node i keeping its data in FOLDER/node-i.
     *
     * @param unlockCode the manifest's unlock code, or null for a random one
     */
    public static ClusterStandIn start(int nodeCount, Path folder, String unlockCode, List<String> buckets)
            throws Exception {
        return start(nodeCount, folder, unlockCode, buckets, DEVICE_PORT, DATA_PORT);
    }

    /**
     * As above, the device protocol and the plain data channel on other ports (0: free ones); the
     * peer ports stay those the SDK fixes.
     */
    public static ClusterStandIn start(int nodeCount, Path folder, String unlockCode, List<String> buckets,
                                       int devicePort, int dataPort) throws Exception {
        String jobId = "JID" + UUID.randomUUID();
        String clusterId = "cluster-" + UUID.randomUUID().toString().substring(0, 8);
        DeviceCertificates certs = new DeviceCertificates(clusterId, jobId, DeviceStandIn.ADDRESS);
        if (unlockCode == null) {
            unlockCode = DeviceStandIn.randomUnlockCode();
        }
        Path manifestPath = DeviceStandIn.writeManifest(folder, certs, jobId, clusterId, unlockCode, buckets,
                DeviceCertificates.pem(new JcaPKCS8Generator(certs.getClientKey(), null)));
        ClusterStandIn cluster = new ClusterStandIn(manifestPath, unlockCode, certs);
        try {
            for (int i = 1; i <= nodeCount; i++) {
                String snowballId = clusterId + "-node" + i;
                Path dataDir = folder.resolve("node-" + i).resolve("device-data");
                DeviceStore store = new DeviceStore(dataDir, buckets, FEATURES, snowballId,
                        DeviceStandIn.DEFAULT_SERVER_VERSION, DeviceStandIn.SERVER_BUILD);
                store.setClusterRequests(new ClusterRequests(snowballId, store.objectStore.dataDir(), cluster.volumes));
                Node node = new Node("127.0.0." + i, snowballId, store);
                node.devicePort = devicePort;
                node.dataPort = dataPort;
                cluster.nodes.add(node);
                cluster.startNode(node);
            }
        } catch (Exception e) {
            cluster.close();
            throw e;
        }
        return cluster;
    }

    private void startNode(Node node) throws Exception {
        InetAddress address = InetAddress.getByName(node.address);
        DataChannelServer data = new DataChannelServer(node.store.objectStore,
                new ServerSocket(node.dataPort, 50, address));
        node.dataPort = data.getPort();
        try {
            DeviceStandIn device = DeviceStandIn.serve(node.address, Arrays.asList(node.devicePort, PEER_PORT),
                    node.store, certs, manifestPath, unlockCode, node.snowballId, data);
            node.devicePort = device.getPort();
            node.servers.add(device);
        } catch (Exception e) {
            data.close();
            throw e;
        }
        SSLServerSocket tls = (SSLServerSocket) peerData.getServerSocketFactory()
                .createServerSocket(PEER_DATA_PORT, 50, address);
        Set<String> suites = new LinkedHashSet<>(Arrays.asList(tls.getEnabledCipherSuites()));
        suites.addAll(Arrays.asList(DataProtocolContants.SSL_CIPHER_SUITES));
        tls.setEnabledCipherSuites(suites.toArray(new String[0]));
        tls.setNeedClientAuth(true);
        node.servers.add(new DataChannelServer(node.store.objectStore, tls));
    }

    /** TLS of the peer data channel: the node's certificate, clients signed by the root. */
    private static SSLContext peerDataContext(DeviceCertificates certs) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(null);
        char[] password = "stand-in".toCharArray();
        keys.setKeyEntry("server", certs.getServerKey(), password,
                new Certificate[] {certs.getServerCert(), certs.getRootCert()});
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null);
        trust.setCertificateEntry("root", certs.getRootCert());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext context = SSLContext.getInstance("TLSv1.2");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    public int size() {
        return nodes.size();
    }

    /** The address of node i (from 1). */
    public String address(int i) {
        return nodes.get(i - 1).address;
    }

    /** The port of node i's device protocol. */
    public int devicePort(int i) {
        return nodes.get(i - 1).devicePort;
    }

    /** The port of node i's plain data channel. */
    public int dataPort(int i) {
        return nodes.get(i - 1).dataPort;
    }

    public String nodeId(int i) {
        return nodes.get(i - 1).snowballId;
    }

    /** The folder holding node i's data (volume folders "v<ID>"). */
    public Path dataFolder(int i) {
        return nodes.get(i - 1).store.objectStore.dataDir();
    }

    /** The cluster's volume records by volume id. */
    public Map<Long, Snowball.Volume> volumes() {
        return Collections.unmodifiableMap(volumes);
    }

    /** Node i leaves the cluster: it is stopped and describeCluster no longer names it. */
    public void remove(int i) {
        stop(i);
        nodes.get(i - 1).member = false;
    }

    /** Stops node i's servers: the node is unreachable until the cluster closes. */
    public void stop(int i) {
        Node node = nodes.get(i - 1);
        for (Closeable server : node.servers) {
            try {
                server.close();
            } catch (Exception e) {
                // already closed
            }
        }
        node.servers.clear();
    }

    /** Starts stopped node i again, with what it stored. */
    public void restart(int i) throws Exception {
        if (nodes.get(i - 1).servers.isEmpty()) {
            startNode(nodes.get(i - 1));
        }
    }

    /** Node i loses the data it holds for the volumes (as when its disks are replaced). */
    public void loseVolumeData(int i) throws IOException {
        try (Stream<Path> entries = Files.list(dataFolder(i))) {
            entries.filter(p -> p.getFileName().toString().matches("v[0-9]+"))
                    .forEach(p -> FileUtils.deleteQuietly(p.toFile()));
        }
    }

    @Override
    public DescribeClusterResult describeCluster(DescribeClusterRequest request) {
        List<Device> devices = new ArrayList<>();
        for (Node node : nodes) {
            if (!node.member) {
                continue;
            }
            NetworkReachabilityState reachability = node.servers.isEmpty()
                    ? NetworkReachabilityState.UNREACHABLE : NetworkReachabilityState.REACHABLE;
            devices.add(new Device(node.snowballId, new ClusterAssociation(ClusterAssociationState.ASSOCIATED.toString()),
                    new UnlockStatus(UnlockStatusState.UNLOCKED.toString()),
                    new NetworkReachability(reachability.toString()), new NetworkInterface(node.address)));
        }
        return new DescribeClusterResult(devices);
    }

    @Override
    public void close() {
        for (int i = 1; i <= nodes.size(); i++) {
            stop(i);
        }
    }
}
