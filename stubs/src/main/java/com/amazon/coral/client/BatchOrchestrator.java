// Stand-in for the internal RPC framework's batch orchestrator (no registry serves the framework).
// Between startBatch and submitBatch it holds the calls it gets; submitBatch runs them in order
// through the delegate, part by part as the splitter cuts them, and tells each call its outcome.
// Outside a batch a call runs through the delegate at once.
package com.amazon.coral.client;

import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.ContinuationOrchestrator;
import com.amazon.coral.service.Orchestrator;

import java.util.ArrayList;
import java.util.List;

public class BatchOrchestrator implements ContinuationOrchestrator {

    private final Orchestrator delegate;
    private final DefaultBatchSplitter splitter;
    private List<Held> held;

    public BatchOrchestrator(Orchestrator delegate, DefaultBatchSplitter splitter) {
        this.delegate = delegate;
        this.splitter = splitter;
    }

    public synchronized void startBatch() {
        if (held == null) {
            held = new ArrayList<>();
        }
    }

    @Override
    public void orchestrate(String service, String operation, Object input, Continuation<Object> continuation) {
        Held call = new Held(service, operation, input, continuation);
        synchronized (this) {
            if (held != null) {
                held.add(call);
                return;
            }
        }
        run(call);
    }

    private void run(Held call) {
        try {
            call.continuation.complete(delegate.orchestrate(call.service, call.operation, call.input));
        } catch (Exception e) {
            call.continuation.fail(e);
        }
    }

    /**
     * Runs the held calls. An interrupt stops it between parts: the calls of the parts not run
     * fail with the InterruptedException, which is then thrown.
     */
    public void submitBatch() throws InterruptedException {
        List<Held> batch;
        synchronized (this) {
            batch = held == null ? new ArrayList<>() : held;
            held = null;
        }
        List<List<Held>> parts = splitter.split(batch);
        for (int i = 0; i < parts.size(); i++) {
            if (Thread.interrupted()) {
                InterruptedException stop = new InterruptedException("batch submit interrupted");
                parts.subList(i, parts.size()).forEach(part -> part.forEach(call -> call.continuation.fail(stop)));
                throw stop;
            }
            parts.get(i).forEach(this::run);
        }
    }

    private record Held(String service, String operation, Object input, Continuation<Object> continuation) {
    }
}
