package com.amazon.aws.awsie.snowball.utilities.concurrency;

import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lombok.Builder;
import lombok.Singular;

/**
 * An EventListener to use when implementing waiting for a notification of task
 * success or failure. This class's onSuccess and onFailure implementations each
 * run the consumers registered for them.
 * <p>
 * This class can be used within multiple threads, and supports multiple
 * consumers. All connected consumers will be called in the order that they are
 * connected.
 *
 * @param <T> The type of the item being notified on.
 */
@Builder
public class AsyncNotificationListener<T> implements EventListener {

    /**
     * A count of one means the first onSuccess or onFailure call releases all waiters; later calls
     * leave the latch at zero.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(1);

    /**
     * The item this listener is listening for success or failure of. A reference
     * to this item will be passed to the consumers when they are run.
     */
    private T forItem;

    /**
     * Consumers to run on successful completion of this listeners item.
     */
    @Singular
    private List<java.util.function.Consumer<T>> successConsumers;

    /**
     * Consumers to run on failed completion of this listeners item.
     */
    @Singular
    private List<java.util.function.Consumer<T>> failureConsumers;

    /**
     * Call this method when an item is finished successfully.
     */
    public void onSuccess() {
        // The latch is released before the consumers run, so a waiter can wake while they are
        // still running, and a throwing consumer cannot block waiters.
        countDownLatch.countDown();
        // Consumers run on the calling thread, in the order they were added to the builder.
        successConsumers.forEach(consumer -> consumer.accept(forItem));
    }

    /**
     * Call this method when an item finished in failure.
     */
    public void onFailure() {
        countDownLatch.countDown();
        // Failure consumers run on every call, even if a success was already signalled.
        failureConsumers.forEach(consumer -> consumer.accept(forItem));
    }

    /**
     * Blocks the thread until this item has a result, or until the timeout is
     * reached.
     *
     * @param timeout The maximum time to wait, in milliseconds.
     * @return True if a notification arrived before the timeout.
     * @throws InterruptedException If the thread is interrupted while waiting.
     */
    public boolean waitForNotification(long timeout) throws InterruptedException {
        // Returns true at once if already notified, and false if the timeout passes first.
        return countDownLatch.await(timeout, TimeUnit.MILLISECONDS);
    }
}
