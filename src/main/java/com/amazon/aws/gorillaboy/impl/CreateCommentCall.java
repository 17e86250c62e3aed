/*
 * Client-side handle for a single remote operation. It dispatches a typed request or a ready
 * Envelope through a Dispatcher and offers the reply as a typed response, a raw Envelope, a Future
 * of either, or a Continuation callback. Each method runs the same sequence: apply the optional
 * CallVisitor to this call, refuse to proceed without a dispatcher, then delegate. Blocking
 * methods let declared service exceptions and runtime exceptions escape unchanged and wrap
 * anything else in the unchecked InternalFailure. Asynchronous methods wrap every failure raised
 * during dispatch.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateCommentRequest;
import com.amazon.aws.gorillaboy.CreateCommentResponse;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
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

import java.util.concurrent.Future;

/**
 * Both fields are final and fixed at construction, so a given instance always uses one dispatcher
 * and one visitor.
 */
@Service("AWSGorillaBoyService")
public class CreateCommentCall extends Call
{
    /**
     * Hook run on this call at the start of each call method, or skipped when null. Calling
     * methods repeatedly on one instance runs it each time.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Performs the send. It is null only after the no-argument constructor, which leaves every
     * call method unable to dispatch.
     */
    private final Dispatcher dispatcher;

