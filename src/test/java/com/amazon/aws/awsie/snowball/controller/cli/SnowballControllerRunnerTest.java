package com.amazon.aws.awsie.snowball.controller.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.common.exceptions.HttpServiceException;
import com.amazon.aws.awsie.frozen.manifest.ManifestBuilder;
import com.amazon.aws.awsie.frozen.manifest.edge.ManifestEdge;
import com.amazon.aws.awsie.model.VMName;
import com.amazon.aws.awsie.snowball.controller.SnowballController;
import com.amazon.aws.awsie.snowball.controller.exceptions.SnowballControllerServiceException;
import com.amazon.aws.awsie.snowball.controller.guice.SnowballEdgeGuiceModule;
import com.amazon.aws.awsie.snowball.controller.model.ErrorResponse;
import com.amazon.aws.awsie.snowball.controller.model.GetPeerPropertiesRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetServiceStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.GetStorageStatusRequest;
import com.amazon.aws.awsie.snowball.controller.model.NetworkConfig;
import com.amazon.aws.awsie.snowball.controller.model.NodeInfoRequest;
import com.amazon.aws.awsie.snowball.controller.model.SetTimeRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockSnowballClusterRequest;
import com.amazon.aws.awsie.snowball.controller.model.UnlockStatus;
import com.amazon.aws.awsie.snowball.controller.model.UpdateVMNetworkConfigRequest;
import com.amazon.aws.awsie.snowball.controller.model.WritePeerPropertiesRequest;
import com.google.inject.Guice;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.devicecontroller.DeviceControllerStandIn;

/**
 * Runs the controller CLI (and its client library) against the device-controller stand-in on
 * 127.0.0.1:9091, the port the client is fixed to; the tests run one after another.
 */
class SnowballControllerRunnerTest {

    /**
     * Original user.home, kept so restoreHome can put it back once all tests have run.
     */
    private static String userHome;

    /**
     * Shared by all tests because the runner picks its log location only once;
     * debugFlagAndWrongUnlockCode searches it for the log files.
     */
    @TempDir
    static Path home;
    @TempDir
    Path dir;

    /**
     * Null until startDevice runs, so stopDevice must tolerate a test that failed before starting
     * it.
     */
    private DeviceControllerStandIn device;

    @BeforeAll
    static void keepLogsOutOfHome() {
        // The runner writes its log file under user.home, read once when the class loads.
        userHome = System.getProperty("user.home");
        // This has to happen before the first test loads SnowballControllerRunner; otherwise logs
        // go to the real home and the log search in debugFlagAndWrongUnlockCode finds nothing.
        System.setProperty("user.home", home.toString());
    }

    @AfterAll
    static void restoreHome() {
        System.setProperty("user.home", userHome);
    }

    @AfterEach
    void stopDevice() {
        // Skips stopping when the test never got as far as startDevice.
        if (device != null) {
            device.stop();
        }
    }

    private void startDevice(String... otherNodes) throws Exception {
        device = new DeviceControllerStandIn(dir.resolve("device"), Arrays.asList(otherNodes), 10L << 30);
        device.start();
    }

    /** Runs the program with -i 127.0.0.1 -m MANIFEST -u CODE after the command and returns what it printed. */
    private String run(String... args) throws Exception {
        return runWithCode(device.getUnlockCode(), args);
    }

    private String runWithCode(String unlockCode, String... args) throws Exception {
        List<String> line = Stream.concat(Arrays.stream(args), Stream.of("-i", "127.0.0.1",
                "-m", device.getManifestPath().toString(), "-u", unlockCode)).collect(Collectors.toList());
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // An autoflushing UTF-8 stream, so nothing printed is left sitting in a buffer when main
        // returns.
        System.setOut(new PrintStream(captured, true, "UTF-8"));
        try {
            SnowballControllerRunner.main(line.toArray(new String[0]));
        } finally {
            // Restored in finally so that an exception from main still leaves later tests printing
            // to the real console.
            System.setOut(out);
        }
        return captured.toString("UTF-8");
    }

    private static void assertPrints(String output, String... parts) {
        for (String part : parts) {
            // The whole printout is the failure message, so a missing part shows what was printed
            // instead.
            assertTrue(output.contains(part), output);
        }
    }

    /**
     * Gives the client the same manifest, address and unlock code the CLI receives; each call
     * builds a new injector.
     */
    private SnowballController client() {
        return Guice.createInjector(SnowballEdgeGuiceModule.builder()
                .manifestPathAsString(device.getManifestPath().toString())
                .ip("127.0.0.1")
                .unlockCode(device.getUnlockCode())
                .build()).getInstance(SnowballController.class);
    }

