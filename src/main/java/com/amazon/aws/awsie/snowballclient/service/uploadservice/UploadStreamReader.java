/*
 * Streams one file's bytes from a piped input stream to a Snowball device. It reads buffers one at
 * a time, feeds each to a checksum calculator and hands batches of up to 20 indexed buffers to an
 * encrypter task on the crypto pool. When not overwriting and the object description carries a
 * transfer state, the upload resumes: already-received chunks are released unsent, and the
 * checksum at the last contiguous chunk must match the saved one. After end of stream, the
 * whole-file MD5 and the size are sent to the device unless the transfer was already complete, and
 * a success or stopped event goes to the observer.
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
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.event.StoppedTransferEvent;
import com.amazon.aws.awsie.snowballclient.event.TransferSucceededEvent;
import com.amazon.aws.awsie.snowballclient.exception.ErrorType;
import com.amazon.aws.awsie.snowballclient.exception.UploadException;
import com.amazon.aws.awsie.snowballclient.exception.handler.ExceptionHandler;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.logging.ObserverManager;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyEncrypterRequest;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyStreamReaderRequest;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;
import com.amazon.aws.awsie.snowballclient.service.internalservice.ThreadPoolType;
import com.amazon.aws.awsie.snowballclient.utility.SnowballPathAnalyzer;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.PipedInputStream;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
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
 * All collaborators come from the request in the constructor; an instance handles a single object
 * and a single piped stream.
 */
public class UploadStreamReader {

  protected static final Logger logger = Logger.getLogger(UploadStreamReader.class);
  private final BufferManager bufferManager;
  private final Map<ThreadPoolType, BlockingThreadPoolExecutor> threadPools;
  private PipedInputStream pipedIS;
  private final SnowballClientNetty client;
  protected final Observer<ProgressEvent> observer;
  private final FrostyManifest manifest;
  private final List<byte[]> encryptedChunkKeys;
  protected final StorageObjectDescription objectDescription;
  private final boolean isOverwrite;
  private final boolean isChecksum;
  @SuppressWarnings("unused")
  private final boolean isVerbose;
  /**
   * Set on any exception or on an observer-reported error; when true, the finally block of
   * performReading skips the success event.
   */
  private boolean ifFileFailed;
  private File directoryToZip;
  private boolean isBatch;


  public UploadStreamReader(final CopyStreamReaderRequest request) {

    this.bufferManager = request.getBufferManager();
    this.threadPools = request.getThreadPools();
    this.client = request.getClient();
    this.manifest = request.getManifest();
    this.encryptedChunkKeys = request.getEncryptedChunkKeys();
    this.objectDescription = request.getObjectDescription();
    this.observer = request.getObserver();
    this.isOverwrite = request.getIsOverwrite();
    this.isChecksum = request.isChecksum();
    this.isVerbose = request.isVerbose();
    this.pipedIS = request.getPipedIS();
    this.directoryToZip = request.getDirectoryToZip();
    this.isBatch = request.isBatch();
  }


