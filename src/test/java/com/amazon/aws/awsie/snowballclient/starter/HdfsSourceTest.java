/*
 * Runs the client's speed test and cp commands against HDFS with everything in child JVMs. One JVM
 * runs HdfsClusterLauncher, started once for the class and loaded with a local folder; each
 * command starts SnowballClientStarter in a fresh JVM, whose output and exit code the test
 * inspects. Readiness, the cluster URI and the Kerberos details are found by polling the
 * launcher's log file for the lines it prints. One test starts a second, Kerberos-only cluster;
 * another copies to an in-process DeviceStandIn and back again to compare bytes.
 */
package com.amazon.aws.awsie.snowballclient.starter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.amazon.aws.awsie.snowball.stub.DeviceStandIn;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * cp and test with hdfs:// sources: the client runs in its own JVM, the HDFS cluster stand-in (MiniDFSCluster)
 * in another, loaded with a folder holding a file and a nested folder.
 */
class HdfsSourceTest {

    /**
     * Child JVMs are launched with the java binary of the running JDK.
     */
    private static final String JAVA = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";

    /**
     * A static TempDir is shared by all tests and by the BeforeAll and AfterAll methods.
     */
    @TempDir
    static Path dir;

    private static Path src;
    private static Process cluster;
    private static String uri;

    /**
     * Set by each run call; tests read it right after the run whose result they check.
     */
    private int exitCode;

