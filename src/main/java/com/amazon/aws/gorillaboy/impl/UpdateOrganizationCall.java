/*
 * Sends the UpdateOrganization operation of the AWSGorillaBoyService by passing this call object,
 * with its single input wrapped in a one-element array, to a Dispatcher. Eight dispatching
 * variants cover typed request or Envelope input, typed response or Envelope output, and blocking
 * or Future-based delivery; a ninth adapts the Future form to a Continuation. Every dispatching
 * method applies the optional global CallVisitor to this instance before checking that a
 * dispatcher exists. Blocking variants rethrow the seven declared service exceptions and other
 * runtime exceptions unchanged and wrap everything else in InternalFailure; asynchronous variants
 * wrap any failure raised while starting. Attachments kept by the Call base class travel with the
 * instance handed to the dispatcher.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.InvalidDomainNameException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.UpdateOrganizationRequest;
import com.amazon.aws.gorillaboy.UpdateOrganizationResponse;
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
public class UpdateOrganizationCall extends Call
{    
    /**
     * Performs the actual send; it is null only when the no-argument constructor was used, and
     * then no call method gets past its null check.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call before each dispatch; left null when not supplied.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateOrganizationCall()
    {
        // With both fields null the instance cannot dispatch: blocking methods end in
        // IllegalStateException, asynchronous ones in an InternalFailure wrapping it.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateOrganizationCall(Dispatcher dispatcher)
    {
        // Routes through the two-argument constructor so the dispatcher check is not duplicated;
        // no visitor is set.
        this(dispatcher, null);
    }
    
    /**
     * Constructor for internal use. Clients should instantiate this class via
     * the client's newXXXCall() factory.
     */
    public UpdateOrganizationCall(Dispatcher dispatcher, CallVisitor globalCallVisitor)
    {
        // Failing fast here means a constructed-with-dispatcher instance can never hit the
        // IllegalStateException in the call methods.
        if (dispatcher == null)
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("UpdateOrganization")
    
    public UpdateOrganizationResponse call(UpdateOrganizationRequest input)
            throws UnauthorizedResourceAccessException,
                   EntityNotExistsException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   InvalidDomainNameException,
                   FailedDependencyException,
                   InvalidAuthenticationTokenException
    {
        // Runs before the dispatcher check and before sending, so the visitor sees every attempt,
        // including ones that fail immediately, and acts on the call before the dispatcher
        // receives it.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try
        {
            // This IllegalStateException is raised inside the try and is caught by the
            // RuntimeException clause, so the caller gets it unwrapped.
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            // The request is passed as the sole element of an Object array together with this
            // call; the untyped reply is cast once the try completes.
            reply = dispatcher.dispatch(this, new Object[] {input});
        }
        catch (ExecutionException e) 
        {
            // Only the cause of the ExecutionException is kept, so the InternalFailure wraps the
            // underlying failure directly rather than the wrapper.
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) 
        {
            // Re-sets the interrupt flag cleared by catching InterruptedException, so callers
            // further up can still detect the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (UnauthorizedResourceAccessException e)
        {
            // Each declared service error is rethrown unchanged so callers can catch it by type;
            // these clauses must stay above the Throwable clause, which would otherwise wrap them.
            throw e;
        }
        catch (EntityNotExistsException e)
        {
            // Besides the errors shared with other operations, this operation also passes through
            // EntityNotExistsException and InvalidDomainNameException.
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
        catch (InvalidDomainNameException e)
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
            // Unchecked exceptions, such as the IllegalStateException for a missing dispatcher,
            // propagate as they are.
            throw e;
        }
        catch (Throwable t)
        {
            // Remaining Throwables, such as undeclared checked exceptions or Errors, are wrapped;
            // InternalFailure must be unchecked since the method does not declare it.
            throw new InternalFailure(t);
        }
        // A null reply is returned as null; a ClassCastException from this cast is outside the try
        // and so is not wrapped.
        return (UpdateOrganizationResponse) reply;
    }
    
    /**
     * Identical flow for a prebuilt Envelope input, still returning the typed response; only the
     * typed-request overload carries the Operation annotation.
     */
    public UpdateOrganizationResponse call(Envelope input)
            throws UnauthorizedResourceAccessException,
                   EntityNotExistsException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   InvalidDomainNameException,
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
        catch (EntityNotExistsException e)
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
        catch (InvalidDomainNameException e)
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
        return (UpdateOrganizationResponse) reply;
    }
    
    /**
     * Takes the typed request but goes through dispatchEnvelope and returns the reply as an
     * Envelope; exception mapping matches the blocking call methods.
     */
    public Envelope callEnvelope(UpdateOrganizationRequest input)
            throws UnauthorizedResourceAccessException,
                   EntityNotExistsException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   InvalidDomainNameException,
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
        catch (EntityNotExistsException e)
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
        catch (InvalidDomainNameException e)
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
     * Envelope in, Envelope out via dispatchEnvelope, with the same visitor step, null check and
     * exception mapping.
     */
    public Envelope callEnvelope(Envelope input)
            throws UnauthorizedResourceAccessException,
                   EntityNotExistsException,
                   ServiceUnavailableException,
                   UnauthorizedOperationException,
                   InvalidDomainNameException,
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
        catch (EntityNotExistsException e)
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
        catch (InvalidDomainNameException e)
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
     * Returns the dispatcher's Future at once; later outcomes are reported through that Future,
     * while anything thrown while starting surfaces here.
     */
    public Future<UpdateOrganizationResponse> callAsync(UpdateOrganizationRequest input)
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
            // No RuntimeException or service-exception clauses exist here, so the
            // missing-dispatcher IllegalStateException and any exception thrown while starting all
            // reach the caller inside an InternalFailure.
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Adapts the Future form to a Continuation; the visitor runs once through callAsync, and an
     * InternalFailure thrown while starting goes to this caller, not to continuation.fail.
     */
    public void callAsync(UpdateOrganizationRequest input, final Continuation<UpdateOrganizationResponse> continuation)
    {
        Future<?> future = this.callAsync(input);
        ListenableFuture<?> listenableFuture = null;
        // A ListenableFuture is used as it is, so no extra thread is needed to learn when it
        // completes.
        if (future instanceof ListenableFuture)
        {
            listenableFuture = (ListenableFuture<?>) future;
        }
        else
        {
            // A plain Future cannot signal completion, so Guava's adapter blocks a pool thread on
            // it and fires listeners once it completes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // The raw FutureCallback receives the result as Object, so onSuccess casts it to the
        // response type before completing the continuation.
        Futures.addCallback(listenableFuture, new FutureCallback()
        {
            public void onFailure(Throwable t)
            {
                // Whatever the Future failed with is forwarded as reported by the Guava callback.
                continuation.fail(t);
            }
            public void onSuccess(Object result)
            {
                continuation.complete((UpdateOrganizationResponse) result);
            }
        });
    }
    
    /**
     * Envelope-input form of callAsync; the Future still delivers the typed response.
     */
    public Future<UpdateOrganizationResponse> callAsync(Envelope input)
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
     * Future-based counterpart of callEnvelope via dispatchEnvelopeAsync; there is no Continuation
     * form for Envelope results.
     */
    public Future<Envelope> callAsyncEnvelope(UpdateOrganizationRequest input)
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
     * Envelope in, Future of Envelope out, with the same visitor step, null check and wrapping as
     * the other asynchronous variants.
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
    public UpdateOrganizationCall addAttachment(CallAttachment attachment)
    {
        // The base class stores the attachment; only attachments added before a call method runs
        // are on the instance passed to the dispatcher.
        super.addAttachment(attachment);
        return this;
    }
    
    /**
     * Not recommended for typical use cases. Use
     * {@link #addAttachment(com.amazon.coral.service.CallAttachment)} whenever possible.
     */
    @Override
    @Deprecated
    public UpdateOrganizationCall addAttachment(Object attachment)
    {
        // Untyped attachments are also stored by the base class and return this so additions can
        // be chained.
        super.addAttachment(attachment);
        return this;
    }
}
