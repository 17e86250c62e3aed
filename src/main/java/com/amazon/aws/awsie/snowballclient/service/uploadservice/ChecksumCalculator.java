/*
 * Computes on a pool thread an MD5 over the per-chunk MD5 values of the pushed buffers, and also
 * hands each buffer its own chunk checksum. digest must be called to start the work, and push
 * queues buffers in order. close queues a zero-capacity buffer, which ends the loop and completes
 * the returned future.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import com.amazon.aws.awsie.frozen.crypto.MD5Utilities;

import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.log4j.Logger;
import org.bouncycastle.crypto.digests.MD5Digest;

public class ChecksumCalculator {

    private static final Logger logger = Logger.getLogger(ChecksumCalculator.class);

    private final CompletableFuture<MD5Digest> result = new CompletableFuture<>();

    private final BlockingQueue<SnowballBuffer> queue = new LinkedBlockingQueue<>();

    /**
     * Guards close so the end marker is queued only once, even if close is called repeatedly.
     */
    private boolean keepRunning = true;


    private void calculate() {
        // no synchronization is needed, as this will only ever be accessed from the thread running this runnable
        final MD5Digest digest = new MD5Digest();
        try {
            while (true) {
                SnowballBuffer sbBuffer = queue.take();
                ByteBuffer buffer = sbBuffer.buffer();
                // Any zero-capacity buffer ends the run, not just the marker queued by close, so a
                // pushed empty buffer stops checksumming early.
                if (buffer.capacity() == 0) {
                    logger.debug("Got 0 capacity buffer");
                    break;
                } else {
                    final byte[] chunkChecksum = MD5Utilities.calculateMD5(buffer);
                    // The overall digest is fed the chunk checksum rather than the chunk data, so
                    // the result depends on chunk boundaries and their order.
                    digest.update(chunkChecksum, 0, chunkChecksum.length);
                    sbBuffer.completeChecksum(chunkChecksum);
                }
            }
        } catch (InterruptedException e) {
            logger.debug("Got interrupted, exiting.");
        } finally {
            // complete any buffers still left in the queue without a checksum
            for (SnowballBuffer buf : queue) {
                buf.completeChecksum(null);
            }
        }
        // This also runs after an interrupt, in which case the future completes with the digest of
        // only the chunks seen so far.
        result.complete(digest);
    }

    public void push(final SnowballBuffer buffer) {
        queue.add(buffer);
    }


    public synchronized void close() {
        if (keepRunning) {
            try {
                keepRunning = false;
                queue.put(new SnowballBuffer(ByteBuffer.allocate(0), null));
                logger.debug("Adding a bytebuffer with 0 size.");
            } catch (InterruptedException e) {
                logger.error("Interrupted while trying to stop the ChecksumCalculator");
            }
        }
    }


    public CompletableFuture<MD5Digest> digest(final ThreadPoolExecutor tpe) {
        tpe.submit(this::calculate);
        return result;
    }
}
