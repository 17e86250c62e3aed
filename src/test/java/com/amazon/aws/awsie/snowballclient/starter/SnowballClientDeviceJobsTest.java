package com.amazon.aws.awsie.snowballclient.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.snowball.stub.DeviceStandIn;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.google.inject.Guice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client's device jobs against the device stand-in, each command run in this JVM as main runs
 * it (parser, the program's Guice injector, SnowballClientStarter.run) without its System.exit.
 * The client reads user.home once at class load, so it is set before any client class is used; the
 * build forks a JVM per test class.
 */
class SnowballClientDeviceJobsTest {

    static final Path HOME;

    static {
        try {
            HOME = Files.createTempDirectory("snowball-home");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("user.home", HOME.toString());
    }

    static DeviceStandIn device;

    boolean ok;

    @BeforeAll
    static void startDevice() throws Exception {
        device = DeviceStandIn.start(0, HOME.resolve("device"), null, Arrays.asList("foo", "bar"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION);
    }

    @AfterAll
    static void stopDevice() {
        device.close();
    }

    @BeforeEach
    void startClient() {
        cli("stop");
        String out = cli("start", "-i", "127.0.0.1:" + device.getPort(), "-m", device.getManifestPath().toString(),
                "-u", device.getUnlockCode());
        assertTrue(ok && out.contains("Ready to transfer"), out);
    }

    /** Runs one command line as main does, returning what it printed; ok holds its result. */
    String cli(String... args) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            SnowballClientStarter.configureLogging(HOME.resolve("client.log"));
            CommandLineParser parser = SnowballClientStarter.getCommandLineParser(withOptions(args));
            ok = Guice.createInjector(new SnowballModule(parser)).getInstance(SnowballClientStarter.class).run();
        } catch (Exception e) {
            e.printStackTrace(capture);
            ok = false;
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    private static List<String> withOptions(String... args) {
        List<String> line = new ArrayList<>(Arrays.asList("-w", "2", "-x", "1"));
        line.addAll(Arrays.asList(args));
        return line;
    }

    @Test
    void startStoresManifestAndWrongUnlockCodeIsRefused() {
        assertTrue(Files.isDirectory(HOME.resolve(".aws/snowball/manifest-store")));
        cli("stop");
        String out = cli("start", "-i", "127.0.0.1:" + device.getPort(), "-m", device.getManifestPath().toString(),
                "-u", "wrong-unlock-code");
        assertFalse(ok, out);
        assertTrue(out.contains("Can't decrypt the manifest file"), out);
    }

    @Test
    void statusShowsVersionsAddressAndSpace() {
        String out = cli("status");
        assertTrue(ok, out);
        assertTrue(out.contains("Snowball appliance version: " + DeviceStandIn.DEFAULT_SERVER_VERSION
                + " build " + DeviceStandIn.SERVER_BUILD), out);
        assertTrue(out.contains("IP: 127.0.0.1") && out.contains("Total space"), out);
    }

    @Test
    void mkdirLsAndRm() {
        String out = cli("ls");
        assertTrue(ok && out.contains("s3://foo") && out.contains("s3://bar"), out);

        out = cli("mkdir", "s3://foo/dir/sub");
        assertTrue(ok, out);
        out = cli("mkdir", "s3://foo/dir/other");
        assertTrue(ok, out);
        out = cli("ls", "s3://foo");
        assertTrue(ok && out.contains("s3://foo/dir"), out);
        out = cli("ls", "s3://foo/dir");
        assertTrue(ok && out.contains("s3://foo/dir/sub") && out.contains("s3://foo/dir/other"), out);

        out = cli("mkdir", "s3://newbucket");
        assertFalse(ok, out);
        assertTrue(out.contains("Invalid bucket name."), out);
        out = cli("mkdir", "s3://foo");
        assertFalse(ok, out);
        assertTrue(out.contains("Cannot create a new bucket"), out);

        out = cli("rm", "s3://foo/dir/sub");
        assertFalse(ok, out);
        out = cli("rm", "-r", "s3://foo/dir/sub");
        assertTrue(ok, out);
        out = cli("ls", "s3://foo/dir");
        assertTrue(ok && !out.contains("s3://foo/dir/sub") && out.contains("s3://foo/dir/other"), out);
        out = cli("rm", "-r", "s3://foo/dir");
        assertTrue(ok, out);
        out = cli("ls", "s3://foo/dir");
        assertFalse(ok, out);
        assertTrue(out.contains("s3://foo/dir: Cannot find the specified file or folder"), out);
    }

    @Test
    void unreachableDeviceFailsCommand() throws Exception {
        int port;
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        cli("stop");
        String out = cli("start", "-i", "127.0.0.1:" + port, "-m", device.getManifestPath().toString(),
                "-u", device.getUnlockCode());
        assertFalse(ok, out);
        assertTrue(out.contains("Connection refused"), out);
        assertFalse(Files.exists(HOME.resolve(".aws/snowball/manifest-store")), out);
    }
}
