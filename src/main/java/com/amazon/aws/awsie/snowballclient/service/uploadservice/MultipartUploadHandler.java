/*
 * Uploads one local file to a Snowball destination as a multipart upload. transfer() rejects empty
 * files, reads the overwrite and verbose flags, builds the file's FileInfo, and then either skips
 * the file because an identical copy exists or initiates an upload. performMultipartUpload reads
 * the file part by part and submits each part to the SNOWBALL_TRANSFER thread pool. It then waits
 * for every part's checksum in part order and completes the upload with that list. The start and
 * end of the file and the end of each part are reported through the ObserverManager.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowballclient.event.FileTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.FinishTransferingPartOfSingleFileEvent;
import com.amazon.aws.awsie.snowballclient.exception.handler.ErrorMessageUtils;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.request.innerservice.UploadHandlerRequest;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.service.internalservice.UserCommandFlagsStore;
import com.amazon.aws.awsie.snowballclient.service.transferservice.SnowballTransferHandler;
import com.amazon.aws.awsie.snowballclient.service.transferservice.TransferServiceFactory;
import com.amazon.aws.awsie.snowballclient.utility.FileInfo;
import com.amazon.aws.awsie.snowballsdk.AmazonSnowball;
import com.amazon.aws.awsie.snowballsdk.SnowballObjectInfo;
import com.amazon.aws.awsie.snowballsdk.exception.AmazonSnowballException;
import com.amazon.aws.awsie.snowballsdk.exception.ErrorType;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadRequest;
import com.amazon.aws.awsie.snowballsdk.model.CompleteMultipartUploadResult;
import com.amazon.aws.awsie.snowballsdk.model.SnowballObjectMetadata;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartRequest;
import com.amazon.aws.awsie.snowballsdk.model.UploadPartResult;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * This class handles the multipart upload
 */
public class MultipartUploadHandler implements SnowballTransferHandler {
    private static final Logger log = Logger.getLogger(MultipartUploadHandler.class);
    private final String destination;
    private final File file;

    @Inject
    private TransferServiceFactory transferServiceFactory;

    @Inject
    private ThreadPoolManager threadPoolManager;

    @Inject
    private ObserverManager observerManager;

    @Inject
    private UserCommandFlagsStore userCommandFlagsStore;

    @Inject
    private AmazonSnowball amazonSnowball;

    /**
     * Both flags are set from the user's command flags on each transfer() call, before
     * shouldSkipTransfer reads them.
     */
    private boolean isVerbose;
    private boolean isOverwrite;
    /**
     * This is null until transfer() builds it; the skip check and the transfer events both depend
     * on it, so it is built before either of them.
     */
    private FileInfo fileInfo;

    /**
     * @param uploadHandlerRequest - upload handler request which includes the destination coordinates and the file
     */
    @Inject
    public MultipartUploadHandler(@Assisted final UploadHandlerRequest uploadHandlerRequest) {
        this.destination = uploadHandlerRequest.getS3Coordinates().toARN();
        this.file = uploadHandlerRequest.getFile();
    }

    /**
     * performs a multipart upload, unless the file is skipped because it was already copied.
     * Zero byte files are rejected.
     * @throws InterruptedException
     */
    @Override
    public void transfer() throws AmazonSnowballException, SnowballClientException, IOException, InterruptedException {
        // File.length() also returns 0 for a file that does not exist, so a missing file is
        // rejected here with the same message.
        if (file.length() == 0) {
            // throw an Exception when the file size is zero
            throw new SnowballClientException("cannot upload zero byte file through multipart upload, " +
                "use single part upload in SnowballSDK instead" );
        }

        isVerbose = userCommandFlagsStore.getMainCmdFlagsStore().isVerbose();
        isOverwrite = userCommandFlagsStore.getUploadFlagsStore().isIfOverwrite();
        this.fileInfo = FileInfo.builder()
                        .fileLength(file.length())
                        .fileName(file.toString())
                        .absolutePath(file.getAbsolutePath())
                        .lastModifiedDate(file.lastModified())
                        .build();
        // The skip decision comes before initiation, so a skipped file never opens a multipart
        // upload.
        if (shouldSkipTransfer()) {
            return;
        }

        final String uploadId = amazonSnowball.initiateMultipartUpload(destination,
            new SnowballObjectMetadata(Instant.ofEpochMilli(file.lastModified()), null, null));
        log.info("Multipart upload initiated for " + file.getAbsolutePath() +
                    " with uploadID " + uploadId);

        //Get the part size.
        final int partSize = (int) PartSizeUtility.getPartSizeInBytes(file.length());
        // The part size starts at 16 MiB and doubles until 10,000 parts cover the file, capped at
        // 512 MiB, so the int cast cannot overflow. For example, a 200 GiB file (214,748,364,800
        // bytes) exceeds 16 MiB × 10,000 = 167,772,160,000 bytes but fits within 32 MiB × 10,000,
        // so it gets 32 MiB parts.
        performMultipartUpload(uploadId, partSize);
    }

