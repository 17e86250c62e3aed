/*
 * Client-side handle for one remote operation: it sends either a typed request or a pre-built
 * Envelope through an injected Dispatcher and returns the result in one of four forms, namely a
 * typed response, a raw Envelope, a Future of either, or a callback to a Continuation. Every entry
 * point first applies the optional CallVisitor to this call, then checks that a dispatcher exists,
 * then delegates. The blocking variants pass declared service exceptions and runtime exceptions
 * through unchanged and wrap every other failure in the unchecked InternalFailure. The async
 * variants wrap any failure raised while dispatching.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateAnnotationRequest;
import com.amazon.aws.gorillaboy.CreateAnnotationResponse;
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
 * Both fields are final and set once in a constructor, so an instance always targets the same
 * dispatcher and visitor for its whole life.
 */
@Service("AWSGorillaBoyService")
public class CreateAnnotationCall extends Call
{
    /**
     * Optional hook, where null means none. It is applied at the start of every call method, so
     * reusing one instance applies it again on each invocation.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Does the actual send. It is null only after the no-argument constructor, and every call
     * method checks for that before dispatching.
     */
    private final Dispatcher dispatcher;

    /**
     * Leaves both fields null, so the instance cannot send. The blocking methods throw
     * java.lang.IllegalStateException, and the async ones throw it wrapped in InternalFailure.
     */
    @SuppressWarnings("unused")
    public CreateAnnotationCall()
    {
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Same as the two-argument form, with no visitor.
     */
    public CreateAnnotationCall(Dispatcher dispatcher)
    {
        this(dispatcher, null);
    }

    /**
     * Rejecting a null dispatcher here means instances built this way never reach the
     * null-dispatcher branch in the call methods. The visitor may be null.
     */
    public CreateAnnotationCall(Dispatcher dispatcher, CallVisitor globalCallVisitor)
    {
        if (dispatcher == null)
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking send of a typed request; it returns the dispatcher's reply cast to the response
     * type.
     */
    @Operation("CreateAnnotation")
    public CreateAnnotationResponse call(CreateAnnotationRequest input)
        throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
        ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
        InvalidAuthenticationTokenException
    {

        if (globalCallVisitor != null)
        {
            // This runs before the dispatcher check, so the visitor acts on the call even when the
            // send then fails.
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try
        {
            if (dispatcher == null)
            {
                // The unqualified name resolves to java.lang.IllegalStateException, not the
                // service exception with the same simple name. It is therefore caught below as a
                // RuntimeException and rethrown unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The input goes to the dispatcher as a one-element argument array.
            reply = dispatcher.dispatch(this, new Object[] { input });
        }
        catch (java.util.concurrent.ExecutionException e)
        {
            // Unwraps the ExecutionException so that InternalFailure carries the real cause rather
            // than the wrapper.
            throw new InternalFailure(e.getCause());
        }
        catch (java.lang.InterruptedException e)
        {
            // Restores the interrupt flag, which was cleared when InterruptedException was thrown,
            // so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (com.amazon.aws.gorillaboy.IllegalStateException unmodeledException)
        {
            // Each declared service exception is rethrown as is, so callers can catch the specific
            // type instead of a generic failure.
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
            // Other unchecked exceptions, including the null-dispatcher IllegalStateException
            // above, pass through without wrapping.
            throw e;
        }
        catch (java.lang.Throwable e)
        {
            // Whatever remains, such as an undeclared checked exception or an Error, becomes an
            // InternalFailure. That type is unchecked, because the method does not declare it.
            throw new InternalFailure(e);
        }
        return (CreateAnnotationResponse)reply;
    }

    /**
     * Blocking send of an already-built Envelope, still returning the typed response. The visitor,
     * the check and the exception mapping are the same as in the typed overload.
     */
    public CreateAnnotationResponse call(Envelope input)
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
        return (CreateAnnotationResponse)reply;
    }

    /**
     * Sends the typed request but uses dispatchEnvelope, so it returns the raw reply Envelope
     * instead of a decoded response. Exception handling matches the blocking call.
     */
    public Envelope callEnvelope(CreateAnnotationRequest input)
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
     * Envelope in, Envelope out through dispatchEnvelope, with the same exception mapping as the
     * other blocking methods.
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
     * Non-blocking send that returns the dispatcher's Future. Only failures raised while handing
     * off surface here, including the null-dispatcher case and interruption. Anything after the
     * hand-off is left to the returned Future.
     */
    public Future<CreateAnnotationResponse> callAsync(CreateAnnotationRequest input)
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
            // The dispatcher's future is cast to the typed Future without checking its element
            // type.
            return (Future<CreateAnnotationResponse>)dispatcher.dispatchAsync(this, new Object[] { input });
        }
        catch (java.lang.InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (java.lang.Throwable t)
        {
            // Unlike the blocking methods, this catch takes every Throwable, so runtime and
            // service exceptions are wrapped in InternalFailure too.
            throw new InternalFailure(t);
        }
    }

    /**
     * Callback form: it sends through callAsync and reports the outcome to the continuation. If
     * callAsync throws while dispatching, the InternalFailure propagates to this caller and the
     * continuation is never invoked.
     */
    public void callAsync(CreateAnnotationRequest input, final Continuation<CreateAnnotationResponse> continuation)
    {
        final Future<CreateAnnotationResponse> future = callAsync(input);

        ListenableFuture<CreateAnnotationResponse> listenableFuture = null;
        // A ListenableFuture accepts callbacks directly. A plain Future is adapted by
        // listenInPoolThread, which blocks a pooled thread on get until the future completes.
        if (future instanceof ListenableFuture<?>)
        {
            listenableFuture = (ListenableFuture<CreateAnnotationResponse>)future;
        }
        else
        {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // addCallback unwraps ExecutionException, so onFailure receives the underlying cause.
        // Exactly one of fail or complete runs per call.
        Futures.addCallback(listenableFuture, new FutureCallback<CreateAnnotationResponse>() {
            @Override
            public void onFailure(Throwable t)
            {
                continuation.fail(t);
            }

            @Override
            public void onSuccess(CreateAnnotationResponse result)
            {
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope input with a typed Future result; the hand-off and wrapping are the same as in the
     * typed callAsync.
     */
    public Future<CreateAnnotationResponse> callAsync(Envelope input)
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
            return (Future<CreateAnnotationResponse>)dispatcher.dispatchAsync(this, new Object[] { input });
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
     * Typed request in, Future of the reply Envelope out, through dispatchEnvelopeAsync. No cast
     * is needed because that call already yields Future<Envelope>.
     */
    public Future<Envelope> callAsyncEnvelope(CreateAnnotationRequest input)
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
     * Envelope in, Future of Envelope out; failures before the hand-off become InternalFailure.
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
     * Narrows the return type to this class, so attachments can be chained before calling a call
     * method.
     */
    @Override
    public CreateAnnotationCall addAttachment(CallAttachment attachment)
    {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated untyped variant, made chainable the same way.
     */
    @Deprecated
    @Override
    public CreateAnnotationCall addAttachment(Object attachment)
    {
        super.addAttachment(attachment);
        return this;
    }

}
