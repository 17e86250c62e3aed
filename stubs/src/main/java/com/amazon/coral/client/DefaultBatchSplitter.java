// Stand-in for the internal RPC framework's batch splitter (no registry serves the framework):
// it cuts the calls of a batch into parts of at most the given size. Guava does the cutting.
package com.amazon.coral.client;

import com.google.common.collect.Lists;

import java.util.List;

public class DefaultBatchSplitter {

    private final int maxPartSize;

    public DefaultBatchSplitter(int maxPartSize) {
        this.maxPartSize = maxPartSize;
    }

    <T> List<List<T>> split(List<T> calls) {
        return Lists.partition(calls, maxPartSize);
    }
}
