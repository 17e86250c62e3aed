/*
 * Wraps the 'GetRootFolder' operation as a Call that passes a request or an Envelope to a
 * Dispatcher and returns a typed response, an Envelope, or a Future of either. Each invoking
 * method lets the optional CallVisitor see this Call, checks that a Dispatcher exists, and
 * dispatches with its one argument in an Object array. The synchronous methods let the six
 * declared faults, InvalidArgumentException among them, and any RuntimeException through
 * unchanged, and turn every other Throwable into InternalFailure. The asynchronous methods turn
 * any Throwable raised while starting the dispatch into InternalFailure. The attachment overrides
 * delegate to the base Call and return this.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetRootFolderRequest;
import com.amazon.aws.gorillaboy.GetRootFolderResponse;
import com.amazon.aws.gorillaboy.InvalidArgumentException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.coral.annotation.Operation;
import com.amazon.coral.annotation.Service;
import com.amazon.coral.client.CallVisitor;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.google.common.util.concurrent.FutureCallback;
import com.amazon.coral.google.common.util.concurrent.Futures;
import com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters;
import com.amazon.coral.google.common.util.concurrent.ListenableFuture;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.CallAttachment;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.InternalFailure;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Call for operation 'GetRootFolder'.
 */
@Service("AWSGorillaBoyService")
public class GetRootFolderCall extends Call {

