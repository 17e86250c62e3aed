/*
 * Client-side call object for one remote operation: each dispatching method first hands this
 * instance to an optional visitor, then checks that a dispatcher was supplied, then passes the
 * input to the dispatcher as a one-element argument array and casts or returns what comes back.
 * The request can be the typed request or a prebuilt Envelope, and the reply can be taken as the
 * typed response or as an Envelope, either blocking or through a Future. The blocking methods let
 * the declared service faults and any RuntimeException through unchanged and wrap everything else
 * in InternalFailure, while the Future methods wrap any failure raised while starting the
 * dispatch. The dispatcher and visitor are fixed at construction and shared by all methods.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DescribeDevicesRequest;
import com.amazon.aws.gorillaboy.DescribeDevicesResponse;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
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
 * The annotation ties this call to its service; attachment storage comes from the Call superclass
 * and this class adds the dispatching.
 */
@Service("AWSGorillaBoyService")
public class DescribeDevicesCall extends Call
{

    /**
     * Performs the actual send; it is null only after the no-argument constructor, and then every
     * dispatching method fails before anything is sent.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook given this call object before each dispatch; null means no hook runs.
     */
    private final CallVisitor globalCallVisitor;
    
    /**
     * Leaves both fields null, so the object exists but cannot be sent: each call variant then
     * throws, directly or wrapped in InternalFailure.
     */
    public DescribeDevicesCall() 
    {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Same as the two-argument form with no visitor, so a null dispatcher is still rejected there.
     */
    public DescribeDevicesCall(Dispatcher dispatcher) 
    {
        this(dispatcher, null);
    }

    public DescribeDevicesCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) 
    {
        // Rejecting null here means the null check inside each call method can only trip for
        // instances built with the no-argument constructor.
        if (dispatcher == null) 
        {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking typed call: sends the request, waits for the reply and casts it to the response
     * type.
     */
    @Operation("DescribeDevices")
    public DescribeDevicesResponse call(DescribeDevicesRequest input) throws EntityNotExistsException,
            ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
            InvalidAuthenticationTokenException 
    {
        // Runs on every invocation, so calling the same instance twice applies the visitor twice.
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try 
        {
            // Thrown inside the try but caught by the RuntimeException clause below, so the caller
            // sees IllegalStateException itself, not InternalFailure.
            if (this.dispatcher == null) 
            {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher receives the input as a one-element Object array and returns the
            // reply as a plain Object.
            reply = dispatcher.dispatch(this, new Object[] { input });

        } 
        catch (ExecutionException e) 
        {
            // Only the cause is kept: an ExecutionException wrapping a
            // ServiceUnavailableException, for example, surfaces as InternalFailure around that
            // exception rather than as the service fault itself.
            throw new InternalFailure(e.getCause());
        } 
        catch (InterruptedException e) 
        {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code further up the stack before wrapping.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } 
        catch (EntityNotExistsException e) 
        {
            // The operation's declared faults are rethrown unchanged so callers can catch each one
            // by its own type.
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
            // Unchecked exceptions, including the IllegalStateException above, also pass through
            // as they are.
            throw e;
        } 
        catch (Throwable e) 
        {
            // Whatever remains, such as an undeclared checked exception or an Error, is wrapped so
            // the throws clause stays limited to the declared faults.
            throw new InternalFailure(e);
        }
        // A null reply is returned as null; the cast assumes the dispatcher produced this
        // operation's response type.
        return (DescribeDevicesResponse) reply;
    }

    /**
     * Same flow as the typed overload, but the caller supplies a prebuilt Envelope as the request
     * and still receives the typed response.
     */
    public DescribeDevicesResponse call(Envelope input) throws EntityNotExistsException,
            ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
            InvalidAuthenticationTokenException 
    {
        if (globalCallVisitor != null) 
        {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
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
        return (DescribeDevicesResponse) reply;
    }

    /**
     * Sends the typed request but returns the reply as an Envelope, using the dispatcher's
     * envelope path instead of dispatch.
     */
    public Envelope callEnvelope(DescribeDevicesRequest input) throws EntityNotExistsException,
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
     * Envelope in and Envelope out: neither side is converted to the typed request or response
     * here.
     */
    public Envelope callEnvelope(Envelope input) throws EntityNotExistsException,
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
     * Starts the dispatch without waiting and returns the dispatcher's Future; failures that occur
     * later surface only through that Future.
     */
    public Future<DescribeDevicesResponse> callAsync(DescribeDevicesRequest input) 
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
            // No clause here lets RuntimeException through, so even the IllegalStateException for
            // a missing dispatcher reaches the caller wrapped in InternalFailure, unlike in the
            // blocking methods.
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
     * Callback form: the outcome of the Future is delivered to the continuation instead of being
     * returned.
     */
    public void callAsync(DescribeDevicesRequest input, final Continuation<DescribeDevicesResponse> continuation) 
    {
        // Runs synchronously, so an InternalFailure raised while starting the dispatch is thrown
        // to this method's caller and the continuation is never invoked.
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        // A Future that already accepts listeners is used directly, so no extra thread is needed.
        if (future instanceof ListenableFuture) 
        {
            listenableFuture = (ListenableFuture) future;
        }
        else 
        {
            // The Guava adapter makes a plain Future listenable by having a pool thread wait on
            // it, so the continuation then runs on that thread.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback() 
        {

            public void onFailure(Throwable error) 
            {
                // For a failed computation Guava hands over the underlying cause rather than the
                // ExecutionException around it.
                continuation.fail(error);
            }

            public void onSuccess(Object result) 
            {
                // The raw callback receives an Object, so the result is cast back to the response
                // type before completing the continuation.
                continuation.complete((DescribeDevicesResponse) result);
            }
        });
    }

    /**
     * Asynchronous form taking a prebuilt Envelope; the Future still yields the typed response.
     */
    public Future<DescribeDevicesResponse> callAsync(Envelope input) 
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
     * Typed request, with the Future yielding the raw reply Envelope through the dispatcher's
     * asynchronous envelope path.
     */
    public Future<Envelope> callAsyncEnvelope(DescribeDevicesRequest input) 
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
     * Fully raw asynchronous form: Envelope request and Envelope reply.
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
     * Overridden only to narrow the return type, so attachments can be chained onto this call
     * before invoking it.
     */
    @Override
    public DescribeDevicesCall addAttachment(CallAttachment attachment) 
    {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Same chaining for the older Object-typed attachment overload inherited from Call.
     */
    @Deprecated
    @Override
    public DescribeDevicesCall addAttachment(Object attachment) 
    {
        super.addAttachment(attachment);
        return this;
    }
    
}