    /**
     * Builds an instance with no dispatcher and no visitor. Blocking methods then throw
     * java.lang.IllegalStateException, and async methods throw it wrapped in InternalFailure.
     */
    @SuppressWarnings("unused")
    public CreateCommentCall()
    {
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Delegates to the two-argument constructor with no visitor.
     */
    public CreateCommentCall(Dispatcher dispatcher)
    {
        this(dispatcher, null);
    }

    /**
     * The dispatcher is checked here, so instances created this way always have one. The visitor
     * is allowed to be null.
     */
    public CreateCommentCall(Dispatcher dispatcher, CallVisitor globalCallVisitor)
    {
        if (dispatcher == null)
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking send of a typed request; the dispatcher's reply is cast to the response type and
     * returned.
     */
    @Operation("CreateComment")
    public CreateCommentResponse call(CreateCommentRequest input)
        throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
        ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
        InvalidAuthenticationTokenException
    {

        if (globalCallVisitor != null)
        {
            // Applied before the dispatcher check, so the visitor sees the call even when the
            // dispatch then fails.
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try
        {
            if (dispatcher == null)
            {
                // The simple name here is java.lang.IllegalStateException, not the service
                // exception of the same name. It is therefore handled below as a RuntimeException
                // and rethrown unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher receives the input inside a one-element argument array.
            reply = dispatcher.dispatch(this, new Object[] { input });
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            // Passes on the ExecutionException's cause, so InternalFailure reports the actual
            // failure and not the wrapper.
            throw new InternalFailure(e.getCause());
        }
        catch (java.lang.InterruptedException e)
        {
            // Re-sets the interrupt flag that throwing InterruptedException cleared, so the
            // interruption is not lost for callers.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (com.amazon.aws.gorillaboy.IllegalStateException unmodeledException)
        {
            // Declared service exceptions are rethrown unchanged so callers can catch each
            // specific type.
            throw unmodeledException;
        }
        catch (UnauthorizedResourceAccessException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (EntityNotExistsException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (ServiceUnavailableException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedOperationException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (FailedDependencyException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (InvalidAuthenticationTokenException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (java.lang.RuntimeException e)
        {
            // Remaining unchecked exceptions, including the null-dispatcher IllegalStateException,
            // escape as they are.
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            // Anything else, such as an undeclared checked exception or an Error, is wrapped in
            // InternalFailure. That type is unchecked, since the method does not declare it.
            throw new InternalFailure(e);
        }
        return (CreateCommentResponse)reply;
    }

    /**
     * Blocking send of a prepared Envelope that still returns the typed response. It uses the same
     * visitor step, check and exception mapping as the typed overload.
     */
    public CreateCommentResponse call(Envelope input)
        throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
        ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
        InvalidAuthenticationTokenException
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] { input });
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            throw new InternalFailure(e.getCause());
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (com.amazon.aws.gorillaboy.IllegalStateException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedResourceAccessException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (EntityNotExistsException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (ServiceUnavailableException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedOperationException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (FailedDependencyException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (InvalidAuthenticationTokenException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            throw new InternalFailure(e);
        }
        return (CreateCommentResponse)reply;
    }

    /**
     * Sends a typed request through dispatchEnvelope and returns the raw reply Envelope rather
     * than a decoded response. Exception handling matches the blocking call.
     */
    public Envelope callEnvelope(CreateCommentRequest input)
        throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
        ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
        InvalidAuthenticationTokenException
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            throw new InternalFailure(e.getCause());
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (com.amazon.aws.gorillaboy.IllegalStateException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedResourceAccessException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (EntityNotExistsException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (ServiceUnavailableException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedOperationException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (FailedDependencyException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (InvalidAuthenticationTokenException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            throw new InternalFailure(e);
        }
        return (Envelope)reply;
    }

    /**
     * Envelope in, Envelope out through dispatchEnvelope, with the same exception mapping.
     */
    public Envelope callEnvelope(Envelope input)
        throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
        ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
        InvalidAuthenticationTokenException
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            throw new InternalFailure(e.getCause());
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (com.amazon.aws.gorillaboy.IllegalStateException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedResourceAccessException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (EntityNotExistsException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (ServiceUnavailableException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (UnauthorizedOperationException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (FailedDependencyException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (InvalidAuthenticationTokenException unmodeledException)
        {
            throw unmodeledException;
        }
        catch (java.lang.RuntimeException e)
        {
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            throw new InternalFailure(e);
        }
        return (Envelope)reply;
    }

    /**
     * Non-blocking send that returns the dispatcher's Future. Only failures raised during the
     * hand-off appear here, including a missing dispatcher and interruption. Later results and
     * failures come from the Future.
     */
    public Future<CreateCommentResponse> callAsync(CreateCommentRequest input)
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The untyped future from the dispatcher is cast without checking its element type.
            return (Future<CreateCommentResponse>)dispatcher.dispatchAsync(this, new Object[] { input });
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (java.lang.Throwable t)
        {
            // This catches every Throwable, so unlike the blocking methods it also wraps runtime
            // and service exceptions in InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Sends through callAsync and routes the outcome to the continuation. A failure raised
     * synchronously by callAsync propagates to this caller instead, and the continuation is then
     * never called.
     */
    public void callAsync(CreateCommentRequest input, final Continuation<CreateCommentResponse> continuation)
    {
        final Future<CreateCommentResponse> future = callAsync(input);

        ListenableFuture<CreateCommentResponse> listenableFuture = null;
        // A ListenableFuture takes callbacks directly. A plain Future is adapted with
        // listenInPoolThread, which ties up a pooled thread waiting on get until completion.
        if (future instanceof ListenableFuture<?>)
        {
            listenableFuture = (ListenableFuture<CreateCommentResponse>)future;
        }
        else
        {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // addCallback unwraps ExecutionException before onFailure, so the continuation receives
        // the underlying cause. For each call either fail or complete runs, never both.
        Futures.addCallback(listenableFuture, new FutureCallback<CreateCommentResponse>() {
            @Override
            public void onFailure(Throwable t)
            {
                continuation.fail(t);
            }

            @Override
            public void onSuccess(CreateCommentResponse result)
            {
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope input with a typed Future result; the hand-off and wrapping behave like the typed
     * callAsync.
     */
    public Future<CreateCommentResponse> callAsync(Envelope input)
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<CreateCommentResponse>)dispatcher.dispatchAsync(this, new Object[] { input });
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (java.lang.Throwable t)
        {
            throw new InternalFailure(t);
        }
    }

    /**
     * Typed request in, Future of the reply Envelope out, through dispatchEnvelopeAsync. That call
     * already returns Future<Envelope>, so no cast is used.
     */
    public Future<Envelope> callAsyncEnvelope(CreateCommentRequest input)
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (java.lang.Throwable t)
        {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope in, Future of Envelope out; failures during the hand-off become InternalFailure.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input)
    {

        if (globalCallVisitor != null)
        {
            globalCallVisitor.apply(this);
        }

        try
        {
            if (dispatcher == null)
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (java.lang.Throwable t)
        {
            throw new InternalFailure(t);
        }
    }

    /**
     * Returns this class instead of the base type, so attachments can be chained before sending.
     */
    @Override
    public CreateCommentCall addAttachment(CallAttachment attachment)
    {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated untyped variant, made chainable in the same way.
     */
    @Deprecated
    @Override
    public CreateCommentCall addAttachment(Object attachment)
    {
        super.addAttachment(attachment);
        return this;
    }

}