  /**
   * Returns the number of bytes read from the pipe, counting chunks that were skipped on resume.
   * Any exception marks the file as failed and is rethrown.
   */
  public Long performReading() throws Exception{
    
    // The observer must actually be an ObserverManager, or this cast throws ClassCastException
    // before any reading starts.
    ObserverManager observerManager = (ObserverManager)this.observer; 
    ChecksumCalculator checksumCalculator = null;
    SingleFileMonitor dirMonitor = null;
    long totalBytesRead = 0;
    try {
      try (ReadableByteChannel pipeChannel = Channels.newChannel(pipedIS)) {

        // Chunk index: it grows by one for every non-empty buffer read, so it matches the chunk
        // numbering used by the transfer state.
        int offsetCounter = 0;
        BlockingThreadPoolExecutor monitorThreadPool = this.threadPools.get(ThreadPoolType.MONITOR);
        String s3Key = SnowballPathAnalyzer.getSnowballPath(
            this.manifest.getBucketName(this.objectDescription.getBucketId()),
            this.objectDescription.getS3Key());

        Snowball.ObjectTransferState state = null;
        // Transfer state is only consulted when not overwriting, so with overwrite every chunk is
        // read and sent from index 0.
        if (!this.isOverwrite) {
          state = this.objectDescription.getObjectTransferState();
        }

        BitSet bitMap = null;
        // With no state this stays -1, so the equality check below never matches and every chunk
        // reaches shouldProcessChunk. With 5 contiguous chunks recorded, indexes 0 to 4 are
        // released unsent and index 4 triggers the checksum comparison.
        int totalChunksReceivedOfExistingFile = -1;
        ByteString savedCheckSum = null;
        if (state != null) {
          if (this.isOverwrite) {
            this.deleteObject();
          } else {
            logger.debug("Found an existing file, resuming the transfer...");
            // BitSet.valueOf reads the mask bytes little-endian, bit 0 of the first byte being
            // chunk 0.
            bitMap = BitSet.valueOf(state.getRemainingChunksBitMask().toByteArray());
            totalChunksReceivedOfExistingFile = state.getTotalNumContiguousReceivedChunks();
            savedCheckSum = state.getLastContiguousChunkChecksum();
          }
        }

        boolean eofReached = false;
        boolean isFileAlreadyCompetelyUploaded = false;
        checksumCalculator = new ChecksumCalculator();

        // The digest task starts on the checksum pool before any buffer is pushed, and it consumes
        // buffers as they arrive.
        final Future<MD5Digest> checksumFuture = checksumCalculator
            .digest((ThreadPoolExecutor) this.threadPools.get(ThreadPoolType.CHECKSUM));
        dirMonitor = new SingleFileMonitor(this.directoryToZip, s3Key, this.observer);
        monitorThreadPool.submit(dirMonitor);

        /*
         * --- Bulk Read Through Channel Loop --- 
         * Fills whole buffers from the input stream
         */

        final FullBufferReadableByteChannel bufferChannelWrapper = new FullBufferReadableByteChannel(pipeChannel);

        try {
          while (!eofReached) {

            /*
             * --- Inner Read Loop --- Reads up to 20 data blocks into memory
             * for one Encrypter task
             */
            final Map<Integer, SnowballBuffer> indexBufferMap = new LinkedHashMap<>();
            int bytesRead;
            SnowballBuffer sbBuffer;
            // Only buffers that will be sent are counted, so on resume one batch may take many
            // more than 20 reads.
            while (indexBufferMap.size() < 20) {

              /*
               * --- Reads from the channel into the SnowballBuffer's ByteBuffer
               */
              sbBuffer = this.bufferManager.queryDataBuffer();
              // A count of zero or less is taken as end of stream by the else branch below.
              bytesRead = bufferChannelWrapper.read(sbBuffer.buffer());

              if (bytesRead > 0) {

                /* Flip ByteBuffer for read */
                sbBuffer.buffer().flip();
                checksumCalculator.push(sbBuffer);
                totalBytesRead += bytesRead;
                // At the last contiguous chunk, the running checksum up to that point is compared
                // with the saved one. A mismatch aborts with an exception; a match plus a complete
                // transfer suppresses the final checksum update.
                if (offsetCounter == totalChunksReceivedOfExistingFile - 1) {
                  isFileAlreadyCompetelyUploaded =
                      shouldSkipSendingFinalChecksum(sbBuffer, savedCheckSum, checksumCalculator, state);
                }

                /*
                 * --- Adds Buffer to Map ONLY if:
                 * 1) Read chunk index is greater than last contiguous chunk index recieved 
                 * AND 
                 * 2) Read chunk index is still marked as pending or was never recieved from remote
                 */
                if (offsetCounter > totalChunksReceivedOfExistingFile - 1
                    && UploadServiceUtils.shouldProcessChunk(totalChunksReceivedOfExistingFile, bitMap, offsetCounter)) {
                  indexBufferMap.put(offsetCounter, sbBuffer);
                } else {
                  // Buffers that are not sent are completed here so the buffer manager can reuse
                  // them.
                  sbBuffer.completeTransfer();
                }

                offsetCounter++;

              } else {
                /*
                 * --- Exits Read Loop once EOF of the piped input stream is reached
                 */
                this.compareFileSizeAtEndOfTransfer(totalBytesRead);
                /* --- Completes CheckSum Calculation --- */
                sbBuffer.completeChecksum(new byte[0]);
                // The buffer that read nothing still gets an empty checksum and is completed, so
                // nothing waits on it. Closing the calculator after its last push lets the digest
                // finish.
                sbBuffer.completeTransfer();
                checksumCalculator.close();

                eofReached = true;
                break;
              }
            }

            /*
             * --- Queues the read Data Buffer(s) to an Encrypter task unless the
             * transfer has already failed; stops when nothing was read
             */
            if (indexBufferMap.size() != 0) {
              // Before a batch is handed off, a prior error for this path stops the file. The
              // batch's buffers are released, the monitor is stopped with that error, a stopped
              // event is sent, and the bytes read so far are returned.
              if (observerManager.hasError(this.directoryToZip.getAbsolutePath())) {
                ifFileFailed = observerManager.hasError(this.directoryToZip.getAbsolutePath());
                for (SnowballBuffer pendingBuffer : indexBufferMap.values()) {
                  pendingBuffer.completeTransfer();
                }
                dirMonitor.stop(observerManager.getError(this.directoryToZip.getAbsolutePath()));
                this.observer.notify(new StoppedTransferEvent(this.directoryToZip.getAbsolutePath()));
                return totalBytesRead;
              }
              this.startEncrypter(dirMonitor, indexBufferMap);
            } else {
              // An empty batch means nothing is left to send, so reading ends. A non-empty batch
              // at end of stream is still encrypted, and the outer loop then ends through
              // eofReached.
              checksumCalculator.close();
              break;
            }
          }
        } finally {
          // must be called regardless of exception above
          bufferChannelWrapper.close();
        }

        // --- Sends Final CheckSum of Whole File if not already present on Snowball
        if (!isFileAlreadyCompetelyUploaded) {
          // The final checksum is skipped only when the resumed object was already complete on the
          // device.
          this.updateSnowballWithChecksum(checksumFuture, totalBytesRead);
        }
      }

    } catch (Exception e) {
      ifFileFailed = true;
      throw e;
    } finally {
      // Runs on every exit path, including the early return and thrown exceptions.
      if (checksumCalculator != null) {
        checksumCalculator.close();
      }

      // The monitor is closed before the success event is sent.
      if (dirMonitor != null) {
        dirMonitor.close();
        // The early stop on an observer error and any thrown exception set ifFileFailed. A normal
        // exit sends the success event.
        if (!ifFileFailed) {
          this.observer.notify(new TransferSucceededEvent(this.directoryToZip.getAbsolutePath()));
        }
      }
    }
    return totalBytesRead;
  }

