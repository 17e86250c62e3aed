package com.amazon.aws.awsie.frozen.crypto;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ParallelTreeHashCalculator implements ValidationIF {

    private static final int DEFAULT_WAIT_TIMEOUT = 60000;

    private int waitTimeout = DEFAULT_WAIT_TIMEOUT;
    private PriorityBlockingQueue<ChunkChecksum> queue;
    private boolean appendPartCount;
    private MessageDigest chunkDigest;
    private CountDownLatch lastPartSubmitted;

    public ParallelTreeHashCalculator(int partCount) {
        this(partCount, false);
    }

    public ParallelTreeHashCalculator(int partCount, boolean appendPartCount) {
        // An empty file has no parts; the queue's initial capacity must still be at least 1.
        this.queue = new PriorityBlockingQueue<>(Math.max(1, partCount), new ChunkComparator());
        this.lastPartSubmitted = new CountDownLatch(partCount);
        this.appendPartCount = appendPartCount;

        try {
            this.chunkDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Computes the MD5 of a chunk and queues it under its index. Chunks may be
     * submitted in any order and from several threads.
     *
     * @param ix the index of the chunk
     * @param byteArray the chunk data
     */
    @Override
    public synchronized void submit(int ix, byte[] byteArray) {
        byte[] chunkChecksum = this.chunkDigest.digest(byteArray);
        this.queue.add(new ChunkChecksum(ix, chunkChecksum));
        this.lastPartSubmitted.countDown();
    }

    public void await(long timeout) throws InterruptedException, TimeoutException {
        if (!this.lastPartSubmitted.await(timeout, TimeUnit.MILLISECONDS)) {
            throw new TimeoutException("Time-out occured waiting for parts to be submitted.");
        }
    }

    /**
     * This is not thread safe. This should only ever be called from one
     * thread.
     */
    @Override
    public String calculatedChecksum() {
        String retValue = null;
        try {
            await(waitTimeout);
            final int partCount = this.queue.size();

            MessageDigest treeHashDigest = MessageDigest.getInstance("MD5");
            ChunkChecksum take = this.queue.poll();
            for (; take != null; take = this.queue.poll()) {
                treeHashDigest.update(take.checksum);
            }
            byte[] digest = treeHashDigest.digest();
            retValue = MD5Utilities.getHexEncodedString(digest);

            if (this.appendPartCount) {
                retValue += "-" + String.valueOf(partCount);
            }

            this.queue.clear();

            return retValue;
        }
        catch (InterruptedException | TimeoutException | NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is also not thread safe.
     */
    @Override
    public boolean validate(String checksum) {
        return calculatedChecksum().equals(checksum);
    }

    /**
     * Sets how many milliseconds the checksum calculation waits for all parts
     * to be submitted.
     *
     * @param timeout the wait time in milliseconds
     */
    public void setWaitTimeout(int timeout) {
        this.waitTimeout = timeout;
    }

    private static final class ChunkChecksum {

        private int ix;
        private byte[] checksum;

        private ChunkChecksum(int ix, byte[] checksum) {
            this.ix = ix;
            this.checksum = checksum;
        }
    }

    private static class ChunkComparator
        implements Comparator<ChunkChecksum>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(ChunkChecksum o1, ChunkChecksum o2) {
            return Integer.compare(o1.ix, o2.ix);
        }
    }
}
