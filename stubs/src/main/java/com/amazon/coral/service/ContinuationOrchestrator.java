// Stand-in for the internal RPC framework's non-blocking orchestrator (no registry serves the framework):
// it tells the continuation the output or the failure of the operation when it has one.
package com.amazon.coral.service;

public interface ContinuationOrchestrator {

    void orchestrate(String service, String operation, Object input, Continuation<Object> continuation);
}