    @BeforeAll
    static void startCluster() throws Exception {
        // createDirectories returns src/sub, so getParent is src, which ends up holding a.txt and
        // the nested folder sub.
        src = Files.createDirectories(dir.resolve("src").resolve("sub")).getParent();
        Files.write(src.resolve("a.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        // 2 * 1024 * 1024 + 7 = 2,097,159 bytes, filled from a fixed seed so the content is the
        // same on every run.
        byte[] big = new byte[2 * 1024 * 1024 + 7];
        new java.util.Random(1).nextBytes(big);
        Files.write(src.resolve("sub").resolve("b.bin"), big);
        // The launcher is started first, and the URI is read only once it appears in cluster.log.
        cluster = launch(dir.resolve("cluster"), false);
        uri = clusterLine(dir.resolve("cluster"), "HDFS cluster running at (\\S+)");
    }

    @AfterAll
    static void stopCluster() throws InterruptedException {
        // wait for the cluster to exit, so that it writes nothing more into the temp folder being removed
        cluster.destroy();
        cluster.waitFor(1, TimeUnit.MINUTES);
    }

    /** Starts the cluster launcher on a free port with src loaded at /data; its output goes to BASE.log. */
    private static Process launch(Path base, boolean kerberos) throws IOException {
        // The launcher gets port 0, its own base folder and the src folder to load at /data, and
        // it runs on the test's own class path.
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Xmx512m", "-cp", System.getProperty("java.class.path"),
                "hdfs.cluster.HdfsClusterLauncher", "0", "--dir", base.toString(), "--load", src.toString(),
                "--to", "/data"));
        if (kerberos) {
            cmd.add("--kerberos");
        }
        // stdout and stderr are merged into BASE.log, the file that clusterLine polls.
        return new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log(base)).start();
    }

    private static File log(Path base) {
        // The log is a sibling of the base folder, for example cluster.log next to cluster.
        return new File(base + ".log");
    }

    /** Waits for the launcher to print a line matching the pattern and returns its group 1. */
    private static String clusterLine(Path base, String pattern) throws Exception {
        Pattern p = Pattern.compile(pattern);
        // The whole log is reread every 100 ms for up to 1200 rounds, about two minutes; a
        // main-thread exception in the log fails the test at once, with the log as the message.
        for (int i = 0; i < 1200; i++) {
            String out = new String(Files.readAllBytes(log(base).toPath()), StandardCharsets.UTF_8);
            Matcher m = p.matcher(out);
            if (m.find()) {
                return m.group(1);
            }
            if (out.contains("Exception in thread \"main\"")) {
                fail(out);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("cluster did not start");
    }

    private String run(List<String> jvmArgs, String... args) throws IOException, InterruptedException {
        // user.home points into the temp folder, so every client JVM shares one home and the later
        // runs see what start left there.
        List<String> cmd = new ArrayList<>(Arrays.asList(JAVA, "-Duser.home=" + dir.resolve("home"), "-Xmx512m",
                "-XX:G1HeapRegionSize=4m"));
        // The extra JVM arguments go before -cp so they act as JVM options, not as client
        // arguments.
        cmd.addAll(jvmArgs);
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), SnowballClientStarter.class.getName()));
        cmd.addAll(Arrays.asList(args));
        File output = dir.resolve("client.out").toFile();
        // Each run overwrites client.out, so the text returned belongs to this run alone.
        Process client = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(output).start();
        // exitValue would throw if the process were still running, so the bounded wait is asserted
        // first.
        assertTrue(client.waitFor(3, TimeUnit.MINUTES));
        exitCode = client.exitValue();
        return Files.readString(output.toPath());
    }

    private String run(String... args) throws IOException, InterruptedException {
        return run(List.of(), args);
    }

    @Test
    void speedTestReadsFromHdfs() throws Exception {
        // The loaded folder holds two files, a.txt and sub/b.bin, hence 2/2.
        String out = run("-w", "1", "test", "-t", "1", "-n", "-r", uri + "/data");
        assertEquals(0, exitCode, out);
        assertTrue(out.contains("Total Files Transferred: 2/2"), out);
        assertTrue(out.contains("Test Result:"), out);
    }

    @Test
    void wrongSecurityFlagsAreRefused() throws Exception {
        // Three refused combinations are checked, and only their messages: -n with a principal, a
        // principal without a keytab, and a keytab path that does not exist.
        String out = run("-w", "1", "test", "-n", "-p", "user", "-r", uri + "/data");
        assertTrue(out.contains("The --nonsecure (-n) option was specified with incompatible security options"), out);
        out = run("-w", "1", "test", "-p", "user", "-r", uri + "/data");
        assertTrue(out.contains("The path to the keytab file was not specified."), out);
        out = run("-w", "1", "test", "-p", "user", "-k", dir.resolve("none.keytab").toString(), "-r", uri + "/data");
        assertTrue(out.contains("The specified path to the keytab file does not exist."), out);
    }

    /** cp from HDFS with an extra --hdfsconfig file (no fs.defaultFS in it), then read back from the device. */
    @Test
    void copyFromHdfsLandsOnDevice() throws Exception {
        Path config = dir.resolve("hdfs-extra.xml");
        Files.write(config, ("<configuration><property><name>dfs.client.socket-timeout</name><value>30000</value>"
                + "</property></configuration>").getBytes(StandardCharsets.UTF_8));
        try (DeviceStandIn device = DeviceStandIn.start(0, dir.resolve("device"), "code", List.of("foo"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION)) {
            // start runs in its own JVM, and the cp runs that follow depend on what it left under
            // the shared user.home.
            String out = run("start", "-i", "127.0.0.1:" + device.getPort(), "-m", device.getManifestPath().toString(),
                    "-u", "code");
            assertEquals(0, exitCode, out);
            out = run("-w", "2", "cp", "-n", "-r", "--hdfsconfig", config.toString(), uri + "/data", "s3://foo/dir");
            assertEquals(0, exitCode, out);
            assertTrue(out.contains("Total Files Transferred: 2/2"), out);

            Path back = Files.createDirectories(dir.resolve("back"));
            out = run("-w", "2", "cp", "-r", "s3://foo/dir", back.toString());
            assertEquals(0, exitCode, out);
            assertArrayEquals(Files.readAllBytes(src.resolve("a.txt")), Files.readAllBytes(back.resolve("dir/a.txt")));
            assertArrayEquals(Files.readAllBytes(src.resolve("sub/b.bin")),
                    Files.readAllBytes(back.resolve("dir/sub/b.bin")));
        } finally {
            // stop runs even when an assertion fails.
            run("stop");
        }
    }

    /** A cluster that requires Kerberos, read with a principal and keytab from its KDC. */
    @Test
    void speedTestWithKerberosPrincipalAndKeytab() throws Exception {
        Path base = dir.resolve("secure");
        // The secure cluster uses its own base, so its output goes to secure.log and does not mix
        // with the first cluster's log.
        Process secure = launch(base, true);
        try {
            String secureUri = clusterLine(base, "HDFS cluster running at (\\S+)");
            // The krb5.conf path and the principal are read from the secure cluster's printed
            // lines.
            String krb5 = clusterLine(base, "krb5.conf: (\\S+)");
            String principal = clusterLine(base, "Principal: (\\S+)");
            // krb5.conf is given to the client JVM as a system property, ahead of -cp.
            String out = run(List.of("-Djava.security.krb5.conf=" + krb5), "-w", "1", "test", "-t", "1",
                    "-p", principal, "-k", base.resolve("user.keytab").toString(), "-r", secureUri + "/data");
            assertEquals(0, exitCode, out);
            assertTrue(out.contains("Total Files Transferred: 2/2"), out);
            // The cluster's own log must show the access made as the principal with KERBEROS
            // authentication.
            assertTrue(new String(Files.readAllBytes(log(base).toPath()), StandardCharsets.UTF_8)
                    .contains("ugi=" + principal + " (auth:KERBEROS)"));
        } finally {
            // The secure cluster is stopped and awaited even when the test fails.
            secure.destroy();
            secure.waitFor(1, TimeUnit.MINUTES);
        }
    }
}
