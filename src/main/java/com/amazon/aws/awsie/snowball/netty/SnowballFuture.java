/*
 * A CompletableFuture for one request, carrying its serial, the optional streaming consumer and a
 * SnowballStreamContext the consumer uses to ask for a stop. The handler calls reset each time a
 * streamed chunk arrives, and the timed get uses that flag to keep waiting while a stream is still
 * making progress.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;

public class SnowballFuture<T> extends CompletableFuture<T> {
    private long serial;
    private BiConsumer<Snowball.Response, SnowballStreamContext> consumer;
    private SnowballStreamContext context;
    /**
     * Set by reset on each chunk and cleared by get when a wait times out.
     */
    private AtomicBoolean reset = new AtomicBoolean(false);

    public SnowballFuture(long serial) {
        super();
        this.serial = serial;
        this.context = new SnowballStreamContext();
    }

    public SnowballFuture<T> withConsumer(BiConsumer<Snowball.Response, SnowballStreamContext> consumer) {
        this.consumer = consumer;
        return this;
    }

    public long getSerial() {
        return serial;
    }

    public BiConsumer<Snowball.Response, SnowballStreamContext> getConsumer() {
        return consumer;
    }

    public void reset() {
        this.reset.set(true);
    }

    // For streaming futures, a timeout is retried as long as data arrived since the last wait.
    @Override
    public T get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException
    {

        if (this.consumer == null) {
            // Non-streaming futures use a plain timed wait with no extension.
            return super.get(timeout, unit);
        }

        // Example with a 30-second timeout: if a chunk arrives at 10 s, the wait ending at 30 s
        // finds the flag set, clears it and waits another 30 s. A whole window with no chunk
        // rethrows the TimeoutException, so the total wait has no upper bound while chunks keep
        // coming.
        while (true) {
            try {
                return super.get(timeout, unit);
            } catch (TimeoutException e) {
                if (this.reset.get()) {
                    this.reset.set(false);
                } else {
                    throw e;
                }

            }
        }
    }

    public SnowballStreamContext getContext() {
        return context;
    }
}
