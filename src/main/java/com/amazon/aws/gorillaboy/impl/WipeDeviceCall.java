/*
 * Client-side handle for the WipeDevice operation. Every entry point first runs the optional call
 * visitor on this call, then checks that a dispatcher is present, then hands its single input (a
 * typed request or a raw Envelope) to the dispatcher as a one-element argument array. Synchronous
 * variants block for the result and cast it to a response or an Envelope. Asynchronous variants
 * return the dispatcher's Future, and one of them forwards completion to a Continuation. On the
 * synchronous paths the operation's declared exceptions and runtime exceptions pass through
 * unchanged, while any other throwable becomes InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.WipeDeviceRequest;
import com.amazon.aws.gorillaboy.WipeDeviceResponse;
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
 * Only instances built with a dispatcher can complete a call; attachments added through the base
 * Call travel with the call object passed to the dispatcher.
 */
@Service("AWSGorillaBoyService")
public class WipeDeviceCall extends Call {
    /**
     * Set only by the constructors; it stays null only when the no-argument constructor is used,
     * and then every call method fails at the dispatcher check.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook applied to this call at the start of every call method, before the dispatcher
     * check, so it runs even when dispatch then fails.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * An instance built this way has neither a visitor nor a dispatcher, so any call method fails
     * with IllegalStateException, wrapped in InternalFailure on the async paths.
     */
    public WipeDeviceCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor, so call methods skip the visitor step.
     */
    public WipeDeviceCall(Dispatcher d) {
        this(d, null);
    }

    public WipeDeviceCall(Dispatcher d, CallVisitor cv) {
        // A null dispatcher is rejected here at construction time, unlike the no-argument
        // constructor, which defers the failure until a call is made.
        if (d == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = cv;
        this.dispatcher = d;
    }

    /**
     * Blocks on dispatcher.dispatch and casts the returned object to the response type.
     */
    @Operation("WipeDevice")
    public WipeDeviceResponse call(WipeDeviceRequest input) throws EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object output = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The input is wrapped in a one-element array, which serves as the argument list for
            // this operation.
            output = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets callers further up the stack still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
        return (WipeDeviceResponse) output;
    }

    /**
     * Same flow as the request overload, except that an already built Envelope is passed straight
     * to dispatch.
     */
    public WipeDeviceResponse call(Envelope input) throws EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object output = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            output = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
        return (WipeDeviceResponse) output;
    }

    /**
     * Uses dispatchEnvelope, so the raw Envelope is returned instead of a decoded response; error
     * handling is the same as in call.
     */
    public Envelope callEnvelope(WipeDeviceRequest input) throws EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object output = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            output = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
        return (Envelope) output;
    }

    /**
     * Envelope in, Envelope out through dispatchEnvelope, with the same error handling as the
     * other synchronous methods.
     */
    public Envelope callEnvelope(Envelope input) throws EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object output = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            output = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
        return (Envelope) output;
    }

    /**
     * Returns the dispatcher's Future without waiting for it. Only errors raised while starting
     * dispatch are handled here; failures of the operation itself arrive through the Future.
     */
    public Future<WipeDeviceResponse> callAsync(WipeDeviceRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return (Future<WipeDeviceResponse>) dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
    }
    
    /**
     * Turns the Future into Continuation callbacks, calling fail or complete once it finishes.
     * Errors raised while starting the call are thrown from this method directly and never reach
     * the continuation.
     */
    public void callAsync(WipeDeviceRequest input, final Continuation<WipeDeviceResponse> continuation) {
        final Future<WipeDeviceResponse> future = this.callAsync(input);
        ListenableFuture<WipeDeviceResponse> listenable = null;
        // A future that is already listenable is used directly; any other future is adapted by
        // listenInPoolThread, which blocks a pool thread on get until the future completes.
        if (future instanceof ListenableFuture) {
            listenable = (ListenableFuture<WipeDeviceResponse>)future;
        } else {
            listenable = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenable, new FutureCallback() {
            public void onFailure(Throwable t) {
                continuation.fail(t);
            }
            public void onSuccess(Object result) {
                // The raw FutureCallback receives an Object, so the result is cast back to the
                // response type before being handed to the continuation.
                continuation.complete((WipeDeviceResponse)result);
            }
        });
    }

    /**
     * Takes an Envelope input but returns a typed Future, with the same start-up error handling as
     * the request overload.
     */
    public Future<WipeDeviceResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return (Future<WipeDeviceResponse>) dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
    }

    /**
     * Asynchronous counterpart of callEnvelope: dispatchEnvelopeAsync yields a Future of the raw
     * Envelope.
     */
    public Future<Envelope> callAsyncEnvelope(WipeDeviceRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
    }

    /**
     * Envelope in, Future of Envelope out; starting errors are wrapped exactly as in the other
     * async methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable cause) {
            throw new InternalFailure(cause);
        }
    }

    /**
     * Returns this narrowed to WipeDeviceCall so attachments can be chained before a call method,
     * as in call.addAttachment(a).call(request).
     */
    @Override
    public WipeDeviceCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }
    

    /**
     * @deprecated Passing objects using this method is deprecated. 
     * To pass a object as an attachment use the <code>addAttachment(CallAttachment<T>)</code> instead.
     */
    @Override
    @Deprecated
    public WipeDeviceCall addAttachment(Object attachment) {
        // Delegates to the base Call's overload for plain objects and likewise returns this so
        // calls can be chained.
        super.addAttachment(attachment);
        return this;
    }
}
