/*
 * Pools fixed-size byte arrays for chunk data and hands them out either whole, for encrypted data,
 * or as plain-data slices that leave room for the encryption overhead. A semaphore limits plain
 * buffers to half the pool, so encrypted requests can still get arrays. Returning a buffer puts
 * its full backing array back and frees a permit when it was a plain one.
 */
package com.amazon.aws.awsie.snowballclient.service.internalservice;

import com.amazon.aws.awsie.frozen.crypto.CryptoConstants;
import com.amazon.aws.awsie.snowballclient.service.uploadservice.SnowballBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

import org.apache.log4j.Logger;

public class BufferManager {

    public static final Logger logger = Logger.getLogger(BufferManager.class);
    private final static int ENCRYPTED_CHUNK_LENGTH = CryptoConstants.ENCRYPTED_CHUNK_SIZE;

    private final BlockingQueue<byte[]> arrayQueue;
    private final Semaphore plainDataLock;

    public BufferManager(int sizeInMB)
    {
        arrayQueue = new LinkedBlockingDeque<>();
        for (int i = 0; i < sizeInMB; i++)
        {
            // One array per unit of sizeInMB, each of the encrypted chunk length.
            arrayQueue.add(new byte[ENCRYPTED_CHUNK_LENGTH]);
        }

        // Permits are sizeInMB / 2 by integer division: 10 allows 5 plain buffers at once, while 1
        // allows none, so queryDataBuffer then blocks.
        plainDataLock = new Semaphore(sizeInMB / 2, false);
        logger.debug("Allocated " + sizeInMB + " MB.");
    }

    /**
     * Takes buffers one at a time, so a call can hold some of them while it waits for the rest.
     */
    public List<SnowballBuffer> queryDataBuffer(int num) throws InterruptedException
    {
        List<SnowballBuffer> buffers = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            buffers.add(queryDataBuffer());
        }
        return buffers;
    }

    public SnowballBuffer queryDataBuffer() throws InterruptedException
    {
        // The permit is taken before the array, and both calls block until one is available.
        plainDataLock.acquire();
        ByteBuffer buffer = ByteBuffer.wrap(arrayQueue.take());
        // Limiting and then slicing gives a buffer that starts at index 0 and whose capacity is
        // the array length minus the encryption overhead.
        buffer.limit(buffer.capacity() - CryptoConstants.ENCRYPTION_OVERHEAD_LENGTH);
        return new SnowballBuffer(buffer.slice(), this);
    }

    public List<SnowballBuffer> queryEncryptedDataBuffer(int num) throws InterruptedException
    {
        List<SnowballBuffer> buffers = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            buffers.add(queryEncryptedDataBuffer());
        }
        return buffers;
    }

    public SnowballBuffer queryEncryptedDataBuffer() throws InterruptedException
    {
        return new SnowballBuffer(ByteBuffer.wrap(arrayQueue.take()), this);
    }

    public void returnBuffer(Collection<SnowballBuffer> buffers)
    {
        for(SnowballBuffer buf: buffers) {
            returnBuffer(buf);
        }
    }

    public void returnBuffer(SnowballBuffer sbBuffer)
    {
        ByteBuffer buffer = sbBuffer.buffer();
        // Plain data buffers are slices without the 32 trailing bytes
        if (buffer.capacity() == CryptoConstants.CHUNK_SIZE_IN_SNOWBALL)
        {
            plainDataLock.release();
        }
        // array() on a slice returns the whole backing array, so the pool gets the full-length
        // array back.
        arrayQueue.add(buffer.array());
    }
}
