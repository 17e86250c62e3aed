// Stand-in for the internal RPC framework's blocking orchestrator (no registry serves the framework):
// whoever builds a client hands one in, and it does the service's part of every operation.
package com.amazon.coral.service;

public interface Orchestrator {

    /** Runs one operation on its input (a request object, null when there is none) and returns its output. */
    Object orchestrate(String service, String operation, Object input) throws Exception;
}
