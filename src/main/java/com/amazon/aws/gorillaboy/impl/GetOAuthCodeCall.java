/*
 * Wraps the GetOAuthCode operation in a call object that passes either a typed request or a
 * prebuilt Envelope to an injected Dispatcher, and turns the outcome into a typed result or an
 * exception. Every entry point runs the same steps: apply the optional global visitor to this
 * call, refuse to go on when no dispatcher is set, dispatch, then sort failures. The five declared
 * service exceptions and unchecked exceptions pass through unchanged, and anything else is wrapped
 * in InternalFailure. The blocking variants return a response or Envelope, the async variants
 * return a Future, and one async variant forwards that Future's outcome to a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AuthenticationFailedException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetOAuthCodeRequest;
import com.amazon.aws.gorillaboy.GetOAuthCodeResponse;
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

@Service("AWSGorillaBoyService")
public class GetOAuthCodeCall extends Call {

    /**
     * Set only by the two-argument constructor, which rejects null, so it is null only on an
     * instance built with the no-argument constructor; such an instance fails at the dispatcher
     * check in every call variant.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook. When non-null it is applied to this call at the start of every invocation, so
     * calling one object three times applies it three times.
     */
    private final CallVisitor globalCallVisitor;
        
    /**
     * Leaves both fields null: the object can be built but not invoked, since each call method
     * then throws IllegalStateException before anything is dispatched.
     */
    public GetOAuthCodeCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
        
    /**
     * Passes a null visitor, so invocations through this instance run no hook.
     */
    public GetOAuthCodeCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }
        
    /**
     * A null dispatcher is rejected here, at construction, with IllegalArgumentException; the
     * visitor may be null.
     */
    public GetOAuthCodeCall(final Dispatcher dispatcher,
        final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
            
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    
    /**
     * Blocking path from typed request to typed response. Declared service exceptions keep their
     * identity, and an ExecutionException from dispatch is replaced by an InternalFailure built
     * from its cause, so callers see one wrapping layer instead of two.
     */
    @Operation("GetOAuthCode")
    public GetOAuthCodeResponse call(
        final GetOAuthCodeRequest in)
        throws UnauthorizedResourceAccessException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        AuthenticationFailedException,
        FailedDependencyException {
            
        // This runs outside the try block, so anything the visitor throws reaches the caller as
        // is, without the InternalFailure wrapping below.
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            // Because the check sits inside the try, its IllegalStateException is caught by the
            // RuntimeException clause and rethrown unwrapped.
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatch(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code further up the stack still see the interrupt after the InternalFailure
            // propagates.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final AuthenticationFailedException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        // Unchecked cast: a result of any other type throws ClassCastException here, and a null
        // result is returned as null.
        return (GetOAuthCodeResponse) out;
    }
        
    /**
     * Same steps and exception sorting as call(GetOAuthCodeRequest), but the input is an already
     * built Envelope and the result is still the decoded response.
     */
    public GetOAuthCodeResponse call(final Envelope in)
        throws UnauthorizedResourceAccessException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            AuthenticationFailedException,
            FailedDependencyException {
        
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatch(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final AuthenticationFailedException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final RuntimeException e) { 
            throw e;       
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
        
        return (GetOAuthCodeResponse) out;

    }
        
    /**
     * Takes a typed request but returns the reply as a raw Envelope through dispatchEnvelope
     * instead of a decoded response.
     */
    public Envelope callEnvelope(
        final GetOAuthCodeRequest in)
        throws UnauthorizedResourceAccessException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        AuthenticationFailedException,
        FailedDependencyException {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelope(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final AuthenticationFailedException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return (Envelope) out;
    }
        
    /**
     * Envelope in and Envelope out through dispatchEnvelope, with the same pass-through and
     * wrapping rules as the other blocking variants.
     */
    public Envelope callEnvelope(final Envelope in)
        throws UnauthorizedResourceAccessException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        AuthenticationFailedException,
        FailedDependencyException {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelope(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final AuthenticationFailedException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return (Envelope) out;
    }
        
    /**
     * Returns the dispatcher's Future without waiting for it. Only failures raised while starting
     * the dispatch are handled here, and all of them, even the IllegalStateException for a missing
     * dispatcher, become InternalFailure, because this method has no RuntimeException pass-through
     * clause; failures of the operation itself are left to the returned Future.
     */
    public Future<GetOAuthCodeResponse> callAsync(
        final GetOAuthCodeRequest in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<GetOAuthCodeResponse> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * The inner callAsync(in) runs on the caller's thread, so visitor application and any start-up
     * InternalFailure happen there and are thrown to the caller; they do not reach
     * continuation.fail.
     */
    public void callAsync(
        final GetOAuthCodeRequest in,
        final Continuation<GetOAuthCodeResponse> continuation) {
            
        final Future<GetOAuthCodeResponse> future = callAsync(in);
        final ListenableFuture<GetOAuthCodeResponse> listenableFuture;
        // A ListenableFuture accepts callbacks directly; a plain Future is adapted with
        // listenInPoolThread, which holds a pool thread blocked in get until the result arrives.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetOAuthCodeResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
            
        // Once the future completes, the continuation receives exactly one outcome: a result goes
        // to complete, and a failure, including cancellation, goes to fail.
        Futures.addCallback(listenableFuture,
            new FutureCallback<GetOAuthCodeResponse>() {
                @Override
                public void onFailure(final Throwable t){
                    continuation.fail(t);
                }
                    
                @Override
                public void onSuccess(final GetOAuthCodeResponse out) {
                    continuation.complete(out);
                }
            });
    }
        
    /**
     * Envelope-input form of the asynchronous call; the Future still yields the decoded response
     * type.
     */
    public Future<GetOAuthCodeResponse> callAsync(final Envelope in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<GetOAuthCodeResponse> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Asynchronous form of callEnvelope: dispatchEnvelopeAsync supplies a Future that yields the
     * raw reply Envelope.
     */
    public Future<Envelope> callAsyncEnvelope(
        final GetOAuthCodeRequest in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<Envelope> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelopeAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    public Future<Envelope> callAsyncEnvelope(final Envelope in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<Envelope> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelopeAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Covariant override returning this object, so attachments can be chained and followed
     * directly by one of the call methods.
     */
    @Override
    public GetOAuthCodeCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }
        
    /**
     * Untyped overload, chainable the same way as the CallAttachment form.
     */
    @Override
    @Deprecated
    public GetOAuthCodeCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }    
}