    /**
     * Reads in data in chunks of partSize and schedules the
     * parts to be sent to Snowball in a thread pool
     * @param uploadId
     * @param partSize
     */
    private void performMultipartUpload(final String uploadId, final int partSize) throws SnowballClientException,
                                                                                          InterruptedException {
        // Futures are kept in submission order, which is also part-number order (parts are
        // numbered from 1). The checksum list built from them therefore lines up with the part
        // numbers.
        final List<Future<UploadPartResult>> resultFutures = new ArrayList<>();
        int currentPartIndex = 1;
        try (final ReadableByteChannel fileChannel = new FileInputStream(file).getChannel()) {
            // notify file transfer start event
            observerManager.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_START, fileInfo));
            while (true) {
                // Each part needs a fresh buffer because the buffer is handed to an asynchronous
                // task; reusing one could overwrite bytes an earlier part has not sent yet.
                final ByteBuffer byteBuffer = ByteBuffer.allocate(partSize);
                final long bytesRead = fileChannel.read(byteBuffer);
                // flip() sets the limit to the bytes just read, so a short last part carries only
                // those bytes; a 40 MiB file with 16 MiB parts gives parts of 16, 16 and 8 MiB.
                byteBuffer.flip();
                // read() returns -1 at end of file, which ends the loop; every part is submitted
                // before any of them is awaited.
                if (bytesRead <= 0) {
                    break;
                }
                final Future<UploadPartResult> result = processPart(uploadId, byteBuffer, currentPartIndex);
                resultFutures.add(result);
                ++currentPartIndex;
            }

            // A failed part throws here after the unfinished parts are cancelled, so
            // completeMultipartUpload is reached only when every part returned a checksum.
            final List<String> checksumList = waitForCompletionAndReturnChecksumList(resultFutures);

            // complete multipart upload
            final CompleteMultipartUploadResult multipartUploadResult =
                amazonSnowball.completeMultipartUpload(new CompleteMultipartUploadRequest(uploadId,
                    checksumList));

            // notify file transfer end event
            observerManager.notify(new FileTransferEvent(FileTransferEvent.State.FILE_TRANSFER_END, fileInfo));

