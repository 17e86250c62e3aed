/*
 * Keeps older factory methods that take an executor. Each factory shuts that executor down without
 * giving it any work and returns a ParallelTreeHashCalculator set up for the given part count.
 */
package com.amazon.aws.awsie.frozen.crypto;

import java.util.concurrent.ExecutorService;

@Deprecated
public final class TreeHashCalculator extends ParallelTreeHashCalculator {

    @Deprecated
    private TreeHashCalculator(int partCount) {
        super(partCount);
    }

    @Deprecated
    private TreeHashCalculator(int partCount, boolean appendPartCount) {
        super(partCount, appendPartCount);
    }

    @Deprecated
    public static TreeHashCalculator genericCalculator(ExecutorService executor) {
        // With a part count of 0 the latch starts at zero, so calculatedChecksum does not wait for
        // any submissions.
        executor.shutdown();
        return new TreeHashCalculator(0);
    }

    @Deprecated
    public static TreeHashCalculator createWithKnownChunkSize(int totalNumberOfChunks,
                                                              ExecutorService executor) {
        executor.shutdown();
        return new TreeHashCalculator(totalNumberOfChunks, false);
    }

    @Deprecated
    public static ParallelTreeHashCalculator
        createWithKnownChunkSize(int totalNumberOfChunks,
                                 boolean useMultipartChecksum,
                                 ExecutorService executor) {
        executor.shutdown();
        // Unlike the overload above, this one returns the parent type and lets the caller choose
        // whether to add the part-count suffix.
        return new ParallelTreeHashCalculator(totalNumberOfChunks, useMultipartChecksum);
    }
}
