/*
 * Sends the GetUsersInGroup operation through a Dispatcher, in blocking, future-returning and
 * continuation-based forms, each taking either a typed request or a prebuilt Envelope. Every form
 * first runs the optional CallVisitor on this call, then refuses to go on without a dispatcher,
 * then dispatches and casts the reply. Blocking forms let the declared service exceptions and
 * unchecked exceptions out unchanged and wrap other failures in InternalFailure. Future forms wrap
 * every synchronous failure. Attachments added through the chaining addAttachment overloads stay
 * on this object, which is what the dispatcher receives.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetUsersInGroupRequest;
import com.amazon.aws.gorillaboy.GetUsersInGroupResponse;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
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

import java.util.concurrent.Future;

@Service("AWSGorillaBoyService")
public class GetUsersInGroupCall extends Call {
    /**
     * Null only for instances built with the no-argument constructor; the two- and one-argument
     * constructors reject null.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of every call method, before the dispatcher
     * check, so it sees the call before anything is dispatched.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so the object can be built but any call method throws
     * IllegalStateException once the visitor check is passed.
     */
    public GetUsersInGroupCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with no visitor, so a null dispatcher still raises IllegalArgumentException.
     */
    public GetUsersInGroupCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejecting a null dispatcher here means instances from this constructor never reach the
     * missing-dispatcher branch in the call methods; a null visitor is allowed and simply skipped.
     */
    public GetUsersInGroupCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if ( dispatcher == null ) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    @Operation("GetUsersInGroup")
    public GetUsersInGroupResponse call(GetUsersInGroupRequest input)
            throws UnauthorizedResourceAccessException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            RequestedEntityTooLargeException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {

        // Runs outside the try, so an exception thrown by the visitor propagates as is instead of
        // being wrapped.
        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }

        // Stays null only if dispatch itself returns null; every failing path throws before the
        // return.
        Object reply = null;
        try {
            // Reachable only for instances made with the no-argument constructor.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, (Object) input);


        }

        catch (java.util.concurrent.ExecutionException e) {
            // Only one level is unwrapped: an ExecutionException whose cause is a
            // ServiceUnavailableException leaves as an InternalFailure carrying that cause, not as
            // ServiceUnavailableException, because the typed clauses below see only exceptions
            // thrown directly by dispatch.
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag cleared when InterruptedException was thrown, so callers
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch ( UnauthorizedResourceAccessException e ) {
            // Each declared service exception is rethrown as its own type; without these clauses
            // the final Throwable clause would wrap them in InternalFailure.
            throw e;
        }
        catch ( ServiceUnavailableException e ) {
            throw e;
        }
        catch ( UnauthorizedOperationException e ) {
            throw e;
        }
        catch ( RequestedEntityTooLargeException e ) {
            throw e;
        }
        catch ( FailedDependencyException e ) {
            throw e;
        }
        catch ( InvalidAuthenticationTokenException e ) {
            throw e;
        }
        catch (RuntimeException e) { throw e; }
        catch (Throwable e) { throw new InternalFailure(e); }
        // The cast sits outside the try, so a reply of another type surfaces as a plain
        // ClassCastException rather than InternalFailure.
        return (GetUsersInGroupResponse) reply;
    }


    /**
     * Same flow as the typed call but dispatches a prebuilt Envelope; the reply is still cast to
     * the response type.
     */
    public GetUsersInGroupResponse call(Envelope input)
            throws UnauthorizedResourceAccessException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            RequestedEntityTooLargeException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {

        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, (Object) input);


        }

        catch (java.util.concurrent.ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch ( UnauthorizedResourceAccessException e ) {
            throw e;
        }
        catch ( ServiceUnavailableException e ) {
            throw e;
        }
        catch ( UnauthorizedOperationException e ) {
            throw e;
        }
        catch ( RequestedEntityTooLargeException e ) {
            throw e;
        }
        catch ( FailedDependencyException e ) {
            throw e;
        }
        catch ( InvalidAuthenticationTokenException e ) {
            throw e;
        }
        catch (RuntimeException e) { throw e; }
        catch (Throwable e) { throw new InternalFailure(e); }
        return (GetUsersInGroupResponse) reply;
    }

    /**
     * Dispatches the typed request with dispatchEnvelope and hands back the reply as an Envelope;
     * exception mapping matches the blocking call.
     */
    public Envelope callEnvelope(GetUsersInGroupRequest input)
            throws UnauthorizedResourceAccessException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            RequestedEntityTooLargeException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {

        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, (Object) input);


        }

        catch (java.util.concurrent.ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch ( UnauthorizedResourceAccessException e ) {
            throw e;
        }
        catch ( ServiceUnavailableException e ) {
            throw e;
        }
        catch ( UnauthorizedOperationException e ) {
            throw e;
        }
        catch ( RequestedEntityTooLargeException e ) {
            throw e;
        }
        catch ( FailedDependencyException e ) {
            throw e;
        }
        catch ( InvalidAuthenticationTokenException e ) {
            throw e;
        }
        catch (RuntimeException e) { throw e; }
        catch (Throwable e) { throw new InternalFailure(e); }
        return (Envelope) reply;
    }


    public Envelope callEnvelope(Envelope input)
            throws UnauthorizedResourceAccessException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            RequestedEntityTooLargeException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {

        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, (Object) input);


        }

        catch (java.util.concurrent.ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch ( UnauthorizedResourceAccessException e ) {
            throw e;
        }
        catch ( ServiceUnavailableException e ) {
            throw e;
        }
        catch ( UnauthorizedOperationException e ) {
            throw e;
        }
        catch ( RequestedEntityTooLargeException e ) {
            throw e;
        }
        catch ( FailedDependencyException e ) {
            throw e;
        }
        catch ( InvalidAuthenticationTokenException e ) {
            throw e;
        }
        catch (RuntimeException e) { throw e; }
        catch (Throwable e) { throw new InternalFailure(e); }
        return (Envelope) reply;
    }

    /**
     * Returns without waiting. Any synchronous failure, including the missing-dispatcher
     * IllegalStateException and any service exception, is wrapped in InternalFailure, unlike in
     * the blocking methods; failures after dispatch arrive through the future.
     */
    public Future<GetUsersInGroupResponse> callAsync(GetUsersInGroupRequest input) {
        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unchecked cast of the dispatcher's future; a wrong element type appears only when
            // the value is read.
            return (Future<GetUsersInGroupResponse>) dispatcher.dispatchAsync(this, (Object) input);


        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }

        catch (Throwable t) { throw new InternalFailure(t); }
        }

    /**
     * Adapts the typed future to a Continuation: fail receives the error, complete receives the
     * cast response. If callAsync throws synchronously, the exception reaches this caller and the
     * continuation is never invoked.
     */
    public void callAsync(GetUsersInGroupRequest input, final Continuation<GetUsersInGroupResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture listenable = null;
        // A listenable future takes callbacks directly; a plain Future is adapted by
        // listenInPoolThread, which blocks a pool thread on get until the result is ready.
        if(future instanceof ListenableFuture) {
            listenable = (ListenableFuture)future;
        }
        else {
            listenable = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenable, new FutureCallback() {
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object response) {
                continuation.complete((GetUsersInGroupResponse) response);
            }
        });
    }

    /**
     * Envelope input with a typed response future; synchronous failures are wrapped exactly as in
     * the typed async method.
     */
    public Future<GetUsersInGroupResponse> callAsync(Envelope input) {
        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<GetUsersInGroupResponse>) dispatcher.dispatchAsync(this, (Object) input);


        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }

        catch (Throwable t) { throw new InternalFailure(t); }
        }

    /**
     * Typed request in, future of the raw reply Envelope out, via dispatchEnvelopeAsync.
     */
    public Future<Envelope> callAsyncEnvelope(GetUsersInGroupRequest input) {
        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, (Object) input);


        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }

        catch (Throwable t) { throw new InternalFailure(t); }
        }


    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if ( globalCallVisitor != null ) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, (Object) input);


        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }

        catch (Throwable t) { throw new InternalFailure(t); }
        }


    /**
     * Returns this under the subclass type so attachments can be chained before invoking a call
     * method.
     */
    @Override
    public GetUsersInGroupCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Untyped overload, kept chainable in the same way.
     */
    @Deprecated
    @Override
    public GetUsersInGroupCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }

}
