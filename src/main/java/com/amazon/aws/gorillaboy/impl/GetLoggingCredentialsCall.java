/*
 * Client-side call object for an operation that takes no input, so every variant passes a null
 * argument array to the Dispatcher. Blocking variants return the typed response or a raw Envelope;
 * asynchronous ones return a Future or report to a Continuation. Each variant first applies the
 * optional visitor and then requires a dispatcher, which only the constructors taking one set.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.GetLoggingCredentialsResponse;
import com.amazon.aws.gorillaboy.ServiceNotFunctionalException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.coral.annotation.Operation;
import com.amazon.coral.annotation.Service;
import com.amazon.coral.client.CallVisitor;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.CallAttachment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Delegate for operation GetLoggingCredentials in service AWSGorillaBoyService
 */
@Service("AWSGorillaBoyService")
public class GetLoggingCredentialsCall extends Call {
    /**
     * Null only when built with the no-arg constructor; each call variant checks it and refuses to
     * dispatch without it.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook run on this call at the start of every variant, outside any try, so its
     * exceptions reach the caller unwrapped.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Produces an instance with no dispatcher, on which every call variant throws.
     */
    public GetLoggingCredentialsCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    public GetLoggingCredentialsCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is rejected here, so instances built this way always pass the later
     * dispatcher check.
     */
    public GetLoggingCredentialsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * The argument array is passed as null rather than empty, since the operation has no input.
     * The cast to GetLoggingCredentialsResponse runs after the try block, outside the exception
     * mapping.
     */
    @Operation("GetLoggingCredentials")
    public GetLoggingCredentialsResponse call()
            throws 
                ServiceUnavailableException,
                ServiceNotFunctionalException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, (Object[])null);
        } catch (ExecutionException e) {
            // Only the cause is wrapped, so a declared service exception carried inside an
            // ExecutionException still surfaces as InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears, then reports
            // the interruption as InternalFailure.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (ServiceUnavailableException e) {
            // The two declared exceptions and unchecked exceptions are rethrown unchanged because
            // they are caught ahead of the Throwable clause that wraps everything else.
            throw e;
        } catch (ServiceNotFunctionalException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (GetLoggingCredentialsResponse) reply;
    }

    /**
     * Same steps as call but through dispatchEnvelope, returning the raw Envelope.
     */
    public Envelope callEnvelope()
            throws 
                ServiceUnavailableException,
                ServiceNotFunctionalException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, (Object[])null);
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (ServiceNotFunctionalException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (Envelope) reply;
    }

    /**
     * Returns without waiting. Any Throwable thrown while dispatching, including the
     * missing-dispatcher IllegalStateException, comes back here as InternalFailure rather than
     * through the Future.
     */
    public Future<GetLoggingCredentialsResponse> callAsync() {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.<GetLoggingCredentialsResponse>dispatchAsync(this, (Object[])null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Failures while starting the call are thrown to the caller and the continuation is not
     * invoked. After that, the future's outcome goes to complete or fail, and a plain Future is
     * adapted with listenInPoolThread so a callback can be attached.
     */
    public void callAsync(final com.amazon.coral.service.Continuation<GetLoggingCredentialsResponse> continuation) {
        Future<GetLoggingCredentialsResponse> future = callAsync();
        com.amazon.coral.google.common.util.concurrent.ListenableFuture<GetLoggingCredentialsResponse> listenableFuture = null;

        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<GetLoggingCredentialsResponse>)future;
        } else {
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future);
        }

        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
                new com.amazon.coral.google.common.util.concurrent.FutureCallback<GetLoggingCredentialsResponse>() {
                    public void onFailure(Throwable error) {
                        continuation.fail(error);
                    }

                    public void onSuccess(GetLoggingCredentialsResponse result) {
                        continuation.complete(result);
                    }
                });
    }

    /**
     * Asynchronous Envelope form with the same null argument array and exception wrapping as
     * callAsync.
     */
    public Future<Envelope> callAsyncEnvelope() {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, (Object[])null);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Delegates to the parent and returns this call typed as GetLoggingCredentialsCall so
     * attachment calls can be chained; the deprecated untyped overload below does the same.
     */
    @Override
    public GetLoggingCredentialsCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    @Override
    @Deprecated
    public GetLoggingCredentialsCall addAttachment(Object o){
        super.addAttachment(o);
        return this;
    }
}
