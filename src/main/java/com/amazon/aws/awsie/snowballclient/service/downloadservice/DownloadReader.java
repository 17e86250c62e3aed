/*
 * Downloads one object from a Snowball into a local file in parallel and checks it against the
 * stored checksum. performParallelReading announces the start, pre-sizes the target file, splits
 * the object into byte ranges and submits one DownloadPartTask per range to the shared reader
 * pool. Every task writes into the same file at its own offset and feeds chunks to one
 * ParallelTreeHashCalculator. After all futures finish, validateDownload compares that calculator
 * against the object's checksum before the end event is sent. A task failure cancels the remaining
 * tasks; interruption or a failed validation deletes the target file.
 */
package com.amazon.aws.awsie.snowballclient.service.downloadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.crypto.ParallelTreeHashCalculator;
import com.amazon.aws.awsie.frozen.crypto.ValidationIF;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.model.ChunkMetadata;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowballclient.event.FileTransferEvent;
import com.amazon.aws.awsie.snowballclient.exception.DownloadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.utility.FileInfo;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.utility.S3MultipartChecksumCalculator;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.commons.lang.StringUtils;

public class DownloadReader {

    private final BlockingThreadPoolExecutor readers;
    private final StorageObjectDescription objectDescription;
    private final ObserverManager observerManager;
    private final File target;
    private final AmazonSnowball snowballSdk;
    private final String arn;
    /**
     * Name, length, path and last-modified date, sent with both the start and the end events.
     */
    protected FileInfo targetInfo;

    @Inject
    private TransferServiceFactory transferServiceFactory;

    @Inject
    DownloadReader(@Assisted DownloadReaderRequest readerRequest) {
        this.readers = readerRequest.getReaders();
        this.objectDescription = readerRequest.getObjectDescription();
        this.observerManager = readerRequest.getObserverManager();
        this.target = readerRequest.getTarget();
        this.snowballSdk = readerRequest.getSnowballSdk();
        this.arn = readerRequest.getArn();
        this.targetInfo = FileInfo.builder()
                .fileLength(objectDescription.getSizeInBytes())
                .fileName(target.toString())
                .absolutePath(target.getAbsolutePath())
                .lastModifiedDate(objectDescription.getLastModifiedDate())
                .build();
    }

