// Stand-in for the internal RPC framework's own copy of Guava's ListenableFuture (no registry serves
// the framework); it is Guava's interface under the framework's name.
package com.amazon.coral.google.common.util.concurrent;

public interface ListenableFuture<V> extends com.google.common.util.concurrent.ListenableFuture<V> {
}
