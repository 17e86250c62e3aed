/*
 * Checks the client's command-line entry point end to end by launching it in a separate JVM for
 * each call and asserting on its combined console output and its exit code. For the debug test, it
 * also checks the log files written under the temporary home. run builds the java command from the
 * running JVM's home and class path, so the child sees the same classes as the test. run also
 * stores the exit code in a field, which callers read right after it returns.
 */
package com.amazon.aws.awsie.snowballclient.starter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the client's main in its own JVM (main ends with System.exit), with user.home in a
 * temporary folder.
 */
class SnowballClientStarterTest {

    @TempDir
    Path home;

    /**
     * Holds the exit status of the most recent run only, so each assertion on it must come
     * directly after the run it belongs to.
     */
    private int exitCode;

    private String run(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + home, "-Xmx512m", "-XX:G1HeapRegionSize=4m",
                "-cp", System.getProperty("java.class.path"), SnowballClientStarter.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // Stderr is merged into stdout, so usage text and error messages are captured in one read
        // and no second pipe is left unread.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to end of stream before waiting, so the three-minute bound on waitFor
        // only applies once the child has closed its output.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // If the wait times out, the assertion fails here; otherwise exitValue below would throw
        // on a process still running.
        assertTrue(p.waitFor(3, TimeUnit.MINUTES));
        exitCode = p.exitValue();
        return out;
    }

    @Test
    void versionPrintsVersionAndBuild() throws Exception {
        String out = run("version");
        assertEquals(0, exitCode, out);
        assertTrue(out.contains("Snowball client version: 1.0.0 Build 1"), out);
    }

    @Test
    void helpAndWrongInputPrintUsage() throws Exception {
        for (String help : new String[] {"help", "-h"}) {
            String out = run(help);
            assertEquals(0, exitCode, out);
            assertTrue(out.contains("Usage: snowball"), out);
        }
        String out = run("--nosuchoption");
        assertEquals(1, exitCode, out);
        assertTrue(out.contains("Usage: snowball"), out);

        out = run("rm");
        assertEquals(1, exitCode, out);
        assertTrue(out.contains("missing operands") && out.contains("Usage: rm"), out);
    }

    @Test
    void speedTestOnLocalFolderPrintsResultTable() throws Exception {
        Path src = Files.createDirectories(home.resolve("data").resolve("sub"));
        Files.write(src.resolve("small.txt"), "hello".getBytes(StandardCharsets.UTF_8));
        // A zero-filled file of 3 MiB plus 5 bytes sits beside the sub folder, so the count of 2/2
        // holds only if the walk also reaches the small file inside sub.
        Files.write(src.getParent().resolve("big.bin"), new byte[3 * 1024 * 1024 + 5]);

        // -w 1 comes before the test subcommand, so it is a global option, and the folder tested
        // is data, the parent of sub.
        String out = run("-w", "1", "test", "-t", "1", "-r", src.getParent().toString());
        assertEquals(0, exitCode, out);
        assertTrue(out.contains("Test Result:"), out);
        assertTrue(out.contains("Total Files Transferred: 2/2"), out);
        assertTrue(out.contains("Device needed: 1"), out);
    }

    @Test
    void stopRemovesManifestStore() throws Exception {
        Path store = home.resolve(".aws").resolve("snowball").resolve("manifest-store");
        Files.createDirectories(store.resolve("certs"));
        // A store folder holding a certs folder and a URI file is what stop treats as a started
        // client, and it must remove the whole tree.
        Files.write(store.resolve("snowball-uri"), "https://127.0.0.1:8080".getBytes(StandardCharsets.UTF_8));

        String out = run("stop");
        assertEquals(0, exitCode, out);
        assertFalse(Files.exists(store), out);

        // The second stop runs with the store already gone; only its message is checked, not its
        // exit code.
        out = run("stop");
        assertTrue(out.contains("Snowball client is not started"), out);
    }

    @Test
    void debugFlagAnywhereTurnsOnDebugLogging() throws Exception {
        String out = run("version");
        // This relies on the logs folder existing after a plain run, since Files.list throws if it
        // is missing.
        assertFalse(logText().contains(" DEBUG "), out);

        out = run("version", "--debug");
        assertEquals(0, exitCode, out);
        assertTrue(out.contains("Operating in debug mode"), out);
        assertTrue(logText().contains(" DEBUG "), out);
    }

    private String logText() throws IOException {
        StringBuilder text = new StringBuilder();
        try (Stream<Path> logs = Files.list(home.resolve(".aws").resolve("snowball").resolve("logs"))) {
            // The cast adapts the stream for a for-each loop, and the text of every file in the
            // logs folder is concatenated in listing order.
            for (Path log : (Iterable<Path>) logs::iterator) {
                text.append(new String(Files.readAllBytes(log), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }
}
