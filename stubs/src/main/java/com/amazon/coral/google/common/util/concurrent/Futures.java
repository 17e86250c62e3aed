// Stand-in for the internal RPC framework's own copy of Guava's Futures (no registry serves the
// framework); Guava does the work.
package com.amazon.coral.google.common.util.concurrent;

import com.google.common.util.concurrent.MoreExecutors;

public final class Futures {

    private Futures() {
    }

    /** Tells the callback the outcome of the future, in the thread that completes it. */
    public static <V> void addCallback(ListenableFuture<V> future, FutureCallback<? super V> callback) {
        com.google.common.util.concurrent.Futures.addCallback(future, callback, MoreExecutors.directExecutor());
    }
}