            log.info("Multipart upload of object " + file.getAbsolutePath() +
                " completed with checksum: " +
                multipartUploadResult.getObjectChecksum());

        } catch (final ExecutionException | IOException | AmazonSnowballException | SnowballClientException uploadException) {
            // Read, part and SDK failures are wrapped in one SnowballClientException naming the
            // file; InterruptedException is not caught here and propagates unchanged.
            throw new SnowballClientException("cannot perform multipart upload " + file.toString(), uploadException);
        }
    }

    /**
     * Schedules a upload part task and returns the future
     */
    private Future<UploadPartResult> processPart(final String uploadId,
                                                 final ByteBuffer byteBuffer,
                                                 final int currentPartIndex) throws SnowballClientException {
        log.info("Processing part number " + currentPartIndex +
                    " of object with uploadID " + uploadId);
        final UploadPartRequest uploadPartRequest =
            UploadPartRequest.builder()
                .uploadId(uploadId)
                .partNumber(currentPartIndex)
                .unencryptedData(byteBuffer)
                .build();
        //Schedule to send the request to Snowball using thread pool
        return threadPoolManager.getThreadPool(ThreadPoolType.SNOWBALL_TRANSFER)
                .submit(() -> uploadPartToSnowball(uploadPartRequest));
    }

    /**
     * This runs on a pool thread and reports a part's size only after the SDK call returns. An
     * exception here surfaces as an ExecutionException from the part's future.
     */
    private UploadPartResult uploadPartToSnowball(final UploadPartRequest uploadPartRequest)
            throws AmazonSnowballException, SnowballClientException {
        // The size is taken before the upload call, from the buffer as flipped, so it equals the
        // bytes read for this part.
        final long partDataSize = uploadPartRequest.getUnencryptedData().remaining();
        UploadPartResult uploadPartResult = amazonSnowball.uploadPart(uploadPartRequest);
        observerManager.notify(new FinishTransferingPartOfSingleFileEvent()
                .withCurrentTime(Instant.now().getEpochSecond())
                .withPartDataSize(partDataSize));
        return uploadPartResult;
    }

    /**
     * This method gets the future for each uploadPart task scheduled and waits for the task to complete
     * and gets the checksum returned by the SDK and stores it in a list. The list is returned
     * when all the upload tasks are done and it is used to complete the serverside multipart upload.
     * @param resultFutures
     * @return List containing the checksum of each part
     * @throws ExecutionException
     * @throws InterruptedException
     */
    protected List<String> waitForCompletionAndReturnChecksumList(final List<Future<UploadPartResult>> resultFutures) throws ExecutionException, InterruptedException {
        boolean completedSuccessfully = false;
        final List<String> checksumList = new ArrayList<String>();
        try {
            for(final Future<UploadPartResult> future : resultFutures) {
                try {
                    checksumList.add(future.get().getChecksum());
                } catch (Exception e) {
                    System.err.println("Failed to upload parts of file " + file.getAbsolutePath());
                    ExceptionHandler.handle(e);
                    // Only ExecutionException, InterruptedException or unchecked exceptions can
                    // reach this point, which lets the broad catch rethrow under the method's
                    // throws clause.
                    throw e;
                }
            }
            completedSuccessfully = true;
        } finally {
            if (!completedSuccessfully) {
                //something wrong, cancel all the existing running futures
                for (Future<?> future: resultFutures) {
                    // Unfinished parts are cancelled with interruption, so pool threads stop work
                    // for an upload that will not be completed; parts that are already done are
                    // left as they are.
                    if (!future.isDone()) {
                        future.cancel(true);
                    }
                }
            }
        }
        return checksumList;
    }

    /**
     * Returns true only when overwrite is off and an object of the same length and modification
     * time already exists. With overwrite on, the existing object is deleted and the upload goes
     * ahead. An existing object that differs raises an error instead.
     */
    private boolean shouldSkipTransfer() throws SnowballClientException, AmazonSnowballException {
        try {
            if (isOverwrite) {
                amazonSnowball.delete(destination);
                return false;
            }

            final SnowballObjectInfo snowballObjectInfo = amazonSnowball.getSnowballObjectInfoForArn(destination);
            if (!isFastResume(snowballObjectInfo, fileInfo)) {
                final String errorMessage = ErrorMessageUtils.getCopyingFilesToExistingFiles(fileInfo.getAbsolutePath());
                System.err.println("\r" + errorMessage);
                throw new SnowballClientException(errorMessage);
            }

            // if snowball object with that arn exists and the length and last modification date are the same
            // skip the transfer for this file
            if (isVerbose) {
                System.out.println("\rFile " + file.getAbsolutePath() + " "
                        + "was skipped because this file was already copied.");
            }
            log.info("File " + file.getAbsolutePath() + " was skipped because this file was already copied.");
            return true;
        } catch (AmazonSnowballException e) {
            // A missing object is the normal case: either there was nothing to delete or there is
            // no earlier copy, and both lead to an upload. Any other SDK error is rethrown.
            if (e.getErrorType() == ErrorType.OBJECT_NOT_FOUND) {
                //normal process
                return false;
            } else {
                throw e;
            }
        }
    }

    protected boolean isFastResume(final SnowballObjectInfo objectInfo, final FileInfo localFile) throws AmazonSnowballException, SnowballClientException {
        if (objectInfo == null) {
            return false;
        }
        // Both the byte length and the epoch-millisecond modification time must match. For
        // example, 1,048,576 bytes at 5,000 ms matches an object with that size and time, but
        // 5,001 ms does not.
        return localFile.getFileLength() == objectInfo.getFileSize() && localFile.getLastModifiedDate() == objectInfo.getLastModified().toEpochMilli();
    }

}
