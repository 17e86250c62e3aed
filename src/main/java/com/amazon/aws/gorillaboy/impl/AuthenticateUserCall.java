/*
 * Client-side handle for one AuthenticateUser call. Each method runs the optional global
 * CallVisitor on this call, checks that a Dispatcher was injected, and hands this call plus a
 * one-element argument array to that dispatcher. Blocking variants take a request or a raw
 * Envelope and return either the typed response or an Envelope. Asynchronous variants return the
 * dispatcher's Future, and one adapts it to a Continuation. The blocking catch chains let the six
 * declared service exceptions and runtime exceptions through unchanged and wrap other throwables
 * in InternalFailure, while the covariant addAttachment overloads return this for chaining.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AuthenticateUserBaseResponse;
import com.amazon.aws.gorillaboy.AuthenticateUserRequest;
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
public class AuthenticateUserCall extends Call
{
    /**
     * Optional hook applied to this call at the start of every call method; null means no hook
     * runs.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Target of every dispatch; null only after the no-argument constructor, in which case every
     * call method fails.
     */
    private final Dispatcher dispatcher;
    
    /**
     * Leaves both fields null, so any call method later throws IllegalStateException, which the
     * asynchronous variants wrap in InternalFailure.
     */
    public AuthenticateUserCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    /**
     * Same as the two-argument constructor with no visitor.
     */
    public AuthenticateUserCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }
    
    /**
     * Rejects a null dispatcher up front, so only the no-argument constructor can produce a call
     * that cannot dispatch; a null visitor is accepted.
     */
    public AuthenticateUserCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("AuthenticateUser")
    public AuthenticateUserBaseResponse call(final AuthenticateUserRequest input) throws com.amazon.aws.gorillaboy.UserNotActiveException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.AuthenticationFailedException, com.amazon.aws.gorillaboy.FailedDependencyException {
        // The visitor runs before the dispatcher check, so it still sees the call even when
        // dispatching then fails.
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request travels as the single element of the argument array; the dispatcher's
            // reply comes back as Object and is cast on return.
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.UserNotActiveException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.AuthenticationFailedException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
        // A null reply is returned as null; a reply of any other type fails here with
        // ClassCastException.
        return (AuthenticateUserBaseResponse)reply;
    }
    
    /**
     * Same flow as the request overload, but the caller-built Envelope is the dispatched argument;
     * the reply is still cast to the typed response.
     */
    public AuthenticateUserBaseResponse call(final Envelope input) throws com.amazon.aws.gorillaboy.UserNotActiveException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.AuthenticationFailedException, com.amazon.aws.gorillaboy.FailedDependencyException {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.UserNotActiveException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.AuthenticationFailedException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (AuthenticateUserBaseResponse)reply;
    }
    
    /**
     * Uses dispatchEnvelope instead of dispatch and casts the reply to Envelope, keeping the same
     * visitor, dispatcher check and exception mapping as the typed call.
     */
    public Envelope callEnvelope(final AuthenticateUserRequest input) throws com.amazon.aws.gorillaboy.UserNotActiveException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.AuthenticationFailedException, com.amazon.aws.gorillaboy.FailedDependencyException {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatchEnvelope(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.UserNotActiveException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.AuthenticationFailedException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope)reply;
    }
    
    /**
     * Envelope in and Envelope out through dispatchEnvelope, with the same exception mapping.
     */
    public Envelope callEnvelope(final Envelope input) throws com.amazon.aws.gorillaboy.UserNotActiveException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.AuthenticationFailedException, com.amazon.aws.gorillaboy.FailedDependencyException {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatchEnvelope(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.UserNotActiveException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.AuthenticationFailedException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope)reply;
    }
    
    /**
     * Returns the dispatcher's Future directly; every throwable raised while starting the
     * dispatch, including the missing-dispatcher IllegalStateException, is wrapped in
     * InternalFailure.
     */
    public Future<AuthenticateUserBaseResponse> callAsync(final AuthenticateUserRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Exactly one of complete or fail is invoked when the future finishes, but a failure to start
     * the dispatch is thrown from this method rather than passed to the continuation.
     */
    public void callAsync(final AuthenticateUserRequest input, final Continuation<AuthenticateUserBaseResponse> continuation) {
        final Future future = this.callAsync(input);
        ListenableFuture listenableFuture = null;
        // A ListenableFuture is used as is; any other Future goes through listenInPoolThread,
        // which ties up a pool thread blocking on it until it completes.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        }
        else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback() {
            public void onSuccess(final Object result) {
                // The raw-typed callback casts the result to the typed response before handing it
                // on.
                continuation.complete((AuthenticateUserBaseResponse)result);
            }
            
            public void onFailure(final Throwable error) {
                // The error is forwarded as the future delivers it, without the InternalFailure
                // mapping used by the blocking calls.
                continuation.fail(error);
            }
        });
    }
    
    /**
     * Asynchronous form for a caller-built Envelope; the Future is typed for the response and
     * start-up failures are wrapped the same way.
     */
    public Future<AuthenticateUserBaseResponse> callAsync(final Envelope input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Asynchronous Envelope-returning form built on dispatchEnvelopeAsync.
     */
    public Future<Envelope> callAsyncEnvelope(final AuthenticateUserRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Envelope in, Future of Envelope out, with the same start-up error wrapping.
     */
    public Future<Envelope> callAsyncEnvelope(final Envelope input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Narrows the return type to this class so attachments can be chained before a call method is
     * invoked.
     */
    @Override
    public AuthenticateUserCall addAttachment(final CallAttachment o) {
        super.addAttachment(o);
        return this;
    }
    
    /**
     * Same chaining for the deprecated Object-typed overload.
     */
    @Deprecated
    @Override
    public AuthenticateUserCall addAttachment(final Object o) {
        super.addAttachment(o);
        return this;
    }
}
