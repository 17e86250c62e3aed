package com.amazon.aws.awsie.snowball.utilities.concurrency;

import java.util.concurrent.BlockingQueue;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

/**
 * Subclasses pass in the queue shared with producers; only subclasses can construct one.
 */
@RequiredArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class Consumer<T extends WorkItem> implements Runnable {
    /**
     * The blocking queue to use for all work items.
     */
    protected final BlockingQueue<T> workQueue;
}
