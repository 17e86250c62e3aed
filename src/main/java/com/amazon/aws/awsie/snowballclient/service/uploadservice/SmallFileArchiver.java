/*
 * Archives a fixed list of files from one directory into a zip stream by passing them through
 * three stages. archiveFilesToStream starts the compression threads and a reader thread, then runs
 * the writer loop on the calling thread. The reader fills readTransferBuffer with each file's
 * bytes and MD5 digest. Compressors move the LZ4 output into writeTransferBuffer, and the writer
 * turns each item into a data entry and a checksum entry. Shutdown is ordered: the reader closes
 * readTransferBuffer, waits for its consumers, and only then closes writeTransferBuffer. Per-file
 * failures are gathered in filesWithErrors, and a reader-level failure in readException; both are
 * reported after the zip stream is closed.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowballclient.event.FileTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferFailedEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.utility.FileInfo;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.ReadableByteChannel;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.jpountz.lz4.LZ4Compressor;
import net.jpountz.lz4.LZ4Factory;

import org.apache.log4j.Logger;

/**
 * Archive files into a "zip" archive.
 * <p>
 * - Entry names are the file paths relative to the source directory, using "/" as separator.
 * - Each entry holds the original file length (4 bytes, big endian) followed by the LZ4-compressed content.
 * - Each entry is followed by a ".checksum" entry holding the MD5 digest of the original content.
 * - The zip stream itself is not compressed.
 * <p>
 * One reader thread, one compression thread per available processor and the calling (writer) thread pass work
 * through two pre-allocated transfer buffers.
 */
public class SmallFileArchiver {

    private static final Logger log = Logger.getLogger(SmallFileArchiver.class);

    public static final String PATH_SEPARATOR = "/";

    // Separator used in relative file paths; replaced by PATH_SEPARATOR in zip entry names.
    private String fileSeparator = File.separator;

    /**
     * Sets how many compression threads startThreads launches, and also fixes the slot count
     * passed to readTransferBuffer.
     */
    private int compressionThreadCount = Runtime.getRuntime().availableProcessors();
    private LZ4Compressor compressor = LZ4Factory.fastestInstance().fastCompressor();
    /**
     * Used only on the reader thread through readFileContents; digest() resets it after each file.
     */
    private MessageDigest md;
    private FileTransferBuffer readTransferBuffer;
    private FileTransferBuffer writeTransferBuffer;
    /**
     * Synchronized because the reader, every compression thread and the writer all add to it. The
     * reader adds the file name, while the other stages add the zip entry path.
     */
    private List<String> filesWithErrors = Collections.synchronizedList(new ArrayList<>());

    private File directoryToZip;
    private File[] filesToArchive;
    /**
     * Sum of file.length() for every file the reader attempts, including files that fail later. It
     * is returned only after the writer loop has finished.
     */
    private long totalSize;
    private ZipOutputStream zos;
    private int fileSizeLimit;

    /**
     * Same shape as a BiFunction, but it may throw InterruptedException or IOException, so the
     * read step can be replaced by something that blocks or does I/O.
     */
    public interface InterruptibleBiFunction<T1, T2, R> {
        R accept(T1 input1, T2 input2) throws InterruptedException, IOException;
    }

    /**
     * Defaults to the private readFileContents method. A replacement must clear the buffer, fill
     * it, leave it flipped for reading, and return the digest of the content.
     */
    private InterruptibleBiFunction<File, ByteBuffer, byte[]> readFileContents = this::readFileContents;
    /**
     * Volatile because the reader thread sets it and the calling thread checks it after write()
     * returns.
     */
    private volatile Exception readException = null;
    private Observer<ProgressEvent> observer = null;
    private boolean isVerbose = false;
    private String targetFileKey;
    /**
     * Reused 4-byte scratch array for the length prefix. Only the writer thread calls toByteArray,
     * and each result is written out before the next call.
     */
    private byte[] zipFileLength = new byte[4];