  /**
   * Deletes only this key on the device, non-recursively.
   */
  private void deleteObject() throws SnowballServiceException, SnowballClientException {

    DeleteFileRequest dReq = new DeleteFileRequest();
    dReq.withBucketId(this.objectDescription.getBucketId()).withRecursive(false)
        .withS3Key(this.objectDescription.getS3Key());
    this.client.deleteObject(dReq);
  }

  /**
   * Wraps one batch in an UploadEncrypter that uses the transfer pool for its own work. The batch
   * is submitted to the crypto pool and the resulting future is registered with the monitor. A
   * fresh map is built for each batch, so the encrypter has sole use of the one it receives.
   */
  private void startEncrypter(SingleFileMonitor dirCopyMonitor, Map<Integer, SnowballBuffer> indexBufferMap){

    CopyEncrypterRequest epRequest = new CopyEncrypterRequest()
        .withClient(client)
        .withObserver(observer)
        .withEncryptedChunkKeys(encryptedChunkKeys)
        .withManifest(manifest)
        .withObjectDescription(objectDescription)
        .withIndexToBufferMap(indexBufferMap)
        .withBufferManager(this.bufferManager)
        .withIsBatch(this.isBatch)
        .withWorkerPool((ThreadPoolExecutor)this.threadPools.get(ThreadPoolType.SNOWBALL_TRANSFER));
    UploadEncrypter ep = new UploadEncrypter(epRequest);
    Future<Future<?>> dataThreadFuture = this.threadPools.get(ThreadPoolType.CRYPTO).submit(ep);
    dirCopyMonitor.addWorkerFuture(dataThreadFuture);
 }

