// Stand-in for the internal RPC framework's dispatcher (no registry serves the framework). It is bound
// to one service and operation, and hands the call's input to the orchestrator the client was built
// with: in the caller's thread, on a pool thread (blocking orchestrator, async forms), or through a
// continuation. An input in an envelope is read into the operation's request type first; the
// envelope forms give the output back in an envelope.
package com.amazon.coral.client;

import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.google.common.util.concurrent.ListenableFuture;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.ContinuationOrchestrator;
import com.amazon.coral.service.Orchestrator;
import com.google.common.util.concurrent.AbstractFuture;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class Dispatcher {

    private static final Executor POOL = Executors.newCachedThreadPool(
            new ThreadFactoryBuilder().setDaemon(true).setNameFormat("dispatch-%d").build());

    private final String service;
    private final String operation;
    private final Orchestrator orchestrator;
    private final ContinuationOrchestrator continuationOrchestrator;

    Dispatcher(String service, String operation, Orchestrator orchestrator,
               ContinuationOrchestrator continuationOrchestrator) {
        this.service = service;
        this.operation = operation;
        this.orchestrator = orchestrator;
        this.continuationOrchestrator = continuationOrchestrator;
    }

    /**
     * Runs the operation and returns its output. A RuntimeException from the service (a modelled
     * exception) is thrown as it is; any other exception comes wrapped in an ExecutionException.
     */
    public Object dispatch(Call call, Object... args) throws InterruptedException, ExecutionException {
        Object input = input(call, args);
        if (continuationOrchestrator != null) {
            Future<Object> future = start(input, false);
            try {
                return future.get();
            } catch (ExecutionException e) {
                if (e.getCause() instanceof RuntimeException) {
                    throw (RuntimeException) e.getCause();
                }
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw e;
            }
        }
        try {
            return orchestrator.orchestrate(service, operation, input);
        } catch (RuntimeException | InterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new ExecutionException(e);
        }
    }

    public Envelope dispatchEnvelope(Call call, Object... args) throws InterruptedException, ExecutionException {
        return Envelope.of(dispatch(call, args));
    }

    /**
     * Starts the operation; the future gives its output or, in an ExecutionException, its failure.
     * Raw, as the call classes take it as a future of their own response type.
     */
    @SuppressWarnings("rawtypes")
    public ListenableFuture dispatchAsync(Call call, Object... args) throws InterruptedException {
        return start(input(call, args), false);
    }

    @SuppressWarnings("rawtypes")
    public ListenableFuture dispatchEnvelopeAsync(Call call, Object... args) throws InterruptedException {
        return start(input(call, args), true);
    }

    private ListenableFuture<Object> start(Object input, boolean envelope) {
        Outcome outcome = new Outcome(envelope);
        if (continuationOrchestrator != null) {
            continuationOrchestrator.orchestrate(service, operation, input, outcome);
        } else {
            POOL.execute(() -> {
                try {
                    outcome.complete(orchestrator.orchestrate(service, operation, input));
                } catch (Throwable t) {
                    outcome.fail(t);
                }
            });
        }
        return outcome;
    }

    /** The single argument of a call; an envelope is read into the request type of the call's operation. */
    private static Object input(Call call, Object[] args) {
        Object input = args == null || args.length == 0 ? null : args[0];
        if (!(input instanceof Envelope)) {
            return input;
        }
        for (Method m : call.getClass().getMethods()) {
            if (m.getName().equals("call") && m.getParameterCount() == 1 && m.getParameterTypes()[0] != Envelope.class) {
                return ((Envelope) input).read(m.getParameterTypes()[0]);
            }
        }
        throw new IllegalArgumentException(call.getClass().getSimpleName() + " takes no request");
    }

    /** The future a dispatch hands back, completed by the orchestrator's continuation. */
    private static final class Outcome extends AbstractFuture<Object>
            implements ListenableFuture<Object>, Continuation<Object> {
        private final boolean envelope;

        Outcome(boolean envelope) {
            this.envelope = envelope;
        }

        @Override
        public void complete(Object result) {
            try {
                set(envelope ? Envelope.of(result) : result);
            } catch (RuntimeException e) {
                setException(e);
            }
        }

        @Override
        public void fail(Throwable error) {
            setException(error);
        }
    }
}
