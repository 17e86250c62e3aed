/*
 * Sends one user-creation request through a Dispatcher and returns either a CreateUserResponse, a
 * raw Envelope, a Future of either, or a Continuation notification. Each public call method shares
 * one sequence: give this call to the optional global CallVisitor, check that a dispatcher exists,
 * dispatch the input as a one-element Object array, then cast the reply or map the failure.
 * Blocking methods rethrow the declared service exceptions and unchecked exceptions as they are
 * and turn the rest into InternalFailure. Future-returning methods turn any failure raised while
 * starting the dispatch into InternalFailure. The dispatcher and visitor are set once by a
 * constructor and shared by all call methods.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateUserRequest;
import com.amazon.aws.gorillaboy.CreateUserResponse;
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
public class CreateUserCall extends Call {


    
    /**
     * Sends every request. It stays null only after the no-argument constructor, and in that case
     * every call method stops with IllegalStateException.
     */
    private final Dispatcher dispatcher;
    /**
     * Hook run against this call before each dispatch; when null, that step is skipped.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Builds an unusable instance: with no dispatcher, each call method throws
     * IllegalStateException instead of sending anything.
     */
    public CreateUserCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor, so the null-dispatcher check in the two-argument constructor
     * still applies.
     */
    public CreateUserCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejects a null dispatcher immediately with IllegalArgumentException; a null visitor is
     * accepted and simply disables the hook.
     */
    public CreateUserCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    /**
     * Blocking call whose result is the dispatcher's reply cast to CreateUserResponse; a null
     * reply yields null.
     */
    @Operation("CreateUser")
    public CreateUserResponse call(CreateUserRequest input) throws UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.EntityAlreadyExistsException {

        CreateUserResponse result = null;

        // Runs again on every invocation, so calling the same object twice applies the visitor
        // twice.
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            // Only an object from the no-argument constructor reaches this throw. Because it is
            // inside the try, it goes through the catches below.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Wraps the single request in an argument array for the dispatcher, which may block
            // until the reply is ready.
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException and wraps its cause instead. Even a declared service
            // exception delivered this way ends up as InternalFailure.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Sets the interrupt flag again after catching the interruption, so callers can still
            // observe it.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // A reply of the wrong type throws ClassCastException here. It is not wrapped, because
        // this cast sits after the try.
        result = (CreateUserResponse)reply;
        return result;
    }


    
    
    /**
     * Accepts a request already in Envelope form but still returns a typed CreateUserResponse,
     * using the same dispatch call and error mapping.
     */
    public CreateUserResponse call(Envelope input) throws UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.EntityAlreadyExistsException {

        CreateUserResponse result = null;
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
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        result = (CreateUserResponse)reply;

        return result;
    }

    

    

    
    
    /**
     * Sends a typed request through dispatchEnvelope and returns the raw reply Envelope,
     * translating errors as the typed call does.
     */
    public Envelope callEnvelope(CreateUserRequest input) throws UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.EntityAlreadyExistsException {

        Envelope result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Uses the envelope dispatch path, which is why the reply is cast to Envelope
            // afterwards.
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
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
     * Envelope request and Envelope reply through dispatchEnvelope, with the same exception
     * handling as the other blocking forms.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.EntityAlreadyExistsException {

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
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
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
     * Starts the dispatch and returns its Future at once. Later failures are delivered through the
     * Future instead of being thrown here.
     */
    public Future<CreateUserResponse> callAsync(CreateUserRequest input) {

        Future<CreateUserResponse> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Failures thrown while starting, including the missing-dispatcher case, are all
            // wrapped in InternalFailure by the catches below. Runtime exceptions are not passed
            // through separately here.
            result = dispatcher.<CreateUserResponse>dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    /**
     * Connects the Future to a Continuation, so exactly one of complete or fail is called when the
     * future settles. If callAsync throws while starting, the exception goes to this method's
     * caller and the continuation is never called.
     */
    public void callAsync(CreateUserRequest input, final Continuation<CreateUserResponse> continuation) {
        Future<CreateUserResponse> future = callAsync(input);
        ListenableFuture<CreateUserResponse> listenableFuture = null;
        // Uses a ListenableFuture directly when the dispatcher provides one, so no thread has to
        // wait on it.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<CreateUserResponse>)future;
        } else {
            // For a plain Future, the adapter dedicates a pool thread to wait on get and then run
            // the listeners.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<CreateUserResponse>() {
            @Override
            public void onFailure(Throwable error) {
                // Passes the future's failure to the continuation without converting it to
                // InternalFailure.
                continuation.fail(error);
            }

            @Override
            public void onSuccess(CreateUserResponse result) {
                // Delivers the reply as the future produced it, which may be null.
                continuation.complete(result);
            }
        });
    }

    
    
    
    /**
     * Typed Future for an Envelope request. There is no Continuation variant for Envelope input.
     */
    public Future<CreateUserResponse> callAsync(Envelope input) {

        Future<CreateUserResponse> result = null;
        if (this.globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.<CreateUserResponse>dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return result;
    }

    

    

    
    
    /**
     * Future of the raw reply Envelope via dispatchEnvelopeAsync; failures while starting the
     * dispatch are wrapped as in callAsync.
     */
    public Future<Envelope> callAsyncEnvelope(CreateUserRequest input) {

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
     * Envelope-in, Future-of-Envelope-out form, sharing the visitor step, dispatcher check and
     * wrapping with the other asynchronous methods.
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
    public CreateUserCall addAttachment(CallAttachment attachment) {
        // Returns this class so that attaching and calling can be chained, such as
        // call.addAttachment(a).call(request).
        super.addAttachment(attachment);
        return this;
    }

    
    /**
     * Deprecated untyped overload that also delegates to Call and returns this for chaining.
     */
    @Override
    @Deprecated
    public CreateUserCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }

}
