/*
 * Wraps the 'GetResourcePath' operation as a Call whose methods hand a request or an Envelope to a
 * Dispatcher and return the answer as a typed response, an Envelope, or a Future of either. Each
 * invoking method first shows this Call to the optional CallVisitor, then checks that a Dispatcher
 * was supplied, then dispatches with its single argument packed into an Object array. Synchronous
 * methods rethrow the six declared faults and any RuntimeException unchanged and wrap every other
 * Throwable in InternalFailure. Asynchronous methods wrap any Throwable raised while starting the
 * dispatch. Attachments go to the base Call, and the overrides return this for chaining.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetResourcePathRequest;
import com.amazon.aws.gorillaboy.GetResourcePathResponse;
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
 * Call for operation 'GetResourcePath'.
 */
@Service("AWSGorillaBoyService")
public class GetResourcePathCall extends Call {

    /**
     * Target of all dispatching. It is null only after the no-argument constructor; then the
     * synchronous methods throw IllegalStateException and the asynchronous ones throw
     * InternalFailure wrapping it.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook that is given this Call at the start of each dispatch, before the dispatcher
     * check; null skips it.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates a Call without a dispatcher; invoking it fails with an IllegalStateException.
     */
    public GetResourcePathCall() {
        // Both fields stay null, so the visitor is skipped and the dispatcher check fails on any
        // later invocation.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Same as the two-argument form with no visitor; a null dispatcher still gets
     * IllegalArgumentException.
     */
    public GetResourcePathCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public GetResourcePathCall(Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // Rejecting null here means only the no-argument constructor can produce a Call without a
        // dispatcher.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }

        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>GetResourcePathResponse</code> the returned data.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>EntityNotExistsException</code> on EntityNotExistsException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    @Operation("GetResourcePath")
    public GetResourcePathResponse call(GetResourcePathRequest request) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // The visitor runs outside the try, so anything it throws reaches the caller unwrapped; it
        // runs again each time this Call is invoked.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            // IllegalStateException is a RuntimeException, so the RuntimeException clause below
            // rethrows it as is rather than wrapping it.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The request travels as the only element of the argument array; the result is cast to
            // the response type after the try.
            obj = dispatcher.dispatch(this, new Object[]{request});

        } catch (ExecutionException e) {
            // Only the cause is wrapped, so callers see the underlying failure rather than the
            // ExecutionException around it. InternalFailure is unchecked, since this method does
            // not declare it.
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            // Restoring the interrupt flag before wrapping lets code further up the stack still
            // notice the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (UnauthorizedResourceAccessException e) {
            // The operation's declared faults are rethrown untouched so callers can catch each one
            // by its own type.
            throw e;

        } catch (EntityNotExistsException e) {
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
            // Unchecked exceptions, including the IllegalStateException above, pass through
            // unchanged.
            throw e;

        } catch (Throwable t) {
            // Any other checked exception or Error becomes an InternalFailure, which keeps the
            // throws list limited to the six faults.
            throw new InternalFailure(t);
        }

        // The cast sits outside the try, so a result of another type raises an unwrapped
        // ClassCastException; a null result is returned as null.
        return (GetResourcePathResponse) obj;
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>GetResourcePathResponse</code> the returned data.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>EntityNotExistsException</code> on EntityNotExistsException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public GetResourcePathResponse call(Envelope envelope) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Same sequence as call(GetResourcePathRequest), except that the caller supplies a ready
        // Envelope; the answer still comes back as a typed response.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The Envelope takes the request's place as the sole argument to dispatch.
            obj = dispatcher.dispatch(this, new Object[]{envelope});

        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (EntityNotExistsException e) {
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

        return (GetResourcePathResponse) obj;
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Envelope</code> the returned data.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>EntityNotExistsException</code> on EntityNotExistsException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public Envelope callEnvelope(GetResourcePathRequest request) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Uses dispatchEnvelope instead of dispatch, so the answer is returned as an Envelope; the
        // fault handling matches the typed call methods.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object obj = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            obj = dispatcher.dispatchEnvelope(this, new Object[]{request});

        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (EntityNotExistsException e) {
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

        // No conversion to GetResourcePathResponse happens here; a result that is not an Envelope
        // fails this cast outside the try.
        return (Envelope) obj;
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Envelope</code> the returned data.
     * @throws <code>UnauthorizedResourceAccessException</code> on UnauthorizedResourceAccessException fault.
     * @throws <code>EntityNotExistsException</code> on EntityNotExistsException fault.
     * @throws <code>ServiceUnavailableException</code> on ServiceUnavailableException fault.
     * @throws <code>UnauthorizedOperationException</code> on UnauthorizedOperationException fault.
     * @throws <code>FailedDependencyException</code> on FailedDependencyException fault.
     * @throws <code>InvalidAuthenticationTokenException</code> on InvalidAuthenticationTokenException fault.
     */
    public Envelope callEnvelope(Envelope requestEnvelope) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Envelope in and Envelope out; the visitor, dispatcher check and fault handling are the
        // same as in the other synchronous methods.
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

        } catch (UnauthorizedResourceAccessException e) {
            throw e;

        } catch (EntityNotExistsException e) {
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
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Future<GetResourcePathResponse></code> a Future representing the operation.
     */
    public Future<GetResourcePathResponse> callAsync(GetResourcePathRequest request) {
        // Only failures raised while starting the dispatch are handled here; the outcome of the
        // operation is read from the returned Future.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                // Unlike in the synchronous methods, this exception is caught by the Throwable
                // clause below and reaches the caller wrapped in InternalFailure.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // Passing through Future<?> permits the unchecked narrowing. Because of erasure the
            // element type is not checked here, so a wrong result type only shows up as
            // ClassCastException where the value is used.
            return (Future<GetResourcePathResponse>) (Future<?>) dispatcher.dispatchAsync(this, new Object[]{request});

        } catch (InterruptedException e) {
            // The interrupt flag is restored before wrapping, as in the synchronous methods.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            // There is no pass-through for RuntimeException or the declared faults, so any
            // exception from dispatchAsync, checked or not, becomes an InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call asynchronously.
     */
    public void callAsync(GetResourcePathRequest request, final Continuation<GetResourcePathResponse> continuation) {
        // Delegating to callAsync(request) applies the visitor and the dispatcher check once. An
        // InternalFailure from it is thrown to this caller directly and never reaches the
        // continuation.
        Future<GetResourcePathResponse> future = callAsync(request);
        ListenableFuture<GetResourcePathResponse> listenableFuture = null;

        // A Future that already accepts listeners is used directly, which avoids the adapter
        // below.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetResourcePathResponse>) future;
        } else {
            // A plain Future has no completion hook, so the adapter waits on it from a pool thread
            // and notifies the listeners when it finishes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // The callback tells the continuation the outcome, through complete on success or through
        // fail otherwise.
        Futures.addCallback(listenableFuture, new FutureCallback<GetResourcePathResponse>() {

            @Override
            public void onSuccess(GetResourcePathResponse result) {
                continuation.complete(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // The continuation receives the failure without the InternalFailure wrapping that
                // the synchronous methods apply.
                continuation.fail(t);
            }
        });
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Future<GetResourcePathResponse></code> a Future representing the operation.
     */
    public Future<GetResourcePathResponse> callAsync(Envelope envelope) {
        // Envelope counterpart of callAsync(GetResourcePathRequest), with the same wrapping of
        // every Throwable raised while dispatching.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // Goes through dispatchAsync, not dispatchEnvelopeAsync, so the Future is typed to the
            // response rather than to an Envelope.
            return (Future<GetResourcePathResponse>) (Future<?>) dispatcher.dispatchAsync(this, new Object[]{envelope});

        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);

        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Future<Envelope></code> a Future representing the operation.
     */
    public Future<Envelope> callAsyncEnvelope(GetResourcePathRequest request) {
        // Starts the operation through dispatchEnvelopeAsync, whose Future is returned as
        // Future<Envelope> without a cast.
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
     * Invoke operation 'GetResourcePath' on this Call.
     * @return <code>Future<Envelope></code> a Future representing the operation.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope requestEnvelope) {
        // Envelope in, Future of Envelope out; failures while dispatching are wrapped in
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
     * Narrows the return type to this class so attachments can be chained before one of the
     * invoking methods is called.
     */
    @Override
    public GetResourcePathCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    /**
     * @deprecated Use the typed addAttachment(CallAttachment) instead.
     */
    @Deprecated
    @Override
    public GetResourcePathCall addAttachment(Object object) {
        // Forwards the untyped attachment to the base Call and returns this for chaining, like the
        // typed overload.
        super.addAttachment(object);
        return this;
    }

}
