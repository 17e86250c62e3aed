/*
 * Sends one share-creation request through a Dispatcher and returns the reply in one of four
 * shapes: a typed response, a raw Envelope, a Future, or a Continuation callback. Every entry
 * point follows the same order. It applies the optional global CallVisitor to this call, requires
 * that a dispatcher was supplied, passes the input as a one-element argument array, then either
 * casts the reply or translates the failure. The blocking methods let the declared service
 * exceptions and runtime exceptions through unchanged and wrap everything else in InternalFailure,
 * while the Future-returning methods wrap any failure raised while starting the dispatch. Both
 * fields are fixed at construction and read by every call method.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateShareRequest;
import com.amazon.aws.gorillaboy.CreateShareResponse;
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
public class CreateShareCall extends Call {


    
    /**
     * Performs every request. It is null only when the no-argument constructor was used, and then
     * each call method throws IllegalStateException before anything is sent.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook that receives this call object before each dispatch from any call method; null
     * skips it.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so the object can be built, but every attempt to call through it
     * fails with the "Calls must be instantiated via client.newXXXCall()" message.
     */
    public CreateShareCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Same as the two-argument form with no visitor, so a null dispatcher is still rejected here.
     */
    public CreateShareCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is refused at once with IllegalArgumentException instead of failing later
     * at call time; the visitor may be null.
     */
    public CreateShareCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    /**
     * Blocking call that returns the dispatcher's reply cast to CreateShareResponse, or null when
     * the reply is null.
     */
    @Operation("CreateShare")
    public CreateShareResponse call(CreateShareRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        CreateShareResponse result = null;

        // Applied on every invocation rather than once per object, so reusing this call object
        // runs the visitor again each time.
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            // Reachable only through the no-argument constructor. It is thrown inside the try, so
            // it passes through the catch chain below like any other failure.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request travels as a single-element argument array, and the dispatcher may block
            // until the reply arrives.
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            // The ExecutionException wrapper is dropped and its cause is wrapped instead. A
            // declared service exception that arrives this way is therefore reported as
            // InternalFailure, not rethrown as itself.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching the interruption clears the thread's flag, so it is set again here to let
            // code further up the stack see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // A reply of any other type fails here with ClassCastException. This line is outside the
        // try, so that exception is not wrapped.
        result = (CreateShareResponse)reply;
        return result;
    }


    
    
    /**
     * Same flow as the typed call, but the request is already an Envelope. The dispatcher still
     * receives it as a one-element array, and the reply is cast to CreateShareResponse.
     */
    public CreateShareResponse call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        CreateShareResponse result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        result = (CreateShareResponse)reply;

        return result;
    }

    

    

    
    
    /**
     * Takes a typed request but goes through dispatchEnvelope and returns the reply as an
     * Envelope, with the same error translation as the typed call.
     */
    public Envelope callEnvelope(CreateShareRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        Envelope result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The envelope path of the dispatcher is used here, so the reply is cast to Envelope
            // below rather than to the response type.
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        result = (Envelope)reply;

        return result;
    }

    
    /**
     * Envelope in and Envelope out through dispatchEnvelope; error handling matches the other
     * blocking methods.
     */
    public Envelope callEnvelope(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        Envelope result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        result = (Envelope)reply;

        return result;
    }

    
    
    /**
     * Returns the dispatcher's Future without waiting for it. Failures that happen after dispatch
     * starts surface through that Future, not from this method.
     */
    public Future<CreateShareResponse> callAsync(CreateShareRequest input) {

        Future<CreateShareResponse> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Any Throwable thrown while starting the dispatch, including the missing-dispatcher
            // IllegalStateException, is wrapped in InternalFailure below. Unlike the blocking
            // methods, there is no pass-through for runtime exceptions.
            result = dispatcher.<CreateShareResponse>dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    /**
     * Bridges the Future to a Continuation, so exactly one of fail or complete runs when the
     * future finishes. An exception thrown by callAsync itself propagates to this method's caller,
     * and the continuation is not invoked for it.
     */
    public void callAsync(CreateShareRequest input, final Continuation<CreateShareResponse> continuation) {
        Future<CreateShareResponse> future = callAsync(input);
        ListenableFuture<CreateShareResponse> listenableFuture = null;
        // A ListenableFuture returned by the dispatcher is used directly, which avoids the extra
        // waiting thread in the else branch.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<CreateShareResponse>)future;
        } else {
            // A plain Future cannot notify listeners, so the adapter has a pool thread wait on it
            // and fire the callbacks once it finishes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<CreateShareResponse>() {
            @Override
            public void onFailure(Throwable error) {
                // The failure from the future is forwarded as is, without the InternalFailure
                // wrapping that the blocking methods apply.
                continuation.fail(error);
            }

            @Override
            public void onSuccess(CreateShareResponse result) {
                continuation.complete(result);
            }
        });
    }

    
    
    
    /**
     * Typed Future for a request already wrapped in an Envelope. The Continuation overload accepts
     * only a CreateShareRequest.
     */
    public Future<CreateShareResponse> callAsync(Envelope input) {

        Future<CreateShareResponse> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.<CreateShareResponse>dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    

    

    
    
    /**
     * Returns a Future of the raw reply Envelope through dispatchEnvelopeAsync; failures while
     * starting the dispatch are wrapped as in callAsync.
     */
    public Future<Envelope> callAsyncEnvelope(CreateShareRequest input) {

        Future<Envelope> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.<Envelope>dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    
    /**
     * Envelope-to-Envelope asynchronous form, with the same visitor step, dispatcher check and
     * wrapping as the other Future-returning methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {

        Future<Envelope> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.<Envelope>dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    

    /**
     * {@inheritDoc} 
     */

    @Override
    public CreateShareCall addAttachment(CallAttachment attachment) {
        // Returning this class instead of Call lets attachment and dispatch be chained, for
        // example call.addAttachment(a).call(request).
        super.addAttachment(attachment);
        return this;
    }

    
    /**
     * Deprecated untyped overload. Like the typed one, it delegates to Call and returns this for
     * chaining.
     */
    @Override
    @Deprecated
    public CreateShareCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }

}
