// Stand-in for the internal RPC framework's own copy of Guava's JdkFutureAdapters (no registry serves
// the framework); Guava does the work.
package com.amazon.coral.google.common.util.concurrent;

import com.google.common.util.concurrent.ForwardingListenableFuture;

import java.util.concurrent.Future;

public final class JdkFutureAdapters {

    private JdkFutureAdapters() {
    }

    /** A listenable view of a plain future; a pool thread waits on it until it is done. */
    public static <V> ListenableFuture<V> listenInPoolThread(Future<V> future) {
        return new Listening<>(com.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future));
    }

    private static final class Listening<V> extends ForwardingListenableFuture.SimpleForwardingListenableFuture<V>
            implements ListenableFuture<V> {
        Listening(com.google.common.util.concurrent.ListenableFuture<V> delegate) {
            super(delegate);
        }
    }
}