  /**
   * Blocks until the checksum running up to this buffer is available. If no checksum was saved or
   * it matches, the result depends only on isTransferComplete against the declared size. A
   * mismatch closes the calculator and throws an error telling the user to delete the destination
   * or overwrite.
   */
  private boolean shouldSkipSendingFinalChecksum(final SnowballBuffer sbBuffer,
      final ByteString savedCheckSum, final ChecksumCalculator checksumCalculator,
      final Snowball.ObjectTransferState state) throws InterruptedException, ExecutionException, UploadException {

    final CompletableFuture<byte[]> checkSumTillNow = sbBuffer.getChecksumFuture();
    if ((savedCheckSum != null)
        && !Arrays.equals(savedCheckSum.toByteArray(), checkSumTillNow.get())) {
      checksumCalculator.close();
      String errorMessage =
          "Destination file doesn't match with source file. Either delete the destination file or copy with -f flag to override";
      throw new UploadException(errorMessage).withType(ErrorType.COPY_FILES_TO_EXISTING_FILE);
    } else {
      if (UploadServiceUtils.isTransferComplete(state, this.objectDescription.getSizeInBytes())) {
        return true;
      } else {
        return false;
      }
    }

  }

  /**
   * Replaces the declared size with the bytes actually read, so the final update and the
   * description agree with the streamed data.
   */
  protected void compareFileSizeAtEndOfTransfer(long totalBytesRead) {
    if (this.objectDescription.getSizeInBytes() != totalBytesRead) {
      this.objectDescription.setSizeInBytes(totalBytesRead);
    }
  }

  /**
   * Waits for the whole-file digest, finishes it into a byte array and hex-encodes it. The
   * checksum is recorded on the description and sent with the byte count as an update request.
   * Client or service failures go to ExceptionHandler instead of propagating; exceptions from the
   * digest future are rethrown.
   */
  private void updateSnowballWithChecksum(final Future<MD5Digest> checksumFuture, final Long totalBytesRead) throws Exception {

    MD5Digest newDigest = null;
    try {
      newDigest = checksumFuture.get();
    } catch (Exception e) {
      throw e;
    }
    final byte[] hash = new byte[newDigest.getDigestSize()];
    newDigest.doFinal(hash, 0);
    final String checksum = MD5Utilities.getHexEncodedString(hash);
    logger.debug("Tree Hash of " + this.objectDescription.getS3Key() + " (size = " + totalBytesRead + " bytes) : "
        + checksum);
    try {
      this.objectDescription.withChecksum(checksum);
      UpdateObjectRequest updateObjRequest = new UpdateObjectRequest();
      updateObjRequest.withS3Key(this.objectDescription.getS3Key()).withBucketId(this.objectDescription.getBucketId())
          .withSizeInBytes(totalBytesRead).withCheckSum(checksum);
      this.client.updateObject(updateObjRequest);
    } catch (SnowballClientException | SnowballServiceException e) {
      ExceptionHandler.handle(new UploadException().withType(ErrorType.UPDATE_CHECKSUM_FAILURE).withFileName(this.objectDescription.getS3Key()));
    }
  }

  /**
   * Runs the whole read and discards the byte count, always returning null.
   */
  public Void call() throws Exception{
    
      this.performReading();    
     return null;
  }
}
