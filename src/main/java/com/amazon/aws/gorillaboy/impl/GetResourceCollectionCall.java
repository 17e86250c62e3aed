/*
 * Wraps a second remote operation in a call object with the same dispatch pattern: an optional
 * global visitor runs on the call, a missing dispatcher is refused, and the request or envelope
 * goes to the dispatcher for a typed response, an envelope, or a future. Synchronous methods
 * rethrow this operation's declared exceptions, among them InvalidAuthenticationTokenException,
 * plus unchecked exceptions unchanged, and wrap other failures in InternalFailure. Asynchronous
 * methods return the dispatcher's future and wrap every throwable raised while starting. The
 * continuation overload builds on the future form, and the attachment overrides return this
 * instance so setup can be chained.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetResourceCollectionRequest;
import com.amazon.aws.gorillaboy.GetResourceCollectionResponse;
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
 * The implementation of the GetResourceCollection operation. This should rarely be used directly by client code, use the Client functionality instead.
 */
@Service("AWSGorillaBoyService")
public class GetResourceCollectionCall extends Call {

    /**
     * Hook applied to this call before each dispatch when not null.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Target of every dispatch; null only after the no-argument constructor, which leaves the
     * instance unable to send anything.
     */
    private final Dispatcher dispatcher;

    /**
     * A null dispatcher is refused with IllegalArgumentException, so only the no-argument
     * constructor can produce an instance without one.
     */
    public GetResourceCollectionCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Visitor-less shortcut that still passes through the null check above.
     */
    public GetResourceCollectionCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Leaves both fields null; every dispatching method then ends in IllegalStateException, which
     * the asynchronous forms wrap in InternalFailure.
     */
    public GetResourceCollectionCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * The annotated entry point: dispatches the typed request and casts whatever comes back to the
     * response type, returning null if the dispatcher returned null.
     */
    @Operation("GetResourceCollection")
    public GetResourceCollectionResponse call(final GetResourceCollectionRequest input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
                FailedDependencyException, InvalidAuthenticationTokenException {
        Object result = null;
        // The hook runs before the try, so its own exceptions are not translated.
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = this.dispatcher.dispatch(this, input);
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so InternalFailure carries the underlying cause.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Re-sets the interrupt status before reporting, since the interruption cleared it.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | ServiceUnavailableException | UnauthorizedOperationException
                | FailedDependencyException | InvalidAuthenticationTokenException e) {
            // This operation's declared exceptions are rethrown untouched; the clause must precede
            // Throwable to avoid being wrapped.
            throw e;
        } catch (RuntimeException e) {
            // Unchecked exceptions, such as the missing-dispatcher IllegalStateException, escape
            // unchanged.
            throw e;
        } catch (Throwable t) {
            // Anything else, checked or an error, is wrapped; InternalFailure must be unchecked
            // since it is not declared.
            throw new InternalFailure(t);
        }
        // Outside the try, so a wrongly typed result fails with ClassCastException, not
        // InternalFailure.
        return (GetResourceCollectionResponse) result;
    }

    /**
     * Same steps as the request form, starting from an envelope.
     */
    public GetResourceCollectionResponse call(final Envelope input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
                FailedDependencyException, InvalidAuthenticationTokenException {
        Object result = null;
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = this.dispatcher.dispatch(this, input);
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | ServiceUnavailableException | UnauthorizedOperationException
                | FailedDependencyException | InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (GetResourceCollectionResponse) result;
    }

    /**
     * Returns the raw envelope produced by dispatchEnvelope; error translation matches call.
     */
    public Envelope callEnvelope(final GetResourceCollectionRequest input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
                FailedDependencyException, InvalidAuthenticationTokenException {
        Object result = null;
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = this.dispatcher.dispatchEnvelope(this, input);
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | ServiceUnavailableException | UnauthorizedOperationException
                | FailedDependencyException | InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) result;
    }

    /**
     * Envelope to envelope, translated the same way.
     */
    public Envelope callEnvelope(final Envelope input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
                FailedDependencyException, InvalidAuthenticationTokenException {
        Object result = null;
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = this.dispatcher.dispatchEnvelope(this, input);
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | ServiceUnavailableException | UnauthorizedOperationException
                | FailedDependencyException | InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) result;
    }

    /**
     * Does not wait for a result; any throwable while starting, even a declared service exception
     * or the IllegalStateException, is turned into InternalFailure.
     */
    public Future<GetResourceCollectionResponse> callAsync(final GetResourceCollectionRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, input);
        } catch (InterruptedException e) {
            // Flag restored first, then reported as InternalFailure.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Delivers the outcome to a continuation through complete or fail. A start-up failure is
     * thrown to the caller instead, and the continuation is then never called.
     */
    public void callAsync(final GetResourceCollectionRequest input, final Continuation<GetResourceCollectionResponse> continuation) {
        final Future<GetResourceCollectionResponse> future = this.callAsync(input);
        ListenableFuture<GetResourceCollectionResponse> listenableFuture;
        // Listener-capable futures are used as they are; others are adapted by listenInPoolThread,
        // which blocks a pool thread on get until the future finishes.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetResourceCollectionResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<GetResourceCollectionResponse>() {
            @Override
            public void onFailure(final Throwable t) {
                // The future's failure reaches the continuation as reported, without wrapping.
                continuation.fail(t);
            }

            @Override
            public void onSuccess(final GetResourceCollectionResponse result) {
                continuation.complete(result);
            }
        });
    }

    /**
     * Asynchronous form taking an envelope; same visitor and wrapping rules.
     */
    public Future<GetResourceCollectionResponse> callAsync(final Envelope input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, input);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Future of the raw envelope, obtained from dispatchEnvelopeAsync.
     */
    public Future<Envelope> callAsyncEnvelope(final GetResourceCollectionRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchEnvelopeAsync(this, input);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope input with an envelope future, handled like the other asynchronous forms.
     */
    public Future<Envelope> callAsyncEnvelope(final Envelope input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchEnvelopeAsync(this, input);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Returns this class rather than the base type so attachment calls can be chained.
     */
    @Override
    public GetResourceCollectionCall addAttachment(final CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated untyped variant, also returning this for chaining.
     */
    @Override
    @Deprecated
    public GetResourceCollectionCall addAttachment(final Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