    /**
     * Receives every dispatch. It is null only after the no-argument constructor; then synchronous
     * invocations throw IllegalStateException and asynchronous ones throw InternalFailure with it
     * as the cause.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook handed this Call before each dispatch and before the dispatcher check; a null
     * value means no visit.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates a Call without a dispatcher; invoking it fails with an IllegalStateException.
     */
    public GetRootFolderCall() {
        // With both fields null, no visitor runs and any later invocation trips the dispatcher
        // check.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor, so a null dispatcher is still rejected with
     * IllegalArgumentException.
     */
    public GetRootFolderCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public GetRootFolderCall(Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // This check leaves the no-argument constructor as the only way to get a Call without a
        // dispatcher.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }

        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>GetRootFolderResponse</code> the returned data.
     * @throws <code>InvalidArgumentException</code> on InvalidArgumentException fault.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    @Operation("GetRootFolder")
    public GetRootFolderResponse call(GetRootFolderRequest request) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Placed before the try, so an exception from the visitor is not wrapped; reusing this
        // Call applies the visitor again.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            // Thrown inside the try but rethrown as is by the RuntimeException clause, because
            // IllegalStateException is unchecked.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The request is the single element of the argument array; its result is cast to
            // GetRootFolderResponse after the try.
            obj = dispatcher.dispatch(this, new Object[]{request});

        } catch (ExecutionException e) {
            // The ExecutionException is unwrapped so InternalFailure carries the real failure;
            // InternalFailure is unchecked, since it is absent from the throws list.
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            // Re-setting the interrupt flag keeps the interruption visible to callers after it is
            // converted to InternalFailure.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (InvalidArgumentException e) {
            // Each declared fault is rethrown with its own type so callers can handle it
            // specifically.
            throw e;

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (ServiceUnavailableException e) {
            throw e;

        } catch (UnauthorizedOperationException e) {
            throw e;

        } catch (FailedDependencyException e) {
            throw e;

        } catch (InvalidAuthenticationTokenException e) {
            throw e;

        } catch (RuntimeException e) {
            // Unchecked exceptions, including the missing-dispatcher IllegalStateException, pass
            // through unchanged.
            throw e;

        } catch (Throwable t) {
            // Errors and undeclared checked exceptions are folded into InternalFailure so the
            // throws list stays at the six faults.
            throw new InternalFailure(t);
        }

        // The cast is outside the try, so a mismatched result type escapes as a plain
        // ClassCastException; null is returned as null.
        return (GetRootFolderResponse) obj;
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>GetRootFolderResponse</code> the returned data.
     * @throws <code>InvalidArgumentException</code> on InvalidArgumentException fault.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public GetRootFolderResponse call(Envelope envelope) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Behaves like call(GetRootFolderRequest) with a caller-built Envelope as input, still
        // yielding a typed response.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The Envelope replaces the request as the only dispatch argument.
            obj = dispatcher.dispatch(this, new Object[]{envelope});

        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (InvalidArgumentException e) {
            throw e;

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (ServiceUnavailableException e) {
            throw e;

        } catch (UnauthorizedOperationException e) {
            throw e;

        } catch (FailedDependencyException e) {
            throw e;

        } catch (InvalidAuthenticationTokenException e) {
            throw e;

        } catch (RuntimeException e) {
            throw e;

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        // The same cast as in the request form, also outside the try.
        return (GetRootFolderResponse) obj;
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Envelope</code> the returned data.
     * @throws <code>InvalidArgumentException</code> on InvalidArgumentException fault.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public Envelope callEnvelope(GetRootFolderRequest request) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // dispatchEnvelope returns the answer as an Envelope rather than a typed response; the
        // faults are handled as in call.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // Only the dispatcher method differs from call(GetRootFolderRequest); the argument
            // array is built the same way.
            obj = dispatcher.dispatchEnvelope(this, new Object[]{request});

        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (InvalidArgumentException e) {
            throw e;

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (ServiceUnavailableException e) {
            throw e;

        } catch (UnauthorizedOperationException e) {
            throw e;

        } catch (FailedDependencyException e) {
            throw e;

        } catch (InvalidAuthenticationTokenException e) {
            throw e;

        } catch (RuntimeException e) {
            throw e;

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        // The result is not turned into GetRootFolderResponse; it is only cast to Envelope.
        return (Envelope) obj;
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Envelope</code> the returned data.
     * @throws <code>InvalidArgumentException</code> on InvalidArgumentException fault.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public Envelope callEnvelope(Envelope requestEnvelope) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Envelope to Envelope, with the same visitor step, dispatcher check and fault handling as
        // the other synchronous methods.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            obj = dispatcher.dispatchEnvelope(this, new Object[]{requestEnvelope});

        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (InvalidArgumentException e) {
            throw e;

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (ServiceUnavailableException e) {
            throw e;

        } catch (UnauthorizedOperationException e) {
            throw e;

        } catch (FailedDependencyException e) {
            throw e;

        } catch (InvalidAuthenticationTokenException e) {
            throw e;

        } catch (RuntimeException e) {
            throw e;

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return (Envelope) obj;
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Future<GetRootFolderResponse></code> a Future representing the operation.
     */
    public Future<GetRootFolderResponse> callAsync(GetRootFolderRequest request) {
        // Handles only failures raised while starting the dispatch; the operation's result or
        // failure is read from the returned Future.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                // Here the Throwable clause below catches this exception, so the caller sees an
                // InternalFailure wrapping it rather than the bare exception.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The cast through Future<?> allows the unchecked narrowing; erasure means a wrong
            // element type is only detected when the result is used.
            return (Future<GetRootFolderResponse>) (Future<?>) dispatcher.dispatchAsync(this, new Object[]{request});

        } catch (InterruptedException e) {
            // The interrupt flag is restored before wrapping, as in the synchronous methods.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            // No clause lets declared faults or RuntimeException pass, so every exception from
            // dispatchAsync arrives as InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call asynchronously.
     */
    public void callAsync(GetRootFolderRequest request, final Continuation<GetRootFolderResponse> continuation) {
        // The visitor and dispatcher check run once inside callAsync(request). An InternalFailure
        // from there is thrown to this caller and bypasses the continuation.
        Future<GetRootFolderResponse> future = callAsync(request);
        ListenableFuture<GetRootFolderResponse> listenableFuture = null;

        // A Future that already supports listeners is reused, which avoids the adapter.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetRootFolderResponse>) future;
        } else {
            // The adapter waits on a plain Future from a pool thread so listeners can be told when
            // it completes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // The callback forwards a successful response to continuation.complete and any failure to
        // continuation.fail.
        Futures.addCallback(listenableFuture, new FutureCallback<GetRootFolderResponse>() {

            @Override
            public void onSuccess(GetRootFolderResponse result) {
                continuation.complete(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure goes to the continuation as received, without the InternalFailure
                // wrapping of the synchronous methods.
                continuation.fail(t);
            }
        });
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Future<GetRootFolderResponse></code> a Future representing the operation.
     */
    public Future<GetRootFolderResponse> callAsync(Envelope envelope) {
        // Envelope form of callAsync(GetRootFolderRequest); every Throwable while dispatching is
        // wrapped the same way.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // dispatchAsync, not dispatchEnvelopeAsync, is used, so the Future yields a typed
            // response.
            return (Future<GetRootFolderResponse>) (Future<?>) dispatcher.dispatchAsync(this, new Object[]{envelope});

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Future<Envelope></code> a Future representing the operation.
     */
    public Future<Envelope> callAsyncEnvelope(GetRootFolderRequest request) {
        // dispatchEnvelopeAsync already returns a Future of Envelope, so no cast is needed here.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return dispatcher.dispatchEnvelopeAsync(this, new Object[]{request});

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Invoke operation 'GetRootFolder' on this Call.
     * @return <code>Future<Envelope></code> a Future representing the operation.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope requestEnvelope) {
        // Takes and yields Envelopes asynchronously; dispatch failures are wrapped in
        // InternalFailure as in the other asynchronous methods.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return dispatcher.dispatchEnvelopeAsync(this, new Object[]{requestEnvelope});

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Covariant return type lets callers chain attachments on this class before invoking it.
     */
    @Override
    public GetRootFolderCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    /**
     * @deprecated Use the typed addAttachment(CallAttachment) instead.
     */
    @Deprecated
    @Override
    public GetRootFolderCall addAttachment(Object object) {
        // The untyped attachment is forwarded to the base Call, and this is returned so chaining
        // works as with the typed overload.
        super.addAttachment(object);
        return this;
    }

}
