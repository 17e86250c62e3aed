/*
 * Uploads one local file in resumable chunks. Each chunk is read into a pooled buffer and fed to a
 * running MD5 checksum. Chunks still needed are grouped into batches of up to 20, and each batch
 * goes to an encrypter on the crypto pool. If the device already holds part of the object, the
 * stored transfer state decides which chunks are skipped and whether the whole file can be
 * skipped. A monitor on its own pool tracks the encrypter futures, and observer events report the
 * start, progress, stop and success of the file. After the last chunk, the file's tree hash is
 * sent with updateObject unless the stored state shows the transfer was already complete.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.concurrent.BlockingThreadPoolExecutor;
import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;
import com.amazon.aws.awsie.frozen.manifest.FrostyManifest;
import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.exceptions.SnowballServiceException;
import com.amazon.aws.awsie.snowball.model.DeleteFileRequest;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.model.UpdateObjectRequest;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowball.pb.Snowball;
import com.amazon.aws.awsie.snowballclient.event.FileTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.FinishTransferingPartOfSingleFileEvent;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.StoppedTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferSucceededEvent;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyEncrypterRequest;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopySingleFileReaderRequest;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.utility.FileInfo;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.time.Instant;
import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.bouncycastle.crypto.digests.MD5Digest;

/**
 * Reads a single file in chunks and hands the buffers to encrypters for upload.
 */
public class UploadSingleFileReader {
    protected static final Logger logger = Logger.getLogger(UploadSingleFileReader.class);

    private final BufferManager bufferManager;
    /**
     * Pools are looked up by type; this class uses the MONITOR, CHECKSUM, SNOWBALL_TRANSFER and
     * CRYPTO entries.
     */
    private final Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;

    protected final File file;
    private final SnowballClientNetty client;
    protected final Observer<ProgressEvent> observer;
    private final FrostyManifest manifest;
    /**
     * Not used here; passed unchanged to each encrypter.
     */
    private final List<byte[]> encryptedChunkKeys;
    protected final StorageObjectDescription objectDescription;
    private final boolean isOverwrite;
    private final boolean isChecksum;
    private final boolean isVerbose;
    /**
     * Length and last-modified time are read once, at construction. isFastResume compares against
     * this snapshot, while a size change during reading is caught later by
     * compareFileSizeAtEndOfTransfer.
     */
    protected FileInfo fileInfo;
    /**
     * Set only when the observer reports an error for this file; it suppresses the success events
     * in the finally block.
     */
    private boolean ifFileFailed;

    public UploadSingleFileReader(CopySingleFileReaderRequest request) {
        this.bufferManager = request.getBufferManager();
        this.threadPools = request.getThreadPools();
        this.file = request.getFile();
        this.client = request.getClient();
        this.manifest = request.getManifest();
        this.encryptedChunkKeys = request.getEncryptedChunkKeys();
        this.objectDescription = request.getObjectDescription();
        this.observer = request.getObserver();
        this.isOverwrite = request.isOverwrite();
        this.isChecksum = request.isChecksum();
        this.isVerbose = request.isVerbose();
        this.fileInfo = FileInfo.builder()
                .fileLength(file.length())
                .fileName(file.toString())
                .absolutePath(file.getAbsolutePath())
                .lastModifiedDate(file.lastModified())
                .build();
    }

