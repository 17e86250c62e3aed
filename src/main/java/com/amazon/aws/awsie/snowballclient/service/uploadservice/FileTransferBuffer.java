/*
 * Recycles a fixed pool of byte buffers between a producer that fills them and consumers that
 * drain them, so memory use stays bounded. offer takes a free Work, lets the provider fill it and
 * posts it to the output queue. process takes a filled one, flips and consumes it, and returns it
 * to the free queue. close turns every buffer into an end marker, and waitForConsumers blocks
 * until all of the markers have been seen.
 */
package com.amazon.aws.awsie.snowballclient.service.uploadservice;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public class FileTransferBuffer {
    /**
     * One pooled buffer with the file it was filled from; the complete flag marks an end marker
     * rather than data.
     */
    public static class Work {
        @Getter
        @NonNull
        private ByteBuffer byteBuffer;

        @Getter
        @Setter
        private String filePath;
        @Getter
        @Setter
        private File file;

        @Getter
        @Setter
        private long fileSize;
        private byte[] checksum;

        private boolean complete = false;

        public void clear() {
            byteBuffer.clear();
        }

        public Work complete() {
            complete = true;
            return this;
        }

        public boolean isComplete() {
            return complete;
        }

        public Work(int bufferSizeLimit) {
            byteBuffer = ByteBuffer.allocate(bufferSizeLimit);
        }

        @SuppressFBWarnings(value = "EI_EXPOSE_REP", justification = "optimization")
        public byte[] getChecksum() {
            return checksum;
        }

        @SuppressFBWarnings(value = "EI_EXPOSE_REP2", justification = "optimization")
        public void setChecksum(byte[] checksum) {
            this.checksum = checksum;
        }
    }

    public interface ErrorProneWorkProvider {
        void provide(final Work work) throws Exception;
    }

    public interface ErrorProneWorkConsumer {
        void consume(final Work work) throws Exception;
    }

    /**
     * Free buffers wait here, while filled buffers and end markers wait in outputBuffers.
     */
    private ArrayBlockingQueue<Work> inputBuffers;
    private ArrayBlockingQueue<Work> outputBuffers;
    private int count;

    /**
     * Starts at the pool size and is counted down once per end marker that process receives.
     */
    private CountDownLatch activeLatch;

    public FileTransferBuffer(int queueSize, int bufferSize) {
        this.inputBuffers = new ArrayBlockingQueue<>(queueSize);
        this.outputBuffers = new ArrayBlockingQueue<>(queueSize);
        for (int i = 0; i < queueSize; i++) {
            inputBuffers.add(new Work(bufferSize));
        }
        this.count = queueSize;
        activeLatch = new CountDownLatch(queueSize);

    }

    public int getInputQueueSize() {
        return inputBuffers.size();
    }

    public int getOutputQueueSize() {
        return outputBuffers.size();
    }

    public void offer(ErrorProneWorkProvider provider) throws Exception {
        Work take = inputBuffers.take();
        try {
            take.clear();
            provider.provide(take);
            outputBuffers.add(take);
        } catch (Exception e) {
            // A failed fill puts the buffer back in the free pool, so the pool does not shrink.
            inputBuffers.add(take);
            throw e;
        }
    }

    public boolean process(ErrorProneWorkConsumer consumer) throws Exception {
        if (activeLatch.getCount() < 0) {
            return false;
        }

        Work work = outputBuffers.poll(2L, TimeUnit.MILLISECONDS);
        if (work == null) {
            // An empty poll tells the caller to keep calling only while end markers are still
            // outstanding.
            return activeLatch.getCount() > 0;
        }
        if (work.isComplete()) {
            // Markers are never returned to the free pool, so after close the pool is used up.
            activeLatch.countDown();
            return true;
        }
        try {
            // Switches from filling to reading: the limit becomes the number of bytes written and
            // the position goes back to 0.
            work.getByteBuffer().flip();
            consumer.consume(work);
        } finally {
            inputBuffers.add(work);
        }
        return true;
    }

    public void close() throws InterruptedException {
        // Taking every buffer from the free pool waits until the in-flight buffers are consumed.
        // For example, a pool of 4 yields 4 markers, and the latch reaches 0 after all 4 are
        // processed.
        for (int i = 0; i < count; i++) {
            outputBuffers.add(inputBuffers.take().complete());
        }
    }

    public void waitForConsumers() throws InterruptedException {
        activeLatch.await();
    }
}