    @Test
    void unlocksClusterAndRefusesPrimaryAsSecondaryThenStatusGivesClusterCapacity() throws Exception {
        startDevice("127.0.0.2");
        // Asked before any unlock; the LOCKED status that follows shows the refused request left
        // the device untouched.
        String refused = run("unlock", "-s", "127.0.0.1");
        assertTrue(refused.contains("IP address (127.0.0.1) cannot be used as both primary and secondary."), refused);
        assertTrue(run("status").contains("Snowball Unlock Status: LOCKED"));

        assertTrue(run("unlock", "-s", "127.0.0.2").contains("unlock status is: UnlockSnowballResult(status=SUCCESS)"));
        // The cluster figure: the smallest node (10 GB) x 0.6 x max(2 nodes, quorum of 5).
        assertPrints(run("status"), "127.0.0.2 : ", "Total Capacity: 30 GB", "Primary Node: 127.0.0.1",
                "Durability Level: HEALTHY");
    }

    @Test
    void statusBeforeAndAfterUnlock() throws Exception {
        startDevice();
        String locked = run("status");
        assertTrue(locked.contains("Snowball Unlock Status: LOCKED"), locked);
        // Capacity is printed only after unlock, so its absence here confirms the locked branch
        // was taken.
        assertFalse(locked.contains("Total Capacity"), locked);

        assertTrue(run("unlock").contains("status=SUCCESS"));
        assertPrints(run("status"), "Snowball Unlock Status: SUCCESS", "Total Capacity: 10 GB",
                "S3 Endpoint: http://127.0.0.1:8080");
    }

    @Test
    void writesLogsAndServiceLogs() throws Exception {
        startDevice();
        run("unlock");
        // Created empty, so after logs and servicelogs it must hold exactly two files.
        Path out = Files.createDirectory(dir.resolve("out"));
        assertTrue(run("logs", "-o", out.toString()).contains("Snowball logs written to: " + out));
        assertTrue(run("servicelogs", "-o", out.toString()).contains("Snowball logs written to: " + out));

        try (Stream<Path> files = Files.list(out)) {
            List<Path> written = files.sorted().collect(Collectors.toList());
            assertEquals(2, written.size());
            // The zip must contain controller.log with the POST from the unlock above, which is
            // why that unlock runs first.
            Path zip = written.stream().filter(p -> p.toString().endsWith(".zip")).findFirst().get();
            try (ZipFile zipFile = new ZipFile(zip.toFile())) {
                String log = new String(zipFile.getInputStream(zipFile.getEntry("controller.log")).readAllBytes(),
                        StandardCharsets.UTF_8);
                assertTrue(log.contains("POST /UnlockSnowball 200"), log);
            }
            Path bin = written.stream().filter(p -> p.toString().endsWith(".bin")).findFirst().get();
            // Only checks that the .bin output holds more than 16 bytes.
            assertTrue(Files.size(bin) > 16);
        }
    }

    @Test
    void printsTheDevicesCredentials() throws Exception {
        startDevice();
        run("unlock");
        String first = run("credentials");
        // (?s) lets the trailing .* cross newlines; the key id must be 20 uppercase letters or
        // digits and the secret 40 letters or digits.
        assertTrue(first.matches("(?s)\\[snowballEdge]\naws_access_key_id = [A-Z0-9]{20}\naws_secret_access_key = [A-Za-z0-9]{40}\n.*"), first);
        // A second call must print exactly the same text, so the credentials are not generated
        // anew on each request.
        assertEquals(first, run("credentials"), "the device keeps its credentials");
    }

    @Test
    void addsAndRemovesNodes() throws Exception {
        startDevice("127.0.0.2", "127.0.0.3");
        run("unlock", "-s", "127.0.0.2");
        assertTrue(run("addnode", "-a", "127.0.0.3").contains("The node: 127.0.0.3 was successfully added to cluster"));
        assertTrue(run("addnode", "-a", "127.0.0.4").contains("The node: 127.0.0.4 failed to be added to cluster"));
        String removed = run("removenode", "-n", DeviceControllerStandIn.nodeId("127.0.0.2"));
        assertTrue(removed.contains("was successfully removed from cluster"), removed);

        String status = run("status");
        assertTrue(status.contains("127.0.0.3 : "), status);
        assertFalse(status.contains("127.0.0.2 : "), status);
    }

