/*
 * Runs the controller library's calls against a cluster leader in one fixed sequence. It loads the
 * edge manifest with the unlock code and builds a client that presents the manifest's client
 * certificate and trusts its root certificate. It then unlocks the cluster, reads and changes VM
 * status and network settings, and finally makes the peer calls (handshake, time, properties).
 * Each result is printed, and any failure leaves main as an exception and ends the run.
 */
package com.amazon.aws.awsie.snowball.controller;

import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.http.cert.SSLCertificatePack;
import com.amazon.aws.awsie.model.VMName;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.NetworkConfig;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoResult;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoRequest;
import com.amazon.aws.awsie.snowball.controller.model.SetTimeRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballClusterRequest;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigRequest;
import com.amazon.aws.awsie.snowball.controller.model.WritePeerPropertiesRequest;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The controller library calls the CLI does not use, against a cluster's leader.
 * Usage: ControllerLibraryExample LEADER_IP MANIFEST UNLOCK_CODE SECONDARY_IP...
 */
public final class ControllerLibraryExample {
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        // BasicConfigurator attaches a console appender at DEBUG, so the root level is raised
        // right after it to keep the printed results from being buried in library logging.
        Logger.getRootLogger().setLevel(Level.WARN);
        String leaderIp = args[0];
        // args[1] is the manifest path and args[2] the unlock code that loadManifestEdge needs to
        // read it.
        ManifestEdge manifest = new ManifestBuilder().loadManifestEdge(Paths.get(args[1]), args[2]);
        // The common name is the manifest identifier, so the leader is expected to present a
        // certificate issued for that identifier under the manifest's root certificate.
        SnowballController controller = SnowballControllerClient.newSecureClient(leaderIp, new SSLCertificatePack()
                .setCommonName(manifest.getIdentifier())
                .setCertPem(manifest.getClientCert())
                .setTrustedCertPem(manifest.getRootCert())
                .setCertPrivateKeyPem(manifest.getClientCertKey()));

        // Every argument after the first three is a secondary node's IP; with exactly three
        // arguments subList(3, 3) is empty and the set holds no secondaries.
        UnlockSnowballClusterRequest unlock = new UnlockSnowballClusterRequest()
                .setLeaderIp(leaderIp)
                .setSecondarySnowballIps(new HashSet<>(Arrays.asList(args).subList(3, args.length)));
        unlock.setTpmEncryptedKeyMap(manifest.getTpmEncryptedKeyMap()).setEncryptedPayloadB64(manifest.getEncryptedPayloadB64());
        System.out.println("unlockSnowballCluster: " + controller.unlockSnowballCluster(unlock));
        // No VM names are set on this request, unlike the call further down that limits the query
        // to STORAGE_GATEWAY.
        System.out.println("getServiceStatus: " + controller.getServiceStatus(new GetServiceStatusRequest()).getVmStatuses());

        NetworkConfig config = new NetworkConfig().setMode(NetworkConfig.Mode.STATIC).setNicName("eth0")
                .setIp("192.0.2.10").setNetMask("255.255.255.0").setGateway("192.0.2.1");
        System.out.println("updateVmNetworkConfig: succeeded=" + controller.updateVmNetworkConfig(
                new UpdateVMNetworkConfigRequest().setVmName(VMName.STORAGE_GATEWAY).setNetworkConfig(config)).isIfSucceed());
        System.out.println("getServiceStatus(STORAGE_GATEWAY): " + controller.getServiceStatus(new GetServiceStatusRequest()
                .setVmNames(Collections.singletonList(VMName.STORAGE_GATEWAY))).getVmStatuses());

        // The manifest identifier also serves as the cluster id for the handshake.
        NodeInfoResult node = controller.clusterPeerHandshake(new NodeInfoRequest().setClusterId(manifest.getIdentifier()));
        System.out.println("clusterPeerHandshake: node " + node.getNodeId() + " " + node.getNodeState());
        // 3_600_000 ms is 60 × 60 × 1000, so the peer clock is set one hour ahead of this
        // machine's clock.
        long peerTime = System.currentTimeMillis() + 3_600_000L;
        controller.setTimeOnPeerNode(new SetTimeRequest().setTimeInMilliseconds(peerTime));
        System.out.println("setTimeOnPeerNode: " + peerTime);
        Properties properties = new Properties();
        properties.setProperty("example.written", "yes");
        controller.writePeerProperties(new WritePeerPropertiesRequest().setPropertiesToWrite(properties));
        System.out.println("writePeerProperties: " + properties);
        // Read after the write, so the printed properties show whether example.written=yes reached
        // the peer.
        System.out.println("getPeerProperties: " + controller.getPeerProperties(new GetPeerPropertiesRequest()).getProperties());
    }
}
