/*
 * Client-side wrapper that sends one operation's request through a Dispatcher and hands back the
 * reply in the form the caller chose. Each sending method hands this instance to the optional
 * visitor, refuses to proceed without a dispatcher, wraps the single input in an Object array and
 * then either blocks for the reply or returns a Future for it. Inputs may be the typed request or
 * an Envelope, and outputs the typed response or an Envelope. Blocking methods let the five
 * declared faults and any RuntimeException pass unchanged and convert other throwables to
 * InternalFailure; the asynchronous methods convert any failure raised while starting the
 * dispatch. Both fields are set once in the constructors and read by all sending methods.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DescribeResourcePermissionsRequest;
import com.amazon.aws.gorillaboy.DescribeResourcePermissionsResponse;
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

/**
 * Marks the service this operation belongs to; storing attachments is left to the Call superclass.
 */
@Service("AWSGorillaBoyService")
public class DescribeResourcePermissionsCall extends Call
{

    /**
     * Null only after the no-argument constructor; in that case nothing can be sent and each
     * sending method throws.
     */
    private final Dispatcher dispatcher;

    /**
     * May be null, in which case the visitor step in each sending method is skipped.
     */
    private final CallVisitor globalCallVisitor;
    
    /**
     * Produces an unusable instance: both fields stay null, so any attempt to send ends in
     * IllegalStateException or InternalFailure.
     */
    public DescribeResourcePermissionsCall() 
    {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor, so the null-dispatcher check below still applies.
     */
    public DescribeResourcePermissionsCall(Dispatcher dispatcher) 
    {
        this(dispatcher, null);
    }

    public DescribeResourcePermissionsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) 
    {
        // A null dispatcher is refused up front, so only the no-argument constructor can leave the
        // field null.
        if (dispatcher == null) 
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking typed call; besides the shared faults it can raise
     * UnauthorizedResourceAccessException, which the devices call does not declare.
     */
    @Operation("DescribeResourcePermissions")
    public DescribeResourcePermissionsResponse call(DescribeResourcePermissionsRequest input) throws UnauthorizedResourceAccessException,
            ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
            InvalidAuthenticationTokenException 
    {
        // Applied once per invocation and before the dispatcher is checked.
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try 
        {
            // This IllegalStateException is unchecked, so the RuntimeException clause below
            // rethrows it to the caller unchanged.
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher gets the request as the only element of an Object array and returns
            // an untyped reply that is cast at the end.
            reply = dispatcher.dispatch(this, new Object[] { input });

        } 
        catch (ExecutionException e) 
        {
            // The ExecutionException itself is dropped and its cause becomes the InternalFailure's
            // cause, so a declared fault arriving this way is not rethrown by its own type.
            throw new InternalFailure(e.getCause());
        } 
        catch (InterruptedException e) 
        {
            // The interrupt status was cleared when InterruptedException was thrown; restoring it
            // lets callers higher up still notice the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } 
        catch (UnauthorizedResourceAccessException e) 
        {
            // Declared faults are rethrown as they are so callers can handle each one separately.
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
            // Other unchecked exceptions pass through without wrapping.
            throw e;
        } 
        catch (Throwable e) 
        {
            // Remaining throwables, such as undeclared checked exceptions or Errors, become
            // InternalFailure so nothing outside the throws clause escapes as a checked exception.
            throw new InternalFailure(e);
        }
        // A null reply yields null; otherwise the reply must be this operation's response type for
        // the cast to succeed.
        return (DescribeResourcePermissionsResponse) reply;
    }

    /**
     * Takes a prebuilt Envelope as the request but still returns the typed response, with the same
     * exception handling as the typed overload.
     */
    public DescribeResourcePermissionsResponse call(Envelope input) throws UnauthorizedResourceAccessException,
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
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] { input });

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
        catch (Throwable e) 
        {
            throw new InternalFailure(e);
        }
        return (DescribeResourcePermissionsResponse) reply;
    }

    /**
     * Typed request with the reply kept as an Envelope; dispatchEnvelope is used instead of
     * dispatch.
     */
    public Envelope callEnvelope(DescribeResourcePermissionsRequest input) throws UnauthorizedResourceAccessException,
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
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The envelope path of the dispatcher returns the reply without converting it to the
            // response type.
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });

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
        catch (Throwable e) 
        {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Raw form in both directions: an Envelope is sent and an Envelope is returned.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException,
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
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });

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
        catch (Throwable e) 
        {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Returns immediately with the dispatcher's Future; errors that occur after the dispatch has
     * started surface only through that Future.
     */
    public Future<DescribeResourcePermissionsResponse> callAsync(DescribeResourcePermissionsRequest input) 
    {
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        try 
        {
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unlike the blocking methods, the Throwable clause below also catches
            // RuntimeException, so a missing dispatcher surfaces as InternalFailure wrapping the
            // IllegalStateException.
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } 
        catch (InterruptedException e) 
        {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } 
        catch (Throwable t) 
        {
            // Anything thrown while starting the dispatch is wrapped, including unchecked
            // exceptions.
            throw new InternalFailure(t);
        }
    }

    /**
     * Delivers the outcome to the continuation instead of returning a Future.
     */
    public void callAsync(DescribeResourcePermissionsRequest input, final Continuation<DescribeResourcePermissionsResponse> continuation) 
    {
        // A failure while starting the dispatch is thrown here to the caller, before any callback
        // is registered, so the continuation never hears of it.
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        // A Future that already supports listeners needs no adapter.
        if (future instanceof ListenableFuture) 
        {
            listenableFuture = (ListenableFuture) future;
        }
        else 
        {
            // The Guava adapter blocks a pool thread on the plain Future, and the callbacks below
            // then run on that thread.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // Exactly one of the two callbacks runs, once the Future completes.
        Futures.addCallback(listenableFuture, new FutureCallback() 
        {

            public void onFailure(Throwable error) 
            {
                // Guava passes the cause of a failed computation here, not the ExecutionException
                // wrapping it.
                continuation.fail(error);
            }

            public void onSuccess(Object result) 
            {
                // The callback is raw, so the Object result is cast to the response type before it
                // is handed on.
                continuation.complete((DescribeResourcePermissionsResponse) result);
            }
        });
    }

    /**
     * Asynchronous form for a prebuilt Envelope request; the Future still yields the typed
     * response.
     */
    public Future<DescribeResourcePermissionsResponse> callAsync(Envelope input) 
    {
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        try 
        {
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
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
     * Typed request with a Future that yields the raw reply Envelope from the dispatcher's
     * asynchronous envelope path.
     */
    public Future<Envelope> callAsyncEnvelope(DescribeResourcePermissionsRequest input) 
    {
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        try 
        {
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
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
     * Asynchronous raw form: Envelope request and Envelope reply, with no typed conversion on
     * either side.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) 
    {
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        try 
        {
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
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
     * Narrows the return type so attachments can be chained onto this call before it is sent.
     */
    @Override
    public DescribeResourcePermissionsCall addAttachment(CallAttachment attachment) 
    {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Chaining version of the older Object-typed attachment overload inherited from Call.
     */
    @Deprecated
    @Override
    public DescribeResourcePermissionsCall addAttachment(Object attachment) 
    {
        super.addAttachment(attachment);
        return this;
    }
    
}
