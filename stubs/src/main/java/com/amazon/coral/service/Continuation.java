// Stand-in for the internal RPC framework's continuation (no registry serves the framework):
// told once, with the result or with the failure of an operation.
package com.amazon.coral.service;

public interface Continuation<T> {

    void complete(T result);

    void fail(Throwable error);
}
