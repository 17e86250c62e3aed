/*
 * Client-side handle for one AddResourcePermissions operation on the AWSGorillaBoyService. Each
 * public method applies the optional global call visitor to this call, then passes the input,
 * wrapped in a one-element Object array, to the dispatcher. Synchronous variants block on dispatch
 * and return the result cast to the response or Envelope type. Asynchronous variants return the
 * dispatcher's Future, and one of them forwards that Future's outcome to a Continuation. The
 * dispatcher and visitor are fixed at construction, so an instance built with the no-argument
 * constructor rejects every call with IllegalStateException.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AddResourcePermissionsRequest;
import com.amazon.aws.gorillaboy.AddResourcePermissionsResponse;
import com.amazon.aws.gorillaboy.FailedDependencyException;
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

@Service("AWSGorillaBoyService")
public class AddResourcePermissionsCall extends Call {

    // -- Instance Fields --

    private final Dispatcher dispatcher;

    /**
     * The global call visitor to apply to this operation call, or null if none.
     */
    private final CallVisitor globalCallVisitor;

    // -- Constructors --

    public AddResourcePermissionsCall() {
        // Leaves both fields null; such an instance can still hold attachments, but every call
        // method throws IllegalStateException because the dispatcher is null.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with no global visitor, so the visitor step is skipped in every call method.
     */
    public AddResourcePermissionsCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public AddResourcePermissionsCall(Dispatcher dispatcher,
            CallVisitor globalCallVisitor)
    {
        // A null dispatcher is rejected here, so only the no-argument constructor can produce a
        // call without a dispatcher; as a result, a non-null visitor always comes with a non-null
        // dispatcher.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    // -- Service Methods --

    @Operation("AddResourcePermissions")
    public AddResourcePermissionsResponse call(final AddResourcePermissionsRequest input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        // The visitor sees this call before dispatch, so anything it sets on the call is in place
        // when the dispatcher receives it.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                // The request is the only element of the argument array passed to the dispatcher
                // along with this call.
                ret = dispatcher.dispatch(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            // An ExecutionException is unwrapped and only its cause is wrapped in InternalFailure,
            // so callers see the underlying failure rather than the executor's wrapper.
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            // Restores the interrupt flag that was cleared when InterruptedException was thrown,
            // so code higher up the stack can still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            // The five modeled service exceptions pass through unchanged, matching the method's
            // throws clause.
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            // Other unchecked exceptions, including the IllegalStateException for a missing
            // dispatcher, are rethrown as they are.
            throw e;
        } catch (final Throwable t) {
            // Anything left, such as an Error or an undeclared checked exception, becomes an
            // InternalFailure.
            throw new InternalFailure(t);
        }

        // A null result from the dispatcher is returned as null; a non-null result of another type
        // fails here with ClassCastException.
        return (AddResourcePermissionsResponse) ret;
    }

    /**
     * Same flow as the request overload, but an Envelope is the dispatched argument; the result is
     * still cast to the response type.
     */
    public AddResourcePermissionsResponse call(final Envelope input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                ret = dispatcher.dispatch(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }

        return (AddResourcePermissionsResponse) ret;
    }

    public Envelope callEnvelope(final AddResourcePermissionsRequest input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                // Uses dispatchEnvelope instead of dispatch, and the result is cast to Envelope
                // rather than to the response type.
                ret = dispatcher.dispatchEnvelope(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }

        return (Envelope) ret;
    }

    /**
     * Envelope in and Envelope out; error handling matches the other synchronous methods.
     */
    public Envelope callEnvelope(final Envelope input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                ret = dispatcher.dispatchEnvelope(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }

        return (Envelope) ret;
    }

    /**
     * Returns the dispatcher's Future without waiting, so failures of the operation itself surface
     * later through that Future rather than as exceptions here.
     */
    public Future<AddResourcePermissionsResponse> callAsync(final AddResourcePermissionsRequest input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            // Unlike the synchronous methods, nothing passes through unchanged: anything thrown
            // while dispatching, including the IllegalStateException for a missing dispatcher and
            // any service exception, reaches the caller wrapped in InternalFailure.
            throw new InternalFailure(t);
        }
    }

    public void callAsync(final AddResourcePermissionsRequest input,
            final Continuation<AddResourcePermissionsResponse> continuation)
    {
        // An exception from starting the call propagates to the caller here, before any callback
        // is registered, so the continuation is not told about it.
        final Future<? extends AddResourcePermissionsResponse> asyncRet = callAsync(input);
        final ListenableFuture<? extends AddResourcePermissionsResponse> lf;
        // A ListenableFuture can take the callback directly; a plain Future is adapted with
        // listenInPoolThread, which waits for it on a pool thread.
        if (asyncRet instanceof ListenableFuture<?>) {
            lf = (ListenableFuture<? extends AddResourcePermissionsResponse>) asyncRet;
        } else {
            lf = JdkFutureAdapters.listenInPoolThread(asyncRet);
        }

        // Depending on how the future ends, the continuation receives either fail with the
        // throwable or complete with the response.
        Futures.addCallback(lf, new FutureCallback<AddResourcePermissionsResponse>() {
            public void onFailure(final Throwable t) {
                continuation.fail(t);
            }

            public void onSuccess(final AddResourcePermissionsResponse value) {
                continuation.complete(value);
            }
        });
    }

    /**
     * Variant of the asynchronous call that takes an Envelope as input; the returned Future is
     * still typed with the response.
     */
    public Future<AddResourcePermissionsResponse> callAsync(final Envelope input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    public Future<Envelope> callAsyncEnvelope(final AddResourcePermissionsRequest input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                // dispatchEnvelopeAsync yields a Future of the raw Envelope rather than of the
                // response.
                return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    public Future<Envelope> callAsyncEnvelope(final Envelope input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    @Override
    public AddResourcePermissionsCall addAttachment(CallAttachment o) {
        // The superclass keeps the attachment; returning this, typed as this class, lets
        // attachment calls be chained before a call method.
        super.addAttachment(o);
        return this;
    }

    @Override
    @Deprecated
    public AddResourcePermissionsCall addAttachment(Object o) {
        // Same chaining for the deprecated untyped attachment form.
        super.addAttachment(o);
        return this;
    }

}