    public Long performReading()
            throws Exception
    {
        ObserverManager om = (ObserverManager) observer;
        ChecksumCalculator checksumCalculator = null;
        SingleFileMonitor monitor = null;

        long totalBytesRead = 0L;
        boolean completed = false;

        try (ReadableByteChannel fileChannel = getFileChannel()) {
            // Counts chunks, not bytes: each buffer read is one chunk index, and these indexes are
            // compared with the device's chunk counts and bitmask.
            int offset = 0;
            BlockingThreadPoolExecutor monitorPool = threadPools.get(ThreadPoolType.MONITOR);

            String pathOnSnowball = SnowballPathAnalyzer.getSnowballPath(
                    manifest.getBucketName(objectDescription.getBucketId()),
                            objectDescription.getS3Key());

            // Get the existing transfer state, unless overwriting
            Snowball.ObjectTransferState objectTransferState = null;
            if (!isOverwrite) {
                objectTransferState = objectDescription.getObjectTransferState();
            }

            BitSet remainingChunksMask = null;
            // A value of -1 means no chunk is known to be received, so offset >
            // maxContiguousRecieved - 1 holds from offset 0.
            int maxContiguousRecieved = -1;
            ByteString checksumOfLastContigousTransferredChunk = null;

            if (objectTransferState != null) {
                if (isOverwrite) {
	                deleteObject();
                }
                else {
	                logger.debug("Found an existing file, resuming the transfer...");
	                // BitSet.valueOf reads the bytes in little-endian bit order, so chunk i is bit
	                // i % 8 of byte i / 8.
	                remainingChunksMask = BitSet.valueOf(objectTransferState.getRemainingChunksBitMask().toByteArray());
	                maxContiguousRecieved = objectTransferState.getTotalNumContiguousReceivedChunks();
	                checksumOfLastContigousTransferredChunk = objectTransferState.getLastContiguousChunkChecksum();
                }

                // Returning here happens before the monitor and the checksum calculator exist. The
                // finally block then sends no events, and the caller gets 0.
                if (isFastResume(objectTransferState)) {
                    return 0L;
                }
            }

            boolean reachedEOF = false;
            boolean skipSendingFinalChecksum = false;

            // Start the checksum calculator
            checksumCalculator = new ChecksumCalculator();
            // The digest builds asynchronously on the CHECKSUM pool as buffers are pushed. It
            // completes only after the calculator is closed.
            Future<MD5Digest> digestFuture = checksumCalculator.digest(
                    (ThreadPoolExecutor) threadPools.get(ThreadPoolType.CHECKSUM));

            // Start the monitor to track progress
            monitor = new SingleFileMonitor(file, pathOnSnowball, observer);
            monitorPool.submit(monitor);
            observer.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_START, this.fileInfo));

            // Start reading the file
            while (!reachedEOF) {
                // A LinkedHashMap keeps the batch in ascending chunk-index order.
                Map<Integer, SnowballBuffer> indexToBufferMap = new LinkedHashMap<>();

                buffering: while (true) {
                    // Submit for buffering
                    if (indexToBufferMap.size() < 20) {
                        // Fetch a new data buffer
                        SnowballBuffer sbBuffer = bufferManager.queryDataBuffer();
                        int bytesRead = fileChannel.read(sbBuffer.buffer());
                        if (bytesRead > 0) {
                            // flip the buffer, since we're reading from it
                            sbBuffer.buffer().flip();

                            // Push this buffer to the checksumCalculator
                            checksumCalculator.push(sbBuffer);

                            // Check to see if the final checksum can be skipped
                            if (offset == maxContiguousRecieved - 1) {
                                skipSendingFinalChecksum = shouldSkipSendingFinalChecksum(
                                        sbBuffer, checksumOfLastContigousTransferredChunk,
                                        checksumCalculator, objectTransferState);
                            }

                            // Chunks already received by snowball release their
                            // buffer and move on
                            if (offset > maxContiguousRecieved - 1 &&
                                    UploadServiceUtils.shouldProcessChunk(maxContiguousRecieved,
                                            remainingChunksMask, offset))
                            {
                                indexToBufferMap.put(offset, sbBuffer);
                            } else {
                                // A chunk already on the device gives its buffer straight back and
                                // is still reported as progress, so totals match the file size.
                                sbBuffer.completeTransfer();
                                observer.notify(
                                        new FinishTransferingPartOfSingleFileEvent()
                                                .withCurrentTime(Instant.now().getEpochSecond())
                                                .withPartDataSize((long)sbBuffer.buffer().limit()));
                            }

                            offset++;
                            totalBytesRead += bytesRead;
                        } else {
                            // Reached when a read returns no bytes, which is treated as end of
                            // file.
                            compareFileSizeAtEndOfTransfer(totalBytesRead);

                            // Mark that this buffer contains a checksum
                            // for the channel being read
                            sbBuffer.completeChecksum(new byte[0]);
                            // The end-marker buffer carries no data, so it is released here rather
                            // than sent.
                            sbBuffer.completeTransfer();
                            checksumCalculator.close();
                            reachedEOF = true;
                            break buffering;
                        }
                    } else {
                        break buffering;
                    }
                }

                // The inner loop ends only at 20 entries or at end of file. An empty batch
                // therefore means end of file right after a full batch was sent, or a file whose
                // chunks were all skipped.
                if (indexToBufferMap.size() == 0) {
                    checksumCalculator.close();
                    break;
                }

                // Errors are checked once per batch, before dispatch. On error the undispatched
                // buffers are released, the monitor is stopped, the final checksum is not sent,
                // and completed stays false.
                if (observer instanceof ObserverManager && om.hasError(file.getPath())) {
                    ifFileFailed = om.hasError(file.getPath());
                    for (SnowballBuffer pendingBuffer : indexToBufferMap.values()) {
                        pendingBuffer.completeTransfer();
                    }
                    monitor.stop(om.getError(file.getPath()));
                    observer.notify(new StoppedTransferEvent(file.getAbsolutePath()));
                    return totalBytesRead;
                }

                // Start an encrypter
                startEncrypter(monitor, indexToBufferMap);
            }

