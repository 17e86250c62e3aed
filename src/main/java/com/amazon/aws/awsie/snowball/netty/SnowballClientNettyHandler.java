/*
 * Netty inbound handler that multiplexes requests over one channel by serial number and completes
 * a SnowballFuture for each when its response arrives. streamRequest waits until the channel is
 * writable, registers a future under a new serial and writes the request. channelRead0 finds that
 * future by the response's serial and either feeds streamed chunks to the caller's consumer or
 * completes the future. A write failure fails one future, while exceptionCaught and
 * channelUnregistered fail every pending future and record the cause, so later waits for
 * writability fail instead of blocking. Writers waiting for writability and the event-loop
 * callbacks that wake them share one lock and condition.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;
import com.amazon.aws.awsie.snowball.model.SnowballStreamContext;
import com.amazon.aws.awsie.snowball.pb.Snowball;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

import org.apache.log4j.Logger;

public class SnowballClientNettyHandler extends SimpleChannelInboundHandler <Snowball.Response> {
    private static final Logger log = Logger.getLogger(SnowballClientNettyHandler.class);

    /**
     * Static, so serials are unique across every handler in the process rather than per channel;
     * they start at 0.
     */
    private static final AtomicLong serial = new AtomicLong(0);

    private volatile Channel channel;

    private ReentrantLock channelWriteLock;
    private Condition channelWritableCondition;
    /**
     * Pending futures by serial. Entries leave on a final response, a write failure or a missing
     * consumer; failPendingFutures completes them without removing them.
     */
    private final ConcurrentHashMap<Long, SnowballFuture<Snowball.Response>> responses = new ConcurrentHashMap<>();
    /**
     * Once set it is never cleared, so every later wait on an unwritable channel fails with it; it
     * is read and written under channelWriteLock.
     */
    private Throwable throwable;

    public SnowballClientNettyHandler(Channel ch) {
        super();
        channel = ch;
        channelWriteLock = new ReentrantLock();
        channelWritableCondition = channelWriteLock.newCondition();
        throwable = null;
    }

    public CompletableFuture<Snowball.Response> sendRequest(Snowball.Request.Builder req) throws SnowballClientException{
        // A null consumer marks the request as non-streaming for channelRead0.
        return streamRequest(req, null);
    }

    public CompletableFuture<Snowball.Response> streamRequest(Snowball.Request.Builder req, BiConsumer<Snowball.Response,
                                                     SnowballStreamContext> consumer) throws SnowballClientException {
        waitUntilChannelIsWritable();
        // The serial is assigned only after the wait, so a request blocked on writability holds no
        // serial yet.
        req.setSerial(serial.getAndIncrement());
        SnowballFuture<Snowball.Response> res = new SnowballFuture<Snowball.Response>(req.getSerial());
        res.withConsumer(consumer);
        // The future is registered before the write, so a reply that arrives immediately still
        // finds it.
        responses.put(req.getSerial(), res);

        final long reqSerial = req.getSerial();
        channel.writeAndFlush(req.build()).addListener((ChannelFutureListener) f -> {
            if (!f.isSuccess()) {
                // On a failed write the entry is dropped and the caller sees the write's cause; no
                // response is expected for that serial.
                responses.remove(reqSerial);
                res.completeExceptionally(f.cause());
            }
        });

        return res;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) {
        log.debug("Channel registered by SnowballClientNettyHandler: " + ctx.channel());
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) {
        failPendingFutures(ctx, new SnowballClientException("Network connection is lost."));
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Snowball.Response res) throws Exception {
        // map the response to the right future
        SnowballFuture<Snowball.Response> future = responses.get(res.getSerial());
        if (future == null) {
            log.debug("No pending request for response serial " + res.getSerial());
            // Replies whose serial has no entry, such as one for an already removed future, are
            // dropped.
            return;
        }
        BiConsumer<Snowball.Response, SnowballStreamContext> consumer = future.getConsumer();
        if (res.getHasMore()) {
            // streaming response

            if (consumer == null) {
                responses.remove(res.getSerial());
                SnowballClientException e = new SnowballClientException("No consumer found for streaming response from server.");
                future.completeExceptionally(e);
                // Throwing out of channelRead0 makes Netty call exceptionCaught on this handler,
                // so every other pending request on the channel fails as well.
                throw e;
            }

            // The entry stays in the map, so the remaining chunks and the final reply of this
            // serial are still matched; completing an already failed future again has no effect.
            if (!future.getContext().getKeepRunning()) {
                // the consumer asked to stop; fail the future with its exception.
                future.completeExceptionally(future.getContext().getException());
            } else {
                consumer.accept(res, future.getContext());
                future.reset(); // reset the timeout clock
            }
        } else {
            // remove the future from the map
            responses.remove(res.getSerial());
            if (consumer != null && !res.getSuccess()) {
                // a failed stream: hand the error reply to the caller, as for a single response
                future.complete(res);
            } else if (consumer != null) {
                // streaming response concluding...
                consumer.accept(res, future.getContext());
                // The caller receives only a success marker carrying the serial, since the data
                // itself went through the consumer.
                future.complete(Snowball.Response.newBuilder()
                        .setSuccess(true)
                        .setSerial(res.getSerial())
                        .build());
            } else {
                // non-streaming response
                future.complete(res);
            }
        }

    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        log.debug(cause.getMessage(), cause);
        failPendingFutures(ctx, cause);
    }

    private void failPendingFutures(ChannelHandlerContext ctx, Throwable cause) {
        // The lock is held while the cause is recorded and the signal sent, so a writer in
        // waitUntilChannelIsWritable cannot check throwable and then miss this signal.
        channelWriteLock.lock();
        try {
            this.throwable = cause;
            for (Map.Entry<Long, SnowballFuture<Snowball.Response>> entry:this.responses.entrySet()) {
                entry.getValue().completeExceptionally(cause);
            }
            channelWritableCondition.signalAll();
        } finally {
            channelWriteLock.unlock();
        }
    }

    @Override
    public void channelWritabilityChanged(ChannelHandlerContext ctx) throws Exception {
        // Writers are woken only when the channel turns writable again; turning unwritable needs
        // no action here.
        if (ctx.channel().isWritable()) {
            channelWriteLock.lock();
            try {
                channelWritableCondition.signalAll();
            } finally {
                channelWriteLock.unlock();
            }
        }
    }

    private void waitUntilChannelIsWritable() throws SnowballClientException {
        // The loop re-checks writability after every wake-up, which also covers spurious wake-ups,
        // and the check under the lock catches a change made before the lock was taken. throwable
        // is checked before and after await, so a failure recorded earlier or during the wait ends
        // it with an exception.
        while (! this.channel.isWritable()) {
            try {
                channelWriteLock.lock();
                if (this.channel.isWritable()) {
                    return;
                }
                if (throwable != null) {
                    throw new SnowballClientException(throwable);
                }
                channelWritableCondition.await();
                if (throwable != null) {
                    throw new SnowballClientException(throwable);
                }
            } catch (InterruptedException e) {
                throw new SnowballClientException(e);
            } finally {
                channelWriteLock.unlock();
            }
        }
    }

}
