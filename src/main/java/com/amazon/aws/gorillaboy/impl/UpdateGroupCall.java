/*
 * Sends the UpdateGroup operation of the AWSGorillaBoyService by handing this call object and a
 * one-element argument array to a Dispatcher. There are eight dispatching variants, differing in
 * input (typed request or Envelope), output (typed response or Envelope) and whether they block or
 * return a Future, plus one Continuation variant built on top of a Future. Every dispatching
 * method first runs the optional global CallVisitor on this instance, then refuses to go on
 * without a dispatcher. Blocking variants let the declared service exceptions and other runtime
 * exceptions through unchanged and wrap the rest in InternalFailure; asynchronous variants wrap
 * every failure raised while starting. Attachments are stored by the Call base class and reach the
 * dispatcher through this same instance.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.UpdateGroupRequest;
import com.amazon.aws.gorillaboy.UpdateGroupResponse;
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
public class UpdateGroupCall extends Call
{    
    /**
     * Sends the call; null only after the no-argument constructor, in which case every dispatching
     * method fails before anything is sent.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call before each dispatch; null means no hook runs.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateGroupCall()
    {
        // Both fields stay null, so this instance can hold attachments but cannot dispatch:
        // blocking methods throw IllegalStateException and asynchronous ones throw an
        // InternalFailure wrapping it.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateGroupCall(Dispatcher dispatcher)
    {
        // Delegates so the dispatcher null check lives in one place; no visitor is set.
        this(dispatcher, null);
    }
    
    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateGroupCall(Dispatcher dispatcher, CallVisitor globalCallVisitor)
    {
        // A null dispatcher is rejected at construction, so the later IllegalStateException can
        // only be reached through the no-argument constructor.
        if (dispatcher == null)
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("UpdateGroup")
    
    public UpdateGroupResponse call(UpdateGroupRequest input)
            throws UnauthorizedResourceAccessException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   FailedDependencyException,
                   InvalidAuthenticationTokenException
    {
        // The visitor runs before the dispatcher check and before sending, so it sees this call
        // even when the call is about to fail, and whatever it does to the call is done before the
        // dispatcher receives it.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try
        {
            // Thrown inside the try, this IllegalStateException is caught by the RuntimeException
            // clause below and reaches the caller unwrapped.
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            // The input travels as the only element of an argument array; the returned Object is
            // cast to the response type after the try.
            reply = dispatcher.dispatch(this, new Object[] {input});
        }
        catch (ExecutionException e) 
        {
            // The ExecutionException itself is dropped and only its cause is kept, so the
            // InternalFailure carries the underlying failure directly.
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) 
        {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code higher up the stack still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (UnauthorizedResourceAccessException e)
        {
            // The modeled service errors are rethrown as they are so callers can catch them by
            // type; they sit above the Throwable clause, which would otherwise wrap them in
            // InternalFailure.
            throw e;
        }
        catch (ServiceUnavailableException e)
        {
            throw e;
        }
        catch (UnauthorizedOperationException e)
        {
            throw e;
        }
        catch (FailedDependencyException e)
        {
            throw e;
        }
        catch (InvalidAuthenticationTokenException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            // Unchecked exceptions, including the IllegalStateException above, pass through
            // untouched instead of being wrapped.
            throw e;
        }
        catch (Throwable t)
        {
            // Anything left, such as other checked exceptions or Errors, becomes an
            // InternalFailure, which must be unchecked since this method does not declare it.
            throw new InternalFailure(t);
        }
        // A null reply passes the cast and is returned as null; the cast sits outside the try, so
        // a ClassCastException here is not wrapped.
        return (UpdateGroupResponse) reply;
    }
    
    /**
     * Same steps as the typed-request form, but the input is an already built Envelope; this
     * overload carries no Operation annotation and still returns the typed response.
     */
    public UpdateGroupResponse call(Envelope input)
            throws UnauthorizedResourceAccessException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   FailedDependencyException,
                   InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatch(this, new Object[] {input});
        }
        catch (ExecutionException e) 
        {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (UnauthorizedResourceAccessException e)
        {
            throw e;
        }
        catch (ServiceUnavailableException e)
        {
            throw e;
        }
        catch (UnauthorizedOperationException e)
        {
            throw e;
        }
        catch (FailedDependencyException e)
        {
            throw e;
        }
        catch (InvalidAuthenticationTokenException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
        return (UpdateGroupResponse) reply;
    }
    
    /**
     * Sends the typed request through dispatchEnvelope and returns the reply as an Envelope rather
     * than the typed response; exception handling matches call.
     */
    public Envelope callEnvelope(UpdateGroupRequest input)
            throws UnauthorizedResourceAccessException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   FailedDependencyException,
                   InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        }
        catch (ExecutionException e) 
        {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (UnauthorizedResourceAccessException e)
        {
            throw e;
        }
        catch (ServiceUnavailableException e)
        {
            throw e;
        }
        catch (UnauthorizedOperationException e)
        {
            throw e;
        }
        catch (FailedDependencyException e)
        {
            throw e;
        }
        catch (InvalidAuthenticationTokenException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }
    
    /**
     * Envelope in, Envelope out through dispatchEnvelope, with the same visitor, null check and
     * exception mapping as the other blocking variants.
     */
    public Envelope callEnvelope(Envelope input)
            throws UnauthorizedResourceAccessException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   FailedDependencyException,
                   InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        }
        catch (ExecutionException e) 
        {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (UnauthorizedResourceAccessException e)
        {
            throw e;
        }
        catch (ServiceUnavailableException e)
        {
            throw e;
        }
        catch (UnauthorizedOperationException e)
        {
            throw e;
        }
        catch (FailedDependencyException e)
        {
            throw e;
        }
        catch (InvalidAuthenticationTokenException e)
        {
            throw e;
        }
        catch (RuntimeException e)
        {
            throw e;
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }
    
    /**
     * Returns the dispatcher's Future without waiting; failures that happen later are reported
     * through that Future, while failures while starting the dispatch are thrown here.
     */
    public Future<UpdateGroupResponse> callAsync(UpdateGroupRequest input)
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {input});
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t)
        {
            // With no RuntimeException clause, the IllegalStateException for a missing dispatcher
            // and any service exception thrown while starting are all wrapped in InternalFailure.
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Bridges the Future form to a Continuation: the visitor runs once, inside callAsync, and a
     * failure while starting is thrown to this caller rather than passed to continuation.fail.
     */
    public void callAsync(UpdateGroupRequest input, final Continuation<UpdateGroupResponse> continuation)
    {
        Future<?> future = this.callAsync(input);
        ListenableFuture<?> listenableFuture = null;
        if (future instanceof ListenableFuture)
        {
            listenableFuture = (ListenableFuture<?>) future;
        }
        else
        {
            // A plain Future offers no completion listener, so Guava's adapter waits on it from a
            // pool thread and notifies listeners when it finishes; a ListenableFuture avoids that
            // extra blocked thread.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // The FutureCallback is raw, so the result arrives as Object and is cast to the response
        // type in onSuccess.
        Futures.addCallback(listenableFuture, new FutureCallback()
        {
            public void onFailure(Throwable t)
            {
                // Receives whatever the Future failed with, as reported by the Guava callback.
                continuation.fail(t);
            }
            public void onSuccess(Object result)
            {
                continuation.complete((UpdateGroupResponse) result);
            }
        });
    }
    
    /**
     * Envelope-input form of callAsync; the Future still yields the typed response.
     */
    public Future<UpdateGroupResponse> callAsync(Envelope input)
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {input});
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Future-based counterpart of callEnvelope using dispatchEnvelopeAsync; no Continuation form
     * exists for Envelope results.
     */
    public Future<Envelope> callAsyncEnvelope(UpdateGroupRequest input)
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Envelope in, Future of Envelope out, with the same visitor, null check and wrapping as the
     * other asynchronous variants.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input)
    {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try
        {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        }
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t)
        {
            throw new InternalFailure(t);
        }
    }
    
    // Returns this call so attachments can be chained
    @Override
    public UpdateGroupCall addAttachment(CallAttachment attachment)
    {
        // Storage is left to the Call base class; only attachments present when a call method runs
        // are on the instance the dispatcher receives.
        super.addAttachment(attachment);
        return this;
    }
    
    /**
     * Not recommended for typical use cases. Use
     * {@link #addAttachment(com.amazon.coral.service.CallAttachment)} whenever possible.
     */
    @Override
    @Deprecated
    public UpdateGroupCall addAttachment(Object attachment)
    {
        // Untyped attachments are stored by the base class the same way and also return this for
        // chaining.
        super.addAttachment(attachment);
        return this;
    }
}