    public void performParallelReading() throws Exception {
        observerManager.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_START, this.targetInfo));
        long totalBytes = objectDescription.getSizeInBytes();
        // Setting the full length first lets the tasks write their ranges in any order into one
        // file.
        createFileWithSize(target, totalBytes);
        int chunkIndexToProcess = 0;
        long startingOffset = 0;
        List<Future<?>> futures = new ArrayList<>();

        ParallelTreeHashCalculator treeHashCalculator;
        // Multipart objects get one task per stored chunk, each sized from its metadata and
        // counted as a single chunk. Offsets accumulate, so chunks of 8 MiB and 5 MiB start at 0
        // and 8388608.
        if (this.objectDescription.isMultipart()) { // handle multipart chunks
            int totalNumberOfChunks = this.objectDescription.getChunkMetadataMap().size();
            treeHashCalculator = new ParallelTreeHashCalculator(totalNumberOfChunks);

            while (chunkIndexToProcess < totalNumberOfChunks) {
                ChunkMetadata currentChunk
                    = this.objectDescription.getChunkMetadataMap().get(Long.valueOf(chunkIndexToProcess));

                // The chunk size is cast to int, so each stored chunk must be below 2 GiB to be
                // read correctly.
                futures.add(processPart(chunkIndexToProcess,
                                        startingOffset,
                                        (int) currentChunk.getUncompressedChunkSize(),
                                        1,
                                        treeHashCalculator));
                chunkIndexToProcess++;
                startingOffset = startingOffset + (currentChunk.getUncompressedChunkSize());
            }
        } else {
            // Single-part objects are split into fixed 1 MiB chunks, counted with rounding up.
            int totalNumberOfChunks = getTotalNumberOfChunksInTarget();
            treeHashCalculator = new ParallelTreeHashCalculator(totalNumberOfChunks);

            final int CHUNKS_TO_DOWNLOAD_CONCURRENTLY = 16; // ie. 16MB
            // Groups of 16 chunks (16 MiB) are issued while more than 16 chunks remain; the rest,
            // 1 to 16 chunks or none for an empty object, becomes one final part. For 20 MiB + 300
            // bytes there are 21 chunks: one group covers chunks 0 to 15, and the final part
            // starts at chunk 16 with 4 MiB + 300 bytes over 5 chunks.
            while (chunkIndexToProcess < totalNumberOfChunks - CHUNKS_TO_DOWNLOAD_CONCURRENTLY) {
                futures.add(processPart(chunkIndexToProcess,
                                        startingOffset,
                                        16777216,
                                        CHUNKS_TO_DOWNLOAD_CONCURRENTLY,
                                        treeHashCalculator));

                chunkIndexToProcess= chunkIndexToProcess + CHUNKS_TO_DOWNLOAD_CONCURRENTLY;
                // The offset is recomputed from the chunk index rather than accumulated, which
                // matches because every group is exactly 16 MiB.
                startingOffset = chunkIndexToProcess * 1048576L;
            }

            long totalBytesDownloaded = chunkIndexToProcess * 1048576L;
            // The remainder is at most 16 MiB, so the int cast holds; for an empty object this is
            // a 0-byte, 0-chunk part.
            int lastPartDataSize = (int) (totalBytes - totalBytesDownloaded); // download remaining data
            int lastPartChunkNum = totalNumberOfChunks - chunkIndexToProcess;

            futures.add(processPart(chunkIndexToProcess, startingOffset, lastPartDataSize, lastPartChunkNum, treeHashCalculator));
        }
        waitForCompletion(futures);
        // waitForCompletion returns early after restoring the interrupt flag. Thread.interrupted
        // reads and clears that flag here, the partial file is deleted, and the interruption
        // surfaces as an InterruptedException.
        if (Thread.interrupted()) {
            Files.deleteIfExists(target.toPath());
            throw new InterruptedException();
        }
        validateDownload(treeHashCalculator);
        // This event fires once every part has finished and the download has been validated.
        observerManager.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_END, this.targetInfo));
    }

    /**
     * Chooses the expected checksum and asks the validator, the tree-hash calculator fed by the
     * part tasks, to compare. For multipart objects the stored checksum is parsed as an S3
     * multipart checksum. Its checksum of checksums is used only when its part count equals the
     * number of chunks; otherwise the literal INVALID is compared.
     */
    private void validateDownload(ValidationIF validator) throws DownloadException, IOException {

        boolean isValidDownload = false;
        String treeHashChecksum;

        if (objectDescription.isMultipart()) {

            S3MultipartChecksumCalculator.S3MultipartChecksum multipartChecksum = S3MultipartChecksumCalculator.convertToS3MultipartChecksum(objectDescription.getChecksum());
            if (multipartChecksum != null && (multipartChecksum.getNumberOfParts() == objectDescription.getChunkMetadataMap().size())) {
                treeHashChecksum = multipartChecksum.getChecksumOfChecksums();
            } else {
                treeHashChecksum = "INVALID";
            }
        } else {
            treeHashChecksum = objectDescription.getChecksum();
        }

        try {
            // A blank checksum only prints a message and does not throw. Because isValidDownload
            // stays false, the finally block still deletes the target file.
            if (StringUtils.isBlank(treeHashChecksum)) {
                System.err.println("Snowball doesn't have checksum for the file");
            } else {
                if (validator.validate(treeHashChecksum) == false) {
                    System.err.println("Checksums don't match. Checksum of file on snowball is different than checksum calculated during download");
                    throw new DownloadException("Checksums don't match");
                }

                isValidDownload = true;
            }

        } finally {
            // Runs on a mismatch, a blank checksum or any exception from the validator.
            // deleteIfExists returns false only when the file was already gone; a failure to
            // delete throws IOException instead.
            if (isValidDownload == false) {
                boolean fileDeleted = Files.deleteIfExists(target.toPath());
                if (fileDeleted == false) {
                    System.err.println("Unable to delete corrupt file");
                }
            }
        }
    }

    /**
     * Creates the file if needed and sets its length to the object size, cutting down a longer
     * existing file.
     */
    private void createFileWithSize(File fileLocation, long fileSizeInBytes) throws IOException {
        RandomAccessFile file = null;

        try {
            file = new RandomAccessFile(fileLocation, "rw");
            file.setLength(fileSizeInBytes);
        } finally {
            if (file != null) {
                file.close();
            }
        }
    }


    /**
     * Builds the request for one range and submits the factory-created task to the reader pool;
     * waitForCompletion inspects the returned future.
     */
    private Future<?> processPart(int chunkIndex,
                                  long startingOffset,
                                  int bytesToProcess,
                                  int chunkNumToDownload,
                                  ParallelTreeHashCalculator calculator) {
        DownloadPartTaskRequest request = DownloadPartTaskRequest.builder()
                .chunkIndex(chunkIndex)
                .startingOffset(startingOffset)
                .dataSizeInBytes(bytesToProcess)
                .numOfChunksToDownload(chunkNumToDownload)
                .targetFile(target)
                .treeHashCalculator(calculator)
                .snowballSdk(snowballSdk)
                .arn(arn)
                .build();

        DownloadPartTask downloadPartTask = transferServiceFactory.createChunkTask(request);
        return readers.submit(downloadPartTask);
    }

    /**
     * Waits on the futures in submission order. The first interruption or task failure stops the
     * wait and is reported through ExceptionHandler. The finally block then cancels, with
     * interruption, every task not yet done.
     */
    private void waitForCompletion(List<Future<?>> futures) throws ExecutionException {
        boolean success = true;
        try {
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (InterruptedException e) {
                    success = false;
                    Thread.currentThread().interrupt();
                    ExceptionHandler.handle(e);
                    return;
                } catch (ExecutionException e) {
                    success = false;
                    final Throwable cause = e.getCause();
                    // Exact class equality means only FrozenEncryptionException itself gets the
                    // decrypt message and is wrapped around the whole ExecutionException; other
                    // failures wrap their cause. Both paths rethrow the original
                    // ExecutionException.
                    if (cause.getClass().equals(FrozenEncryptionException.class)) {
                        System.err.println("Failed to decrypt " + target.getName());
                        ExceptionHandler.handle(new DownloadException(e));
                        throw e;
                    }
                    ExceptionHandler.handle(new DownloadException(cause));
                    throw e;
                } catch (Exception e) {
                    success = false;
                    ExceptionHandler.handle(e);
                    throw e;
                }
            }
        } finally {
            if (!success) {
                for (Future<?> future : futures) {
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
        }
    }

    /**
     * Ceiling division by 1 MiB: 3 MiB gives 3 chunks, 3 MiB + 1 byte gives 4, and an empty object
     * gives 0.
     */
    private int getTotalNumberOfChunksInTarget() {
        int totalChunks = (int) (objectDescription.getSizeInBytes() / 1048576L);
        totalChunks = (objectDescription.getSizeInBytes() % 1048576L == 0) ? totalChunks : (totalChunks + 1);
        return totalChunks;
    }

}