            // Skipped only when, at the last contiguous chunk, the device's state already counted
            // the transfer as complete.
            if (!skipSendingFinalChecksum) {
                updateSnowballWithChecksum(digestFuture, totalBytesRead);
            }
            // Set only after every batch is dispatched and any checksum update is done. Exceptions
            // and early returns leave it false.
            completed = true;
        } finally {
            if (checksumCalculator != null) {
                // On a normal run this second close follows the one made at end of file.
                checksumCalculator.close();
            }

            if (monitor != null) {
                monitor.close();
                // Sent when the monitor was started, no error was recorded for this file,
                // and the try block ran to its end.
                if (!ifFileFailed && completed) {
                    observer.notify(new TransferSucceededEvent(fileInfo.getAbsolutePath()));
                    observer.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_END, this.fileInfo));
                }
            }
        }

        return totalBytesRead;
    }

    /*
     * This method updates the StorageObjectDescription when the file size
     * changed after transfer began.
     */
    protected void compareFileSizeAtEndOfTransfer(long totalBytesRead) {
        long originalSize = objectDescription.getSizeInBytes();
        // Only the stored size is corrected and a warning is logged; the transfer goes on, and the
        // read count is also what updateObject sends.
        if (originalSize != totalBytesRead) {
            objectDescription.setSizeInBytes(totalBytesRead);
            logger.warn("File " + file.getAbsolutePath() +
                    " has changed since the transfer started. Original size was: "
                    + originalSize + " and the total bytes read are: " + totalBytesRead);
        }
    }

    /**
     * Delete file/dir from snowball
     *
     * @throws SnowballServiceException, SnowballClientException
     */
    private void deleteObject() throws SnowballServiceException, SnowballClientException {
        DeleteFileRequest deleteRequest = new DeleteFileRequest();
        // Non-recursive, so only the object at this exact key is targeted.
        deleteRequest.withBucketId(objectDescription.getBucketId())
                .withRecursive(false)
                .withS3Key(objectDescription.getS3Key());

        this.client.deleteObject(deleteRequest);
    }

    private void startEncrypter(SingleFileMonitor monitor,
            Map<Integer, SnowballBuffer> indexToBufferMap) {
        // The batch, the buffer manager and the SNOWBALL_TRANSFER pool are passed together so the
        // encrypter can send and then release each buffer.
        CopyEncrypterRequest encrypterRequest = new CopyEncrypterRequest()
            .withClient(client)
            .withObserver(observer)
            .withEncryptedChunkKeys(encryptedChunkKeys)
            .withManifest(manifest)
            .withObjectDescription(objectDescription)
            .withIndexToBufferMap(indexToBufferMap)
            .withBufferManager(bufferManager)
            .withWorkerPool(
                    (ThreadPoolExecutor) threadPools.get(ThreadPoolType.SNOWBALL_TRANSFER));

        UploadEncrypter encrypter = new UploadEncrypter(encrypterRequest);
        // The encrypter's future is given to the monitor so it can track this batch's work.
        monitor.addWorkerFuture(threadPools.get(ThreadPoolType.CRYPTO).submit(encrypter));
    }

    private boolean shouldSkipSendingFinalChecksum(
            SnowballBuffer sbBuffer,
            ByteString checksumOfLastContigousTransferredChunk,
            ChecksumCalculator checksumCalculator,
            Snowball.ObjectTransferState objectTransferState)
            throws InterruptedException, ExecutionException, UploadException {
        // Check if the checksum calculated so far matches
        // with the one on snowball
        CompletableFuture<byte[]> checkSumTillNow = sbBuffer.getChecksumFuture();
        // The buffer's checksum future gives the running checksum up to and including this chunk.
        // A stored checksum of null skips the comparison. A mismatch closes the calculator before
        // throwing, so the digest task can finish.
        if (checksumOfLastContigousTransferredChunk != null && !Arrays.equals(
                checksumOfLastContigousTransferredChunk.toByteArray(),
                checkSumTillNow.get())) {
            checksumCalculator.close();
            String errorMessage = "Destination file doesn't match with source file. "
                    + "Either delete the destination file or copy"
                    + " with -f flag to override";
            throw new UploadException(errorMessage)
                    .withType(ErrorType.COPY_FILES_TO_EXISTING_FILE);
        }
        // Check if transfer was already complete
        if (UploadServiceUtils.isTransferComplete(
                objectTransferState, objectDescription.getSizeInBytes())) {
            return true;
        }
        return false;
    }

    /**
     * Returning true makes performReading return 0 without sending anything. The checksum option
     * turns this shortcut off, so every chunk is read and checked.
     */
    protected boolean isFastResume(Snowball.ObjectTransferState objectTransferState) {
        if (isChecksum) {
            return false;
        }
        // A size or timestamp mismatch only prints the copy-to-existing-file message and skips the
        // file; it does not throw.
        if (fileSizeOrLastModifiedDateMismatch()) {
            String errorMessage = ErrorMessageUtils.getCopyingFilesToExistingFiles(file);
            System.err.println("\r" + errorMessage);
            return true;
        }
        if (UploadServiceUtils.isTransferComplete(
                objectTransferState, objectDescription.getSizeInBytes())) {
            if (isVerbose) {
                System.out.println("\rFile " + file.getAbsolutePath() +
                        " was skipped because this file was already copied.");
            }
            return true;
        }
        return false;
    }

    protected boolean fileSizeOrLastModifiedDateMismatch() {
        // Both are exact comparisons, and the timestamp comes from File.lastModified in
        // milliseconds. A file touched without a content change still counts as a mismatch.
        return fileInfo.getFileLength() != objectDescription.getSizeInBytes() ||
                fileInfo.getLastModifiedDate() != objectDescription.getLastModifiedDate();
    }

    private void updateSnowballWithChecksum(Future<MD5Digest> digestFuture, Long totalBytesRead) throws Exception {
        MD5Digest digest;
        try {
            // Blocks until the checksum task finishes, which needs the calculator to be closed
            // first, as the end-of-file branch does.
            digest = digestFuture.get();
        } catch (Exception e) {
            throw e;
        }
        // An MD5 digest is 16 bytes. doFinal writes it and resets the digest, and the hex form is
        // what is sent as the checksum.
        final byte[] treeHash = new byte[digest.getDigestSize()];
        digest.doFinal(treeHash, 0);
        final String treeHashStr = MD5Utilities.getHexEncodedString(treeHash);
        logger.debug("Tree Hash of " + objectDescription.getS3Key() + " (size = " + totalBytesRead + " bytes) : " + treeHashStr);
        try {
            client.updateObject(new UpdateObjectRequest()
                    .withS3Key(objectDescription.getS3Key())
                    .withBucketId(objectDescription.getBucketId())
                    .withSizeInBytes(totalBytesRead)
                    .withCheckSum(treeHashStr));
        } catch (SnowballClientException | SnowballServiceException e) {
            // A failed update is passed to ExceptionHandler instead of being thrown. Whether
            // performReading still completes depends on what that handler does.
            ExceptionHandler.handle( new UploadException()
                    .withType(ErrorType.UPDATE_CHECKSUM_FAILURE)
                    .withFileName(objectDescription.getS3Key()));
        }
    }

    public Void call() throws Exception {
        // The byte count is discarded; only exceptions reach the caller.
        performReading();
        return null;
    }

    protected ReadableByteChannel getFileChannel() throws IOException {
        // A new channel is opened on every call. performReading closes it through
        // try-with-resources, including on its early returns.
        return new FullBufferReadableByteChannel(
                new FileInputStream(file).getChannel());
    }
}
