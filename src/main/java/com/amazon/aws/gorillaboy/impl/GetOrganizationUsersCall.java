/*
 * Wraps one remote operation in a call object that sends either a typed request or a pre-built
 * envelope through an injected dispatcher, and hands back a typed response, a raw envelope, or a
 * future. Every dispatching method follows the same order: run the optional global visitor on this
 * call, refuse to go on without a dispatcher, dispatch, then translate failures. Synchronous forms
 * let the operation's declared exceptions and any unchecked exception through unchanged and wrap
 * everything else in InternalFailure. Asynchronous forms wrap every throwable raised while
 * starting. Attachments added through the chaining overrides stay on this same instance, which is
 * what the dispatcher receives.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetOrganizationUsersRequest;
import com.amazon.aws.gorillaboy.GetOrganizationUsersResponse;
import com.amazon.aws.gorillaboy.InvalidArgumentException;
import com.amazon.aws.gorillaboy.RequestedEntityTooLargeException;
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
 * The implementation of the GetOrganizationUsers operation. This should rarely be used directly by client code, use the Client functionality instead.
 */
@Service("AWSGorillaBoyService")
public class GetOrganizationUsersCall extends Call {

    /**
     * Optional hook applied to this call at the start of every dispatching method; null means no
     * hook runs.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Sends the call; it is null only when the no-argument constructor was used, and then every
     * dispatching method fails.
     */
    private final Dispatcher dispatcher;

    /**
     * Rejects a null dispatcher up front with a message-less IllegalArgumentException, so
     * instances built here can always dispatch; the visitor may be null.
     */
    public GetOrganizationUsersCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Delegates with no visitor, so the null-dispatcher check still applies.
     */
    public GetOrganizationUsersCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Leaves both fields null, so a later synchronous call throws IllegalStateException and an
     * asynchronous one throws InternalFailure wrapping it.
     */
    public GetOrganizationUsersCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Only this overload carries the operation annotation. It dispatches the typed request and
     * casts the dispatcher's result to the response type; a null result is returned as null.
     */
    @Operation("GetOrganizationUsers")
    public GetOrganizationUsersResponse call(final GetOrganizationUsersRequest input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException {
        Object result = null;
        // The visitor runs before the dispatcher check and outside the try, so anything it throws
        // reaches the caller unwrapped.
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = this.dispatcher.dispatch(this, input);
        } catch (ExecutionException e) {
            // Keeps the cause rather than the ExecutionException wrapper, so callers find the
            // original failure inside InternalFailure.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which the interruption cleared, so code further up the
            // stack can still see it.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | RequestedEntityTooLargeException | FailedDependencyException e) {
            // Declared exceptions pass through unchanged; this clause must stay ahead of the
            // Throwable clause or they would be wrapped.
            throw e;
        } catch (RuntimeException e) {
            // Unchecked exceptions, including the IllegalStateException for a missing dispatcher,
            // are rethrown as they are.
            throw e;
        } catch (Throwable t) {
            // Whatever remains, such as other checked exceptions or errors, becomes
            // InternalFailure, which must be unchecked because these methods do not declare it.
            throw new InternalFailure(t);
        }
        // The cast sits after the try, so a result of another type surfaces as ClassCastException
        // rather than InternalFailure.
        return (GetOrganizationUsersResponse) result;
    }

    /**
     * Envelope-input variant with the same visitor, check and exception translation as the request
     * form, still returning the typed response.
     */
    public GetOrganizationUsersResponse call(final Envelope input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException {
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
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | RequestedEntityTooLargeException | FailedDependencyException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (GetOrganizationUsersResponse) result;
    }

    /**
     * Sends the typed request but returns the dispatcher's raw envelope instead of a response
     * object; failures are translated exactly as in call.
     */
    public Envelope callEnvelope(final GetOrganizationUsersRequest input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException {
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
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | RequestedEntityTooLargeException | FailedDependencyException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) result;
    }

    /**
     * Envelope in and envelope out through dispatchEnvelope, with the same failure handling.
     */
    public Envelope callEnvelope(final Envelope input)
                throws InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException {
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
        } catch (InvalidArgumentException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | RequestedEntityTooLargeException | FailedDependencyException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) result;
    }

    /**
     * Returns the dispatcher's future without waiting. Unlike the synchronous forms, every
     * throwable raised while starting, including the missing-dispatcher IllegalStateException, is
     * wrapped in InternalFailure.
     */
    public Future<GetOrganizationUsersResponse> callAsync(final GetOrganizationUsersRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, input);
        } catch (InterruptedException e) {
            // An interruption while starting is reported as InternalFailure only after the
            // interrupt flag is restored.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Bridges the future form to a continuation, which gets complete on success or fail on
     * failure. If starting the dispatch throws, the InternalFailure goes to the caller and the
     * continuation is never invoked.
     */
    public void callAsync(final GetOrganizationUsersRequest input, final Continuation<GetOrganizationUsersResponse> continuation) {
        final Future<GetOrganizationUsersResponse> future = this.callAsync(input);
        ListenableFuture<GetOrganizationUsersResponse> listenableFuture;
        // A future that already accepts listeners is used directly; a plain future is adapted with
        // listenInPoolThread, which blocks a pool thread on get until the result is ready.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetOrganizationUsersResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<GetOrganizationUsersResponse>() {
            @Override
            public void onFailure(final Throwable t) {
                // The failure reported by the future is handed to the continuation unchanged.
                continuation.fail(t);
            }

            @Override
            public void onSuccess(final GetOrganizationUsersResponse result) {
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope-input asynchronous form; same visitor and wrapping rules as the request form.
     */
    public Future<GetOrganizationUsersResponse> callAsync(final Envelope input) {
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
     * Asynchronous form that yields the raw envelope future from dispatchEnvelopeAsync.
     */
    public Future<Envelope> callAsyncEnvelope(final GetOrganizationUsersRequest input) {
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
     * Envelope in, future of envelope out, with the same start-up wrapping.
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
     * Narrows the return type to this class so attachments can be chained before a call method;
     * storing them is left to the base class.
     */
    @Override
    public GetOrganizationUsersCall addAttachment(final CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated untyped overload, kept chainable in the same way.
     */
    @Override
    @Deprecated
    public GetOrganizationUsersCall addAttachment(final Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
