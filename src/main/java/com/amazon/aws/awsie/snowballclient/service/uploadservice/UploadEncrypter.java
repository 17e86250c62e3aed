package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.frozen.crypto.ChunkEncrypter;
import com.amazon.aws.awsie.frozen.crypto.exceptions.FrozenEncryptionException;
import com.amazon.aws.awsie.snowball.model.StorageObjectDescription;
import com.amazon.aws.awsie.snowball.netty.SnowballClientNetty;
import com.amazon.aws.awsie.snowballclient.event.ProgressEvent;
import com.amazon.aws.awsie.snowballclient.logging.Observer;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyEncrypterRequest;
import com.amazon.aws.awsie.snowballclient.request.innerservice.CopyWorkerRequest;
import com.amazon.aws.awsie.snowballclient.service.internalservice.BufferManager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;

/**
 * Running as {@link Callable}, encrypts the plaintext data received as the
 * buffer using {@link ChunkEncrypter}, transfers the encrypted data to
 * {@link SnowballUploadWorker} for upload and emits log/error statements using
 * {@link Observer}. Forwards this task to {@link SnowballUploadWorker} to send
 * to Snowball.
 */
public class UploadEncrypter implements Callable<Future<?>> {
    /**
     * log to log file
     */
    private static final Logger logger = Logger.getLogger(UploadEncrypter.class);

    /**
     * buffer manager
     */
    private final BufferManager bufferManager;

    /**
     * the worker pool
     */
    private final ThreadPoolExecutor workerPool;

    /**
     * the original request
     */
    private final CopyEncrypterRequest request;

    /**
     * client to write to Snowball
     */
    private final SnowballClientNetty client;

    /**
     * for logging/error reporting
     */
    private final Observer<ProgressEvent> observer;

    /**
     * used to write on Snowball
     */
    private final StorageObjectDescription objectDescription;

    /**
     * maps chunk index to buffer (plaintext data)
     */
    private final Map<Integer, SnowballBuffer> indexToBufferMap;

    /**
     * All collaborators are read from the request once, here, so later changes to the request do
     * not reach this task.
     */
    public UploadEncrypter(final CopyEncrypterRequest request) {
        this.bufferManager    = request.getBufferManager();
        this.workerPool       = request.getWorkerPool();
        this.client           = request.getClient();
        this.observer         = request.getObserver();
        this.objectDescription = request.getObjectDescription();
        this.indexToBufferMap = request.getIndexToBufferMap();
        this.request = request;
    }

    /**
     * Encrypts each buffer with the keys included in the request into separate
     * encrypted buffers and sends them to the worker to upload to Snowball.
     * @throws Exception
     */
    public Future<?> encryptAndSend() throws Exception {
        ChunkEncrypter encrypter;
        try {
            // The encrypter is built before any encrypted buffer is taken, so a key or manifest
            // failure leaves nothing to hand back to the buffer manager.
            encrypter = new ChunkEncrypter(this.request.getManifest(),
                    objectDescription.getIdTag(),
                    objectDescription.getBucketKeyId(),
                    objectDescription.getEncryptedObjectKey(),
                    request.getEncryptedChunkKeys());
        } catch (FrozenEncryptionException e) {
            logger.error(e.getMessage(), e);
            throw e;
        }
        // LinkedHashMap keeps the chunks in the iteration order of indexToBufferMap, so the worker
        // receives them in that order.
        Map<Integer, SnowballBuffer> encryptedDataBuffers = new LinkedHashMap<>();
        Map<Integer, Long> originalSizes = new LinkedHashMap<>();
        try {
            for (Map.Entry<Integer, SnowballBuffer> buffer : indexToBufferMap.entrySet()) {
                // The plaintext length is recorded before encryption because the encrypted
                // buffer's size can differ, and the worker needs the original size of each chunk.
                originalSizes.put(buffer.getKey(), (long) buffer.getValue().buffer().limit());
                SnowballBuffer encryptedBuffer = bufferManager.queryEncryptedDataBuffer();
                encryptedDataBuffers.put(buffer.getKey(), encryptedBuffer);
                encrypter.encrypt(buffer.getValue().buffer(), encryptedBuffer.buffer(),
                        buffer.getKey());
                // Flip so the worker reads from position 0 up to the last byte the encrypter
                // wrote.
                encryptedBuffer.buffer().flip();
                // Blocks until the plaintext checksum is computed; the encrypted buffer carries
                // the checksum of the plaintext, not of the ciphertext.
                encryptedBuffer.completeChecksum(buffer.getValue().getChecksumFuture().get());
            }
            CopyWorkerRequest workerRequest =
                    new CopyWorkerRequest().withClient(client)
                            .withObjectDescription(objectDescription)
                            .withIndexToBufferMap(encryptedDataBuffers)
                            .withOriginalSizes(originalSizes)
                            .withIsBatch(request.getIsBatch()).withObserver(observer);
            SnowballUploadWorker workerPlainSender = new SnowballUploadWorker(workerRequest);

            // Once submitted, encrypted buffers go back to the buffer manager only after the upload
            // ends, whether it succeeds or fails. The returned Future lets the caller wait for that.
            return workerPool.submit(() -> {
                try {
                    workerPlainSender.call();
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    throw e;
                } finally {
                    bufferManager.returnBuffer(encryptedDataBuffers.values());
                }
                return null;
            });
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            bufferManager.returnBuffer(encryptedDataBuffers.values());
            throw e;
        } finally {
            // This runs on success and on failure. On success the plaintext is no longer needed
            // because the encrypted copies hold the data.
            for (SnowballBuffer buf : indexToBufferMap.values()) {
                buf.completeTransfer();
            }
        }
    }

    @Override
    public Future<?> call() throws Exception {
        return encryptAndSend();
    }

}
