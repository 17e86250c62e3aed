/*
 * Exercises the client's commands against one DeviceStandIn started for the class with buckets foo
 * and bar. Each command line runs in this JVM through cli, which captures stdout and stderr and
 * records the run's result in ok. Before every test a stop and a fresh start run, so each test
 * begins with the client connected. Commands whose failure would taint later runs go through
 * cliInOwnJvm instead, and two tests write multipart objects straight through the SDK binding.
 * Helpers build source folders, fingerprint folder contents and unpack batch archives so that what
 * comes back from the device can be compared.
 */
package com.amazon.aws.awsie.snowballclient.starter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.aws.awsie.snowball.model.StorageClass;
import com.amazon.aws.awsie.snowball.stub.DeviceStandIn;
import com.amazon.aws.awsie.snowballclient.configuration.SnowballModule;
import com.amazon.aws.awsie.snowballclient.logging.LogFactory;
import com.amazon.aws.awsie.snowballclient.parser.CommandLineParser;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.manifest.ManifestStore;
import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.jpountz.lz4.LZ4Factory;
import org.apache.commons.io.FileUtils;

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

    /**
     * HOME serves as user.home for in-process and child JVM runs alike, and it also holds the
     * device's data and the client log.
     */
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

    /**
     * ok holds the result of the latest cli or cliInOwnJvm call, and tests read it right after
     * that call.
     */
    boolean ok;

    @BeforeAll
    static void startDevice() throws Exception {
        // The device keeps its data under HOME/device, which is deleted together with HOME.
        device = DeviceStandIn.start(0, HOME.resolve("device"), null, Arrays.asList("foo", "bar"),
                DeviceStandIn.DEFAULT_FEATURES, DeviceStandIn.DEFAULT_SERVER_VERSION);
    }

    @AfterAll
    static void stopDevice() {
        // The device is closed before HOME, which holds its data, is deleted.
        device.close();
        FileUtils.deleteQuietly(HOME.toFile());
    }

    @BeforeEach
    void startClient() {
        // The result of this stop is ignored, since there may be no session to stop.
        cli("stop");
        String out = cli("start", "-i", "127.0.0.1:" + device.getPort(), "-m", device.getManifestPath().toString(),
                "-u", device.getUnlockCode());
        // ok and the Ready to transfer line together show that start succeeded.
        assertTrue(ok && out.contains("Ready to transfer"), out);
    }

    /** Runs one command line as main does, returning what it printed; ok holds its result. */
    String cli(String... args) {
        // The real streams are saved so that the finally block can restore them even when run
        // throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, with stdout and stderr both sent to one buffer, keeps the two in the order
        // they were printed.
        PrintStream capture = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            // Logging is pointed at HOME/client.log before every command.
            SnowballClientStarter.configureLogging(HOME.resolve("client.log"));
            CommandLineParser parser = SnowballClientStarter.getCommandLineParser(withOptions(args));
            // Each command gets a new injector, so no objects carry over between commands; an
            // exception is printed into the captured text and counted as a failure.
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

    /**
     * Runs a command line through main in a JVM of its own: a copy that fails leaves the client's
     * process-wide failure state set, which would fail every later copy in this JVM.
     */
    String cliInOwnJvm(String... args) throws IOException, InterruptedException {
        // The child shares HOME as user.home, so it runs within the session that startClient
        // opened.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + HOME, "-Xmx512m", "-XX:G1HeapRegionSize=4m",
                "-cp", System.getProperty("java.class.path"), SnowballClientStarter.class.getName()));
        // The child gets the same leading -w 2 -x 1 options as cli adds.
        cmd.addAll(withOptions(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // All output is read before waiting, so the child cannot block on a full output pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(3, TimeUnit.MINUTES));
        ok = p.exitValue() == 0;
        return out;
    }

    private static List<String> withOptions(String... args) {
        // Every command line is given the same leading -w 2 -x 1 options.
        List<String> line = new ArrayList<>(Arrays.asList("-w", "2", "-x", "1"));
        line.addAll(Arrays.asList(args));
        return line;
    }

    @Test
    void startStoresManifestAndWrongUnlockCodeIsRefused() {
        // The manifest store exists after the start that startClient ran.
        assertTrue(Files.isDirectory(HOME.resolve(".aws/snowball/manifest-store")));
        cli("stop");
        // After a stop, starting with a wrong unlock code fails with the manifest decrypt message.
        String out = cli("start", "-i", "127.0.0.1:" + device.getPort(), "-m", device.getManifestPath().toString(),
                "-u", "wrong-unlock-code");
        assertFalse(ok, out);
        assertTrue(out.contains("Can't decrypt the manifest file"), out);
    }

    @Test
    void statusShowsVersionsAddressAndSpace() {
        String out = cli("status");
        assertTrue(ok, out);
        // The version line joins the server version and build as version X build Y.
        assertTrue(out.contains("Snowball appliance version: " + DeviceStandIn.DEFAULT_SERVER_VERSION
                + " build " + DeviceStandIn.SERVER_BUILD), out);
        assertTrue(out.contains("IP: 127.0.0.1") && out.contains("Total space"), out);
    }

    @Test
    void mkdirLsAndRm() {
        // ls with no path lists the buckets.
        String out = cli("ls");
        assertTrue(ok && out.contains("s3://foo") && out.contains("s3://bar"), out);

        // mkdir creates the nested path dir/sub in one call.
        out = cli("mkdir", "s3://foo/dir/sub");
        assertTrue(ok, out);
        out = cli("mkdir", "s3://foo/dir/other");
        assertTrue(ok, out);
        out = cli("ls", "s3://foo");
        assertTrue(ok && out.contains("s3://foo/dir"), out);
        out = cli("ls", "s3://foo/dir");
        assertTrue(ok && out.contains("s3://foo/dir/sub") && out.contains("s3://foo/dir/other"), out);

        // A new bucket name and an existing bucket are both refused, with different messages.
        out = cli("mkdir", "s3://newbucket");
        assertFalse(ok, out);
        assertTrue(out.contains("Invalid bucket name."), out);
        out = cli("mkdir", "s3://foo");
        assertFalse(ok, out);
        assertTrue(out.contains("Cannot create a new bucket"), out);

        // rm on a folder fails without -r; with -r only sub is removed and other remains.
        out = cli("rm", "s3://foo/dir/sub");
        assertFalse(ok, out);
        out = cli("rm", "-r", "s3://foo/dir/sub");
        assertTrue(ok, out);
        out = cli("ls", "s3://foo/dir");
        assertTrue(ok && !out.contains("s3://foo/dir/sub") && out.contains("s3://foo/dir/other"), out);
        out = cli("rm", "-r", "s3://foo/dir");
        assertTrue(ok, out);
        // Once dir is removed, listing it fails with the not-found message.
        out = cli("ls", "s3://foo/dir");
        assertFalse(ok, out);
        assertTrue(out.contains("s3://foo/dir: Cannot find the specified file or folder"), out);
    }

    @Test
    void unreachableDeviceFailsCommand() throws Exception {
        int port;
        // The socket is bound to a free port and closed at once, so the start below finds nothing
        // listening there.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        cli("stop");
        String out = cli("start", "-i", "127.0.0.1:" + port, "-m", device.getManifestPath().toString(),
                "-u", device.getUnlockCode());
        assertFalse(ok, out);
        assertTrue(out.contains("Connection refused"), out);
        // After the stop above, the failed start leaves no manifest store behind.
        assertFalse(Files.exists(HOME.resolve(".aws/snowball/manifest-store")), out);
    }

    /** Several files, nested folders, one larger than a 1 MiB chunk, an empty one, a name to encode. */
    static Path makeSource(String name) throws IOException {
        // The source folder gets top.txt, big.bin of 2,500,000 bytes, which is more than two
        // 1,048,576-byte chunks, an empty empty.txt, and b/x+y%z,w.txt; the method returns the
        // folder named name.
        Path src = Files.createDirectories(HOME.resolve(name).resolve("b"));
        Files.write(src.getParent().resolve("top.txt"), "top".getBytes(StandardCharsets.UTF_8));
        Files.write(src.getParent().resolve("big.bin"), randomBytes(2_500_000));
        Files.write(src.getParent().resolve("empty.txt"), new byte[0]);
        Files.write(src.resolve("x+y%z,w.txt"), "odd name".getBytes(StandardCharsets.UTF_8));
        return src.getParent();
    }

    static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size means equal sizes always give equal bytes.
        new Random(size).nextBytes(data);
        return data;
    }

    /** Relative path to bytes of every file under a folder. */
    static Map<String, String> contents(Path root) throws IOException {
        Map<String, String> files = new HashMap<>();
        try (Stream<Path> walk = Files.walk(root)) {
            for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                byte[] data = Files.readAllBytes(file);
                // Each value is the length and the array hash, as in 3:hash, so map equality
                // compares every relative path together with its size and content.
                files.put(root.relativize(file).toString(), data.length + ":" + Arrays.hashCode(data));
            }
        }
        return files;
    }

    Path download(String snowballPath) throws IOException {
        // The download goes into a new folder under HOME, where the copied path's last element
        // appears as a child.
        Path target = Files.createTempDirectory(HOME, "download");
        String out = cli("cp", "-r", snowballPath, target.toString());
        assertTrue(ok, out);
        return target;
    }

    @Test
    void cpUploadsFolderOverwritesWithForceAndDownloadsSameBytes() throws Exception {
        Path src = makeSource("up");
        // The recursive upload and a single-file copy into bar under a new folder both have to
        // succeed.
        String out = cli("cp", "-r", src.toString(), "s3://foo/up");
        assertTrue(ok, out);
        out = cli("cp", src.resolve("top.txt").toString(), "s3://bar/one/top.txt");
        assertTrue(ok, out);

        // The odd-name file grows and big.bin shrinks from 2,500,000 to 1,000 bytes before the
        // forced overwrite.
        Files.write(src.resolve("b/x+y%z,w.txt"), "changed, longer content".getBytes(StandardCharsets.UTF_8));
        Files.write(src.resolve("big.bin"), randomBytes(1000));
        out = cli("cp", "-r", "-f", src.toString(), "s3://foo/up");
        assertTrue(ok, out);
        // Overwritten objects are new ones: none is left with the chunks of what it replaced.
        out = cli("validate", "s3://foo/up");
        assertTrue(out.contains("Invalid: 0") && out.contains("Incomplete: 0"), out);

        Path target = Files.createTempDirectory(HOME, "download");
        out = cli("cp", "-r", "s3://foo/up", target.toString());
        // Four files come back: top.txt, big.bin, empty.txt and the odd-name file.
        assertTrue(ok && out.contains("Total Files Downloaded: 4"), out);
        // The download must match the changed source exactly, empty file included.
        assertEquals(contents(src), contents(target.resolve("up")));
        assertEquals("top", new String(Files.readAllBytes(download("s3://bar/one/top.txt").resolve("top.txt")),
                StandardCharsets.UTF_8));
    }

    @Test
    void cpStopOnErrorCountsEveryFileThatFailedPreCheck() throws Exception {
        // Two symbolic links to a regular file are expected to fail pre-check, and the count must
        // name both of them.
        Path target = Files.write(HOME.resolve("link-target.txt"), "x".getBytes(StandardCharsets.UTF_8));
        Path src = Files.createDirectories(HOME.resolve("pc").resolve("links"));
        Files.createSymbolicLink(src.resolve("one"), target);
        Files.createSymbolicLink(src.resolve("two"), target);
        String out = cliInOwnJvm("cp", "-r", "-s", src.toString(), "s3://foo/pc");
        assertTrue(out.contains("2 file(s) failed pre-check"), out);

        // A source path that does not exist counts as one failed file.
        out = cliInOwnJvm("cp", "-s", HOME.resolve("missing").toString(), "s3://foo/pc");
        assertTrue(out.contains("1 file(s) failed pre-check"), out);
    }

    @Test
    void cpChecksumResumesFromDeviceStateAndReportsMismatch() throws Exception {
        Path file = Files.createDirectories(HOME.resolve("ck")).resolve("m.bin");
        // At 1,500,000 bytes the file spans two 1,048,576-byte chunks.
        Files.write(file, randomBytes(1_500_000));
        String out = cli("cp", file.toString(), "s3://foo/ck/m.bin");
        assertTrue(ok, out);
        // A --checksum copy of the unchanged file succeeds.
        out = cli("cp", "--checksum", file.toString(), "s3://foo/ck/m.bin");
        assertTrue(ok, out);

        byte[] changed = Files.readAllBytes(file);
        // Flipping the low bit of byte 1,400,000 changes only the second chunk, since 1,400,000 is
        // past 1,048,576.
        changed[1_400_000] ^= 1;
        Files.write(file, changed);
        // The mismatch must fail the copy, so it runs in a JVM of its own.
        out = cliInOwnJvm("cp", "--checksum", file.toString(), "s3://foo/ck/m.bin");
        assertFalse(ok, out);
        assertTrue(out.contains("Destination file doesn't match with source file"), out);
    }

    @Test
    void cpBatchPacksSmallFilesIntoArchivesAndLogsTransferredFiles() throws Exception {
        // Twelve small files are written along with large.bin of 200,000 bytes, which is above the
        // 100 KB limit given below.
        Path src = Files.createDirectories(HOME.resolve("small").resolve("s"));
        Map<String, byte[]> small = new HashMap<>();
        for (int i = 0; i < 12; i++) {
            byte[] data = ("small file " + i).getBytes(StandardCharsets.UTF_8);
            Files.write(src.resolve("f" + i + ".txt"), data);
            small.put("s/f" + i + ".txt", data);
        }
        Files.write(src.resolve("large.bin"), randomBytes(200_000));

        // -l makes the run report a success log, whose path is parsed from the output below.
        String out = cli("cp", "-r", "-l", "--batch", "--batchFileSizeInKBLimit", "100", "--batchNumOfFiles", "10",
                src.getParent().toString(), "s3://foo/batch");
        assertTrue(ok, out);
        Matcher log = Pattern.compile("Success log saved to: (\\S+)").matcher(out);
        assertTrue(log.find(), out);
        // The success log's first line records the command line, including --batch.
        assertTrue(Files.readAllLines(Paths.get(log.group(1))).get(0).contains("--batch"));

        Path got = download("s3://foo/batch").resolve("batch");
        // large.bin must come back as a plain file with its own bytes.
        assertArrayEquals(Files.readAllBytes(src.resolve("large.bin")), Files.readAllBytes(got.resolve("s/large.bin")));
        Map<String, byte[]> archived = new HashMap<>();
        try (Stream<Path> archives = Files.list(got)) {
            // Archives are found by their .snowballarchives suffix in the download root; entries
            // ending in .checksum are skipped.
            for (Path archive : (Iterable<Path>) archives.filter(p -> p.toString().endsWith(".snowballarchives"))::iterator) {
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
                    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                        if (!e.getName().endsWith(".checksum")) {
                            archived.put(e.getName(), unpack(zip));
                        }
                    }
                }
            }
        }
        // The entry names, such as s/f0.txt, must cover all 12 small files and no others.
        assertEquals(small.keySet(), archived.keySet());
        small.forEach((name, data) -> assertArrayEquals(data, archived.get(name), name));
    }

    /** An archive entry: the file's length (4 bytes, big endian), then its LZ4-compressed bytes. */
    private static byte[] unpack(InputStream entry) throws IOException {
        byte[] stored = entry.readAllBytes();
        // The first 4 bytes give the original length, which the fast decompressor needs; the
        // compressed data starts at offset 4.
        int length = ByteBuffer.wrap(stored).getInt();
        return LZ4Factory.fastestInstance().fastDecompressor().decompress(stored, 4, length);
    }

    /** Writes parts of a multipart object through the program's own SDK binding. */
    private void multipartObject(String arn, byte[][] parts, boolean complete) throws Exception {
        // The status command line is parsed only so that the injector can be built; loading the
        // manifest store gives the SDK the session that start opened.
        CommandLineParser parser = SnowballClientStarter.getCommandLineParser(new ArrayList<>(Arrays.asList("status")));
        Injector injector = Guice.createInjector(new SnowballModule(parser));
        injector.getInstance(ManifestStore.class).load();
        // Not closed: closing the SDK client cleans the client's manifest store.
        AmazonSnowball sdk = injector.getInstance(AmazonSnowball.class);
        {
            String uploadId = sdk.initiateMultipartUpload(arn,
                    new SnowballObjectMetadata(Instant.now(), Collections.emptyMap(), StorageClass.STANDARD));
            List<String> checksums = new ArrayList<>();
            // Part numbers start at 1, and a null entry is skipped, which leaves a gap in the
            // numbering.
            for (int i = 0; i < parts.length; i++) {
                if (parts[i] != null) {
                    checksums.add(sdk.uploadPart(UploadPartRequest.builder().uploadId(uploadId).partNumber(i + 1)
                            .unencryptedData(ByteBuffer.wrap(parts[i])).build()).getChecksum());
                }
            }
            // An upload that is not completed is left open, for validate to report.
            if (complete) {
                sdk.completeMultipartUpload(new CompleteMultipartUploadRequest(uploadId, checksums));
            }
        }
    }

    @Test
    void cpDownloadsMultipartObjectAndCountsIt() throws Exception {
        // 1,200,000 + 300,000 = 1,500,000 bytes, the size of the expected buffer.
        byte[][] parts = {randomBytes(1_200_000), randomBytes(300_000)};
        multipartObject("arn:aws:s3:::foo/mp/whole.bin", parts, true);
        Path target = Files.createTempDirectory(HOME, "download");
        String out = cli("cp", "s3://foo/mp/whole.bin", target.toString());
        assertTrue(ok && out.contains("Total Files Downloaded: 1"), out);
        ByteBuffer expected = ByteBuffer.allocate(1_500_000).put(parts[0]).put(parts[1]);
        assertArrayEquals(expected.array(), Files.readAllBytes(target.resolve("whole.bin")));
    }

    @Test
    void validateChecksUploadedObjectsAndReportsIncompleteOne() throws Exception {
        String out = cli("cp", "-r", makeSource("val").toString(), "s3://foo/val");
        assertTrue(ok, out);
        out = cli("validate", "s3://foo/val");
        assertTrue(ok && out.contains("Invalid: 0") && out.contains("Incomplete: 0"), out);

        // Parts 1 and 3 are written, part 2 is left out, and the upload is never completed.
        multipartObject("arn:aws:s3:::foo/part/left.bin", new byte[][] {randomBytes(1000), null, randomBytes(1000)}, false);
        out = cli("validate", "s3://foo/part");
        assertTrue(out.contains("Incomplete transfer: ") && out.contains("left.bin"), out);
    }

    @Test
    void retryReplaysFailedCopiesOnceCauseIsRemoved() throws Exception {
        Path src = makeSource("rt");
        // A file where the copy needs the folder b: everything under b fails.
        String out = cli("cp", src.resolve("top.txt").toString(), "s3://foo/rt/b");
        assertTrue(ok, out);
        // This copy is meant to fail, so it runs in a JVM of its own.
        out = cliInOwnJvm("cp", "-r", src.toString(), "s3://foo/rt");
        assertFalse(ok, out);
        Matcher log = Pattern.compile("Error log saved to: (\\S+)").matcher(out);
        assertTrue(log.find(), out);
        List<String> entries = Files.readAllLines(Paths.get(log.group(1)));
        // The last error log entry parses into the odd-name file's local path and its destination
        // under the b object.
        assertEquals(Arrays.asList(src.resolve("b/x+y%z,w.txt").toString(), "s3://foo/rt/b/x+y%z,w.txt"),
                Arrays.asList(LogFactory.parseErrorLogEntry(entries.get(entries.size() - 1))), entries.toString());

        // Removing the b object clears the way for retry to replay the failed copies from the
        // error log.
        out = cli("rm", "s3://foo/rt/b");
        assertTrue(ok, out);
        out = cli("retry", log.group(1));
        assertTrue(ok, out);
        // After the retry the whole tree, including the files under b, matches the source.
        assertEquals(contents(src), contents(download("s3://foo/rt").resolve("rt")));
    }
}