    @Test
    void debugFlagAndWrongUnlockCode() throws Exception {
        startDevice();
        // --debug is placed before the command and must not stop status from working.
        String debug = run("--debug", "status");
        assertTrue(debug.contains("Operating in debug mode"), debug);
        assertTrue(debug.contains("Snowball Unlock Status: LOCKED"), debug);

        // The code is well-formed but wrong, so the runner reaches the device and prints its
        // manifest/unlock-code hint.
        String wrongCode = runWithCode("aaaaa-bbbbb-ccccc-ddddd-eeeee", "status");
        assertTrue(wrongCode.contains("Make sure you have the correct manifest and unlock code"), wrongCode);
        StringBuilder logged = new StringBuilder();
        try (Stream<Path> logs = Files.walk(home)) {
            // Collects every .log file anywhere under home, whatever subfolder the runner uses.
            for (Path log : logs.filter(p -> p.toString().endsWith(".log")).collect(Collectors.toList())) {
                logged.append(new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
            }
        }
        assertTrue(logged.indexOf("received commandline args") >= 0, logged.toString());
        // Command-line arguments are logged, but the unlock code given with -u must not show up in
        // them.
        assertFalse(logged.indexOf("aaaaa-bbbbb-ccccc-ddddd-eeeee") >= 0, logged.toString());
    }

    @Test
    void libraryCallsTheCliDoesNotUse() throws Exception {
        startDevice("127.0.0.2");
        SnowballController controller = client();
        ManifestEdge manifest = new ManifestBuilder()
                .loadManifestEdge(device.getManifestPath(), device.getUnlockCode());
        // Builds the cluster unlock request by hand: the encrypted key map and payload come from
        // the manifest, which is opened with the unlock code.
        UnlockSnowballClusterRequest unlock = new UnlockSnowballClusterRequest()
                .setLeaderIp("127.0.0.1")
                .setSecondarySnowballIps(Collections.singleton("127.0.0.2"));
        unlock.setTpmEncryptedKeyMap(manifest.getTpmEncryptedKeyMap()).setEncryptedPayloadB64(manifest.getEncryptedPayloadB64());
        assertEquals(UnlockStatus.SUCCESS, controller.unlockSnowballCluster(unlock).getStatus());

        // A static address on eth0 for the storage-gateway VM; getServiceStatus must return
        // exactly this one config.
        NetworkConfig config = new NetworkConfig().setMode(NetworkConfig.Mode.STATIC).setIp("10.0.0.5").setNicName("eth0");
        assertTrue(controller.updateVmNetworkConfig(new UpdateVMNetworkConfigRequest()
                .setVmName(VMName.STORAGE_GATEWAY).setNetworkConfig(config)).isIfSucceed());
        assertEquals(Collections.singletonList(config), controller.getServiceStatus(new GetServiceStatusRequest()
                .setVmNames(Collections.singletonList(VMName.STORAGE_GATEWAY))).getVmStatuses()
                .get(VMName.STORAGE_GATEWAY).getNetworkConfigList());

        // A handshake carrying the manifest's identifier must answer with the primary node's id
        // for 127.0.0.1.
        assertEquals(DeviceControllerStandIn.nodeId("127.0.0.1"),
                controller.clusterPeerHandshake(new NodeInfoRequest().setClusterId(manifest.getIdentifier())).getNodeId());
        // One hour ahead of now, so node.time being at least this value proves setTimeOnPeerNode
        // took effect.
        long peerTime = System.currentTimeMillis() + 3_600_000L;
        controller.setTimeOnPeerNode(new SetTimeRequest().setTimeInMilliseconds(peerTime));
        Properties written = new Properties();
        written.setProperty("replication", "3");
        controller.writePeerProperties(new WritePeerPropertiesRequest().setPropertiesToWrite(written));
        Properties read = controller.getPeerProperties(new GetPeerPropertiesRequest()).getProperties();
        assertEquals("3", read.getProperty("replication"));
        assertTrue(Long.parseLong(read.getProperty("node.time")) >= peerTime);
    }

    @Test
    void non200AnswerBecomesServiceExceptionWithTheErrorBody() throws Exception {
        startDevice();
        SnowballControllerServiceException e = assertThrows(SnowballControllerServiceException.class,
                () -> client().getStorageStatus(new GetStorageStatusRequest()));
        assertEquals(400, e.getStatusCode());
        // The original message is used as the failure text in case the error body failed to parse.
        assertNotNull(e.getErrorResponse(), e.getOriginalMessage());
        assertEquals(ErrorResponse.Type.NEED_UNLOCK, e.getErrorResponse().getType());
        // InternalHttpClient turned the answer into an HttpServiceException carrying status and body.
        HttpServiceException cause = (HttpServiceException) e.getCause();
        assertEquals(400, cause.getStatusCode());
        assertTrue(cause.getErrorMessage().contains("NEED_UNLOCK"), cause.getErrorMessage());
    }
}
