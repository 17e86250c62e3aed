/*
 * Wraps one channel taken from a Netty ChannelPool and looks up the SnowballClientNettyHandler
 * stored in that channel's pipeline under SCN_HANDLER. acquire builds the wrapper and blocks until
 * the pool yields a channel. getHandler swaps in a fresh channel from the same pool when the
 * handler is absent, and release hands the channel back. connect, reconnect and release are
 * synchronized on the instance and share the channel field.
 */
package com.amazon.aws.awsie.snowball.netty;

import com.amazon.aws.awsie.snowball.exceptions.SnowballClientException;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.pool.ChannelPool;
import io.netty.util.concurrent.Future;

import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * Holds a channel borrowed from a ChannelPool and gives access to its
 * SnowballClientNettyHandler, reconnecting when the handler is missing.
 *
 */
public class SnowballChannel {
    private static final Logger log = Logger.getLogger(SnowballChannel.class);
    public static final String SCN_HANDLER = "scnHandler";
    private static final int MAX_CONN_RETRY = 3;

    private ChannelPool channelPool;
    /**
     * Null until connect succeeds and null again after release; getHandler dereferences it, so
     * getHandler may only be called while a channel is held.
     */
    private Channel channel = null;

    public SnowballChannel() {}

    private SnowballChannel(ChannelPool channelPool) {
        this.channelPool = channelPool;
    }

    private synchronized void reconnect() throws SnowballClientException {
        // The current channel goes back to the pool before a new one is taken, so a reconnect does
        // not keep two pool channels.
        release();
        connect();
    }

    private synchronized void connect() throws SnowballClientException {
        Future<Channel> cf = channelPool.acquire();
        log.debug("Waiting for channel");
        Channel ch;
        try {
            // Blocks the calling thread until the pool's acquire future completes; an interruption
            // or execution failure is wrapped in SnowballClientException.
            ch = cf.sync().get();
        } catch (InterruptedException | ExecutionException e) {
            throw new SnowballClientException(e);
        }
        log.debug("Got channel.");
        this.channel = ch;
    }

    public synchronized void release() {
        if (channel != null) {
            channelPool.release(channel);
            // Clearing the field turns a second release into a no-op instead of returning the same
            // channel to the pool twice.
            channel = null;
        }
    }

    public SnowballClientNettyHandler getHandler() throws SnowballClientException {
        int retry = 0;
        ChannelHandler handler = null;
        // With MAX_CONN_RETRY at 3, the pipeline is checked at most four times (retry 0, 1, 2, 3),
        // and each miss is followed by a reconnect; if the fourth check still misses, null is
        // returned.
        do {
            handler = channel.pipeline().get(SCN_HANDLER);
            if (handler == null) reconnect();

        } while (handler == null && retry++ < MAX_CONN_RETRY);

        return (SnowballClientNettyHandler) handler;
    }

    public static SnowballChannel acquire(ChannelPool channelPool) throws SnowballClientException {
        SnowballChannel sc = new SnowballChannel(channelPool);
        sc.connect();
        return sc;
    }

}