    @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "memory optimization")
    public SmallFileArchiver(File directoryToZip, File[] filesToArchive, int fileSizeLimit, String targetFileKey) throws Exception {
        md = MessageDigest.getInstance("MD5");
        this.directoryToZip = directoryToZip;
        this.filesToArchive = filesToArchive;
        this.fileSizeLimit = fileSizeLimit;
        this.readTransferBuffer = new FileTransferBuffer(compressionThreadCount + 1, fileSizeLimit);
        // Write slots get the padded size because LZ4 output for data that doesn't compress can be
        // longer than the input.
        this.writeTransferBuffer = new FileTransferBuffer(2, addOnePercentForMaxCompression(fileSizeLimit));
        this.targetFileKey = targetFileKey;
    }

    private void read() {
        try {
            try {
                readAllFilesFromDisk();
            } catch (Exception e) {
                this.readException = e;
                // Rethrown so the outer catch logs it. Both catches record the exception, so even
                // a failure raised while closing writeTransferBuffer reaches readException.
                throw e;
            } finally {
                // Runs after readAllFilesFromDisk has closed readTransferBuffer and
                // waitForConsumers has returned, so the write buffer isn't closed while
                // compressors may still offer work.
                this.writeTransferBuffer.close();
            }
        } catch (Exception e) {
            this.readException = e;
            log.error("Read was interrupted.", e);
        }
    }

    private void readAllFilesFromDisk() throws Exception {
        // One byte larger than the limit so that a file exceeding the limit is detected.
        ByteBuffer tempBuffer = ByteBuffer.allocate(fileSizeLimit + 1);
        try {
            for (int i = 0; i < filesToArchive.length; i++) {
                File file = filesToArchive[i];
                readFileFromDisk(file, tempBuffer);
            }
        } finally {
            // Runs even when reading stops with an exception, so compression threads are released
            // in every case.
            this.readTransferBuffer.close();
            this.readTransferBuffer.waitForConsumers();
        }
    }

    private void readFileFromDisk(File file, ByteBuffer tempBuffer) throws Exception {
        String originalZipFilePath = this.directoryToZip.toPath().relativize(file.toPath()).toString();
        String zipFilePath = originalZipFilePath.replace(fileSeparator, PATH_SEPARATOR);
        try {
            // Counted before the copy, so a file that then fails still adds to the returned total.
            this.totalSize += file.length();
            copyFile(file, zipFilePath, tempBuffer);
        } catch (ClosedByInterruptException ie) {
            throw ie;
        } catch (Exception e) {
            notifyFailed(file, zipFilePath, e);
            this.filesWithErrors.add(file.getName());
            log.error(e.getMessage(), e);
        }
    }

    public long archiveFilesToStream(OutputStream targetStream) throws Exception {
        // The worker threads never touch zos; only write() on this thread does, so creating zos
        // after the threads start is fine.
        startThreads();

        zos = new ZipOutputStream(targetStream);
        try {
            // Entries are already LZ4-compressed individually, so the zip stream itself is stored uncompressed.
            zos.setLevel(0);

            write();
        } finally {
            zos.close();
        }

        // Checked after zos is closed, so whatever entries were written still form a finished zip
        // before the exception is thrown.
        if (readException != null) {
            log.warn("Reader thread failed with exception:" + readException.getMessage(), readException);
            // Replaces the reader thread's stack trace with the caller's. The reader's own trace
            // was already logged on the line above.
            readException.fillInStackTrace();
            throw readException;
        } else if (!this.filesWithErrors.isEmpty()) {
            log.error(String.format("Failed to archive %s of %s files:%n%s",
                    this.filesWithErrors.size(),
                    this.filesToArchive.length,
                    this.filesWithErrors));
            throw new RuntimeException(this.filesWithErrors.size() + " files failed to archive. Please check log for details.");
        }
        return totalSize;
    }

    private void startThreads() {
        for (int i = 0; i < compressionThreadCount; i++) {
            Thread thread = new Thread(this::compress);
            // Daemon threads, so workers still blocked after a failure don't keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
        }

        Thread readThread = new Thread(this::read);
        readThread.setDaemon(true);
        readThread.start();
    }

    private void copyFile(File file, String zipFilePath, ByteBuffer readBytes) throws Exception {
        byte[] checksum = readFileContents.accept(file, readBytes);

        // After the flip, remaining() is the number of bytes read: for example 0 for an empty
        // file, or 4096 for a 4 KB file.
        long fileLength = readBytes.remaining();
        notifyStart(file, fileLength);
        // The callback copies readBytes into the work item's own buffer, because tempBuffer is
        // refilled for the next file.
        readTransferBuffer.offer(work -> {
            ByteBuffer readByteBuffer = work.getByteBuffer();
            work.setFile(file);
            work.setFileSize(fileLength);
            work.setFilePath(zipFilePath);
            work.setChecksum(checksum);

            readByteBuffer.put(readBytes);
        });
    }

    private byte[] readFileContents(File file, ByteBuffer readBytes) throws IOException {
        // Discard any partial digest left over from a previously failed read.
        md.reset();

        try (FileInputStream fis = new FileInputStream(file);
             DigestInputStream dis = new DigestInputStream(fis, md);
             ReadableByteChannel channel = Channels.newChannel(dis)) {
            readBytes.clear();
            // Reads until end of stream or until the buffer is full. With limit 10 the buffer
            // holds 11 bytes. A 10-byte file leaves 1 byte free, so the next read returns -1 and
            // passes. An 11-byte file fills the buffer with count still non-negative, so it is
            // rejected.
            int count = channel.read(readBytes);
            while (count > -1 && readBytes.hasRemaining()) {
                count = channel.read(readBytes);
            }
            if (count != -1) {
                throw new IllegalStateException("Failed to read entire content from " + file.getAbsolutePath());
            }
            readBytes.flip();
        }

        // The digest covers every byte passed through the DigestInputStream, which is exactly the
        // content placed in readBytes.
        return md.digest();
    }

    private void compress() {
        // Buffers are allocated once per thread and reused for every file.
        byte[] compressedBytes = new byte[addOnePercentForMaxCompression(fileSizeLimit)];
        // fileSizeLimit is enough because the reader rejects longer files, so uncompressedSize
        // always fits here.
        byte[] uncompressedBytes = new byte[fileSizeLimit];
        boolean notDone = true;
        try {
            while (notDone) {
                // Loops until process returns false. An InterruptedException thrown inside the
                // callback escapes to the outer catch and ends the thread. Other failures mark
                // only that file and processing continues.
                notDone = readTransferBuffer.process((work) -> {
                    try {
                        tryCompress(work, compressedBytes, uncompressedBytes);
                    } catch (InterruptedException ie) {
                        throw ie;
                    } catch (Exception e) {
                        notifyFailed(work.getFile(), work.getFilePath(), e);
                        log.error(e.getMessage(), e);
                        this.filesWithErrors.add(work.getFilePath());
                    }
                });
            }
        } catch (InterruptedException ie) {
            log.warn("Compress thread was interrupted. Exiting normally", ie);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private void tryCompress(FileTransferBuffer.Work compressWork, byte[] compressedBytes, byte[] uncompressedBytes) throws Exception {
        // Copy the buffered content into the reusable array for compression.
        ByteBuffer uncompressedByteBuffer = compressWork.getByteBuffer();
        int uncompressedSize = uncompressedByteBuffer.remaining();
        uncompressedByteBuffer.get(uncompressedBytes, 0, uncompressedSize);

        // For example, 1000 bytes gives 1010 + 50 = 1060. compressedBytes is sized from
        // fileSizeLimit, so it is never smaller than this bound.
        int maxCompressedLength = addOnePercentForMaxCompression(uncompressedSize);
        int compressedLength = compressor.compress(uncompressedBytes,
                0,
                uncompressedSize,
                compressedBytes,
                0,
                maxCompressedLength);

        // Copies out of compressedBytes now, because this thread reuses that array for its next
        // file.
        writeTransferBuffer.offer((writeWork) -> {
            writeWork.getByteBuffer().put(compressedBytes, 0, compressedLength);
            writeWork.setFilePath(compressWork.getFilePath());
            writeWork.setFileSize(compressWork.getFileSize());
            writeWork.setFile(compressWork.getFile());
            writeWork.setChecksum(compressWork.getChecksum());
        });
    }

    private void write() throws Exception {
        // Sized like the compression output arrays, so any compressed entry fits.
        byte[] tempBytes = new byte[addOnePercentForMaxCompression(fileSizeLimit)];
        boolean notDone = true;
        while (notDone) {
            notDone = writeTransferBuffer.process((work) -> {
                try {
                    tryWriteToZip(work, tempBytes);
                } catch (InterruptedException ie) {
                    throw ie;
                } catch (Exception e) {
                    notifyFailed(work.getFile(), work.getFilePath(), e);
                    log.error(e.getMessage(), e);
                    this.filesWithErrors.add(work.getFilePath());
                }
            });
        }
    }

    private void tryWriteToZip(FileTransferBuffer.Work work, byte[] tempBytes) throws Exception {
        ByteBuffer writeByteBuffer = work.getByteBuffer();

        int bufferSize = writeByteBuffer.remaining();

        // Entry content: 4-byte original file length followed by the compressed bytes.
        ZipEntry zipEntry = new ZipEntry(work.getFilePath());
        // For a deflated entry, ZipOutputStream compares the declared size with the bytes actually
        // written when the entry is closed. The declared size must therefore equal the 4-byte
        // prefix plus the compressed bytes.
        zipEntry.setSize(bufferSize + 4);
        zos.putNextEntry(zipEntry);
        try {
            writeByteBuffer.get(tempBytes, 0, bufferSize);
            // The length prefix is the number of bytes read and compressed for this entry.
            long length = work.getFileSize();
            // The cast is exact because any file longer than fileSizeLimit, an int, was rejected
            // when it was read.
            zos.write(toByteArray((int) length));
            zos.write(tempBytes, 0, bufferSize);
            // Written right after the data, so each data entry is directly followed by its
            // checksum entry.
            writeMetadataFile(work, zos);
            notifySuccess(work.getFile(), work.getFileSize());
        } finally {
            // Closes the entry even when a write fails, so the next putNextEntry can proceed. The
            // stream is flushed after every entry.
            zos.closeEntry();
            zos.flush();
        }
    }

    private void notifyStart(File file, long fileSize) throws Exception {
        if (observer != null) {
            observer.notify(new FileTransferEvent(FileTransferEvent.State.BATCH_ENTRY_TRANSFER_START, makeFileInfo(file, fileSize)));
        }
    }

    private void notifySuccess(File file, long fileSize) throws Exception {
        if (observer != null) {
            // Verbose output appears only when an observer is registered, since it sits inside the
            // observer check.
            if (this.isVerbose) {
                System.out.println(file.getAbsolutePath() + ", archiving in " + this.targetFileKey + ".");
            }
            observer.notify(new FileTransferEvent(FileTransferEvent.State.BATCH_ENTRY_TRANSFER_END, makeFileInfo(file, fileSize)));
        }
    }

    private void notifyFailed(File file, String zipPath, Exception e) throws Exception {
        if (observer != null) {
            if (this.isVerbose) {
                System.out.println("[File " + file.getName() + " failed. ]");
            }
            observer.notify(new TransferFailedEvent(file.getAbsolutePath(), zipPath).withCause(e));
        }
    }

    private FileInfo makeFileInfo(File file, long fileSize) {
        return FileInfo.builder()
                .fileLength(fileSize)
                .fileName(file.getName())
                .absolutePath(file.getAbsolutePath())
                .lastModifiedDate(file.lastModified())
                .build();
    }

    /**
     * Big-endian encoding: 70000 (0x00011170) becomes the bytes 0x00, 0x01, 0x11, 0x70.
     */
    private byte[] toByteArray(int value) {
        this.zipFileLength[0] = (byte) (value >> 24);
        this.zipFileLength[1] = (byte) (value >> 16);
        this.zipFileLength[2] = (byte) (value >> 8);
        this.zipFileLength[3] = (byte) value;

        return this.zipFileLength;
    }

    private void writeMetadataFile(FileTransferBuffer.Work work, ZipOutputStream zos) throws IOException {
        byte[] digest = work.getChecksum();

        // No size is set, so the digest length itself determines the entry size.
        ZipEntry metadataZipEntry = new ZipEntry(work.getFilePath() + ".checksum");
        try {
            zos.putNextEntry(metadataZipEntry);
            zos.write(digest);
        } finally {
            zos.closeEntry();
        }
    }

    /**
     * Upper bound for LZ4 output: 0 gives 50 and 100 gives 101 + 50 = 151. The fixed 50 covers
     * tiny inputs where 1% rounds to nothing. Negative lengths are rejected.
     */
    private int addOnePercentForMaxCompression(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length must be >= 0, got " + length);
        }
        int extraBufferForReallySmallFiles = 50;
        return (int) (length * 1.01) + extraBufferForReallySmallFiles;
    }

    /**
     * Read by the reader thread, so set it before archiveFilesToStream starts the threads.
     */
    public void setFileSeparator(String fileSeparator) {
        this.fileSeparator = fileSeparator;
    }

    /**
     * The replacement runs on the reader thread for every file and must follow the same buffer and
     * digest contract as the default.
     */
    public void setReadFileContents(InterruptibleBiFunction<File, ByteBuffer, byte[]> readFileContents) {
        this.readFileContents = readFileContents;
    }

    public InterruptibleBiFunction<File, ByteBuffer, byte[]> getReadFileContents() {
        return readFileContents;
    }

    public SmallFileArchiver setObserver(Observer<ProgressEvent> observer) {
        this.observer = observer;
        return this;
    }

    public SmallFileArchiver setVerbose(boolean isVerbose) {
        this.isVerbose = isVerbose;
        return this;
    }
}
