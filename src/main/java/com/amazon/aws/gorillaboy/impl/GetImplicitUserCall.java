/*
 * Client-side call object for one remote operation. Each call variant first applies the optional
 * visitor to this instance. It then passes the single input, as a one-element argument array, to
 * the injected Dispatcher and casts or returns what it produces. Blocking variants return either
 * the typed response or a raw Envelope; asynchronous variants return a Future, and one form
 * forwards the outcome to a Continuation. The dispatcher and visitor are fixed at construction,
 * and an instance made with the no-arg constructor has no dispatcher, so every call variant on it
 * throws.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetImplicitUserRequest;
import com.amazon.aws.gorillaboy.GetUserResponse;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.coral.annotation.Operation;
import com.amazon.coral.annotation.Service;
import com.amazon.coral.client.CallVisitor;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.CallAttachment;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Delegate for operation GetImplicitUser in service AWSGorillaBoyService
 */
@Service("AWSGorillaBoyService")
public class GetImplicitUserCall extends Call {
    /**
     * Target every variant hands the call to; null only for instances made with the no-arg
     * constructor, which is why each variant checks it again before dispatching.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook applied to this call at the start of every variant, before the dispatcher
     * check, so it also runs on instances that then fail for lack of a dispatcher.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null: the object can still collect attachments, but any call or callAsync
     * variant then throws because no dispatcher is set.
     */
    public GetImplicitUserCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Same as the two-argument form with no visitor.
     */
    public GetImplicitUserCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejects a null dispatcher at once, so instances built this way never reach the
     * IllegalStateException in the call methods; the visitor may be null.
     */
    public GetImplicitUserCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking call with the typed request, which becomes the only element of the argument array.
     * The dispatcher's result is cast to GetUserResponse after the try block, so a reply of
     * another type fails with ClassCastException outside the exception mapping.
     */
    @Operation("GetImplicitUser")
    public GetUserResponse call(GetImplicitUserRequest input)
            throws 
                UnauthorizedResourceAccessException, 
                EntityNotExistsException,
                ServiceUnavailableException,
                UnauthorizedOperationException,
                FailedDependencyException,
                InvalidAuthenticationTokenException {
        // The visitor runs outside the try, so anything it throws reaches the caller unwrapped.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            // Only the cause is wrapped, so the ExecutionException layer is dropped; a declared
            // service exception arriving as that cause is still reported as InternalFailure, not
            // rethrown as itself.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code further up see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            // The declared service exceptions are caught ahead of the Throwable clause so they
            // propagate unchanged instead of being wrapped in InternalFailure.
            throw e;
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
            // Unchecked exceptions, including the IllegalStateException for a missing dispatcher,
            // pass through as they are; only the remaining checked exceptions and errors reach the
            // wrapping clause below.
            throw e;
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (GetUserResponse) reply;
    }

    /**
     * Same flow as the typed variant but takes a prebuilt Envelope as the single argument; the
     * reply is still cast to GetUserResponse.
     */
    public GetUserResponse call(Envelope input)
            throws 
                UnauthorizedResourceAccessException, 
                EntityNotExistsException,
                ServiceUnavailableException,
                UnauthorizedOperationException,
                FailedDependencyException,
                InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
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
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (GetUserResponse) reply;
    }

    /**
     * Sends the typed request through dispatchEnvelope and returns the reply as a raw Envelope,
     * with the same visitor step, dispatcher check and exception mapping as call.
     */
    public Envelope callEnvelope(GetImplicitUserRequest input)
            throws 
                UnauthorizedResourceAccessException, 
                EntityNotExistsException,
                ServiceUnavailableException,
                UnauthorizedOperationException,
                FailedDependencyException,
                InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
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
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (Envelope) reply;
    }

    /**
     * Envelope in, Envelope out through dispatchEnvelope; exception handling matches the other
     * blocking variants.
     */
    public Envelope callEnvelope(Envelope input)
            throws 
                UnauthorizedResourceAccessException, 
                EntityNotExistsException,
                ServiceUnavailableException,
                UnauthorizedOperationException,
                FailedDependencyException,
                InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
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
        } catch (Throwable e) {
            throw new com.amazon.coral.service.InternalFailure(e);
        }

        return (Envelope) reply;
    }

    /**
     * Returns the dispatcher's Future without waiting. Unlike the blocking variants, every
     * Throwable raised while dispatching, including the IllegalStateException for a missing
     * dispatcher and any declared service exception, is wrapped in InternalFailure and thrown here
     * rather than through the Future. Visitor failures still escape unwrapped.
     */
    public Future<GetUserResponse> callAsync(GetImplicitUserRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Starts the call through callAsync, so a failure while dispatching is thrown to the caller
     * and the continuation is never invoked. Once a Future exists, complete or fail is called when
     * it finishes.
     */
    public void callAsync(GetImplicitUserRequest input, final com.amazon.coral.service.Continuation<GetUserResponse> continuation) {
        Future<GetUserResponse> future = callAsync(input);
        com.amazon.coral.google.common.util.concurrent.ListenableFuture<GetUserResponse> listenableFuture = null;

        // A Future that already supports listeners is used directly. Otherwise listenInPoolThread
        // adapts it by waiting on it from a pool thread, so a callback can be attached whatever
        // Future type the dispatcher returns.
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<GetUserResponse>)future;
        } else {
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future);
        }

        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
                new com.amazon.coral.google.common.util.concurrent.FutureCallback<GetUserResponse>() {
                    // Receives the failure as the future delivers it, with none of the
                    // InternalFailure mapping the blocking variants apply.
                    public void onFailure(Throwable error) {
                        continuation.fail(error);
                    }

                    public void onSuccess(GetUserResponse result) {
                        continuation.complete(result);
                    }
                });
    }

    /**
     * Same as the typed callAsync but dispatches a prebuilt Envelope; the Future is still typed as
     * GetUserResponse.
     */
    public Future<GetUserResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Asynchronous form of callEnvelope: the typed request goes through dispatchEnvelopeAsync and
     * the Future yields a raw Envelope.
     */
    public Future<Envelope> callAsyncEnvelope(GetImplicitUserRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Envelope in, Future of Envelope out; dispatch-time failures are wrapped as in the other
     * asynchronous variants.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Delegates to the parent and returns this call typed as GetImplicitUserCall, so attachment
     * calls can be chained.
     */
    @Override
    public GetImplicitUserCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Deprecated untyped overload; it delegates to the parent the same way and returns this for
     * chaining.
     */
    @Override
    @Deprecated
    public GetImplicitUserCall addAttachment(Object o){
        super.addAttachment(o);
        return this;
    }
}
