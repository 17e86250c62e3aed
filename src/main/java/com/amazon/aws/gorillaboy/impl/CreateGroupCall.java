/*
 * Wraps the CreateGroup operation as a call object that hands a request to a Coral Dispatcher and
 * gives back its reply. Every entry point follows the same order: run the optional global
 * CallVisitor on this call, send either a typed request or a prebuilt Envelope through the
 * dispatcher, then cast the reply or return a Future. Synchronous variants rethrow the operation's
 * five declared exceptions and any unchecked exception unchanged, and wrap everything else in
 * InternalFailure. Asynchronous variants wrap every failure raised while starting the dispatch.
 * Both fields are set once in a constructor and shared by all entry points.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateGroupRequest;
import com.amazon.aws.gorillaboy.CreateGroupResponse;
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
public class CreateGroupCall extends Call {

    /**
     * Performs the actual send; it is null only after the no-argument constructor, and every call
     * method then fails instead of dispatching.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook applied to this call at the start of each call method, before anything is
     * dispatched; null means no hook.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so any call method on an instance built this way fails: the
     * synchronous ones with IllegalStateException, the asynchronous ones with an InternalFailure
     * wrapping it.
     */
    public CreateGroupCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    public CreateGroupCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is rejected here, so the dispatcher-null branch in the call methods can
     * only be reached through the no-argument constructor; a null visitor is allowed and simply
     * skipped.
     */
    public CreateGroupCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) { throw new IllegalArgumentException(); }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocks until the dispatcher returns, then casts the reply to CreateGroupResponse; a reply of
     * another type raises ClassCastException after the try block, so it is not wrapped.
     */
    @Operation("CreateGroup")
    public CreateGroupResponse call(CreateGroupRequest input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            FailedDependencyException, InvalidAuthenticationTokenException {

        // The visitor runs before the dispatcher check, but an instance without a dispatcher also
        // has no visitor, so the hook never runs on a call that cannot be sent.
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatch(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            // The ExecutionException itself only wraps the real failure, so its cause is what gets
            // reported; a declared operation exception arriving this way ends up inside
            // InternalFailure rather than rethrown under its own type.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the stack before the failure is wrapped.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            // Declared operation exceptions pass through unchanged so callers can catch them by
            // type; they have to stay above the broader RuntimeException and Throwable clauses to
            // be reached.
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (RuntimeException e) {
            // Unchecked exceptions, including the IllegalStateException thrown above, propagate as
            // they are.
            throw e;
        } catch (Throwable t) {
            // Any remaining checked exception or Error is wrapped; InternalFailure must be
            // unchecked, since no method here declares it.
            throw new InternalFailure(t);
        }
        return (CreateGroupResponse) reply;
    }

    /**
     * Same flow as the typed variant, but the dispatcher receives a prebuilt Envelope; the reply
     * is still cast to CreateGroupResponse.
     */
    public CreateGroupResponse call(Envelope input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            FailedDependencyException, InvalidAuthenticationTokenException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatch(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (CreateGroupResponse) reply;
    }

    /**
     * Uses dispatchEnvelope and returns the raw reply Envelope instead of a decoded response;
     * exception handling matches the typed call.
     */
    public Envelope callEnvelope(CreateGroupRequest input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            FailedDependencyException, InvalidAuthenticationTokenException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }

    /**
     * Envelope in and Envelope out, with the same exception handling as the other synchronous
     * variants.
     */
    public Envelope callEnvelope(Envelope input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            FailedDependencyException, InvalidAuthenticationTokenException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }

    /**
     * Returns without waiting for the reply; only failures raised while starting the dispatch are
     * thrown here, always as InternalFailure, including the IllegalStateException for an instance
     * with no dispatcher. Failures of the operation itself surface later through the Future.
     */
    public Future<CreateGroupResponse> callAsync(CreateGroupRequest input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Bridges the Future-based variant to a Continuation, which receives complete or fail once the
     * future settles; if starting the dispatch throws, the exception reaches the caller and the
     * continuation is never called.
     */
    public void callAsync(final CreateGroupRequest input, final Continuation<CreateGroupResponse> continuation) {
        final Future<CreateGroupResponse> f = callAsync(input);
        // A plain Future cannot take callbacks, so JdkFutureAdapters.listenInPoolThread adapts it
        // by waiting on it from a pool thread; a future that is already listenable is used as it
        // is.
        final ListenableFuture<CreateGroupResponse> listenableFuture = f instanceof ListenableFuture
            ? (ListenableFuture<CreateGroupResponse>) f : JdkFutureAdapters.listenInPoolThread(f);
        Futures.addCallback(listenableFuture, new FutureCallback<CreateGroupResponse>() {
            @Override
            public void onSuccess(CreateGroupResponse result) {
                continuation.complete(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // The failure is passed on as the future reports it; unlike the synchronous
                // methods, no exception type is filtered or wrapped here.
                continuation.fail(t);
            }
        });
    }

    /**
     * Asynchronous form taking a prebuilt Envelope; the future still yields a CreateGroupResponse.
     */
    public Future<CreateGroupResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous form whose future yields the raw reply Envelope rather than a decoded response.
     */
    public Future<Envelope> callAsyncEnvelope(CreateGroupRequest input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope in and a future of Envelope out; failures while starting the dispatch are wrapped
     * as in the other asynchronous methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Narrows the return type to this class so calls such as
     * call.addAttachment(a).addAttachment(b).call(request) chain without a cast.
     */
    @Override
    public CreateGroupCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object overload; storing the attachment is left to the base
     * class.
     */
    @Override
    @Deprecated
    public CreateGroupCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }

}
