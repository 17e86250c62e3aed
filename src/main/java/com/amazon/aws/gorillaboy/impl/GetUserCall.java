package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetUserRequest;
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
 * Client-side call object for the GetUser operation. Every overload runs the same steps: apply the
 * global visitor, require a dispatcher, dispatch, then map failures. The sync overloads let the
 * six declared service exceptions and any RuntimeException through unchanged and wrap everything
 * else in InternalFailure. The async overloads wrap every failure raised while dispatching.
 */
@Service("AWSGorillaBoyService")
public class GetUserCall extends Call {

    private final Dispatcher dispatcher;
    private final CallVisitor globalCallVisitor;

    /**
     * <p>
     * Creates a new instance of {@code GetUserCall} without a dispatcher.
     * 
     */
    public GetUserCall() {
        // With no dispatcher, every invocation fails with IllegalStateException, which the async
        // overloads wrap in InternalFailure. Only attachment handling works on such an instance.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    /**
     * <p>
     * Creates a new instance of {@code GetUserCall}, used by the Coral
     * client runtime.
     * 
     * @param dispatcher the CoralClient dispatcher to use
     */
    public GetUserCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * <p>
     * Creates a new instance of {@code GetUserCall}, used by the Coral
     * client runtime.
     * 
     * @param dispatcher        the CoralClient dispatcher to use
     * @param globalCallVisitor a global CallVisitor applied to all calls made by the client
     */
    public GetUserCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Fail at construction rather than at the first call. The visitor may still be null, in
        // which case no visitor runs.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation synchronously.
     * 
     * @param request the request object
     * @return GetUserResponse the response object
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    @Operation("GetUser")
    public GetUserResponse call(GetUserRequest request)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // This runs before the dispatcher check and outside the try, so anything the visitor
        // throws reaches the caller unwrapped. It runs again on every invocation of the same
        // object.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        GetUserResponse response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request is the only element of the argument array. A null result is returned as
            // null, because the cast accepts null. A result of another type fails with
            // ClassCastException, which the RuntimeException clause rethrows as is.
            response = (GetUserResponse) dispatcher.dispatch(this, new Object[]{ request });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restore the interrupt flag before converting to InternalFailure; otherwise code
            // further up the stack could not tell the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return response;
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation synchronously, taking in an envelope,
     * and returning the response object. Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input in an envelope
     * @return GetUserResponse the response object
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    public GetUserResponse call(Envelope envelope)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Same steps and error mapping as call(GetUserRequest), with the envelope passed to the
        // dispatcher in place of the request object.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        GetUserResponse response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            response = (GetUserResponse) dispatcher.dispatch(this, new Object[]{ envelope });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return response;
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation synchronously, returning the response in an envelope.
     * 
     * @param request the request object
     * @return Envelope the response in an envelope
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    public Envelope callEnvelope(GetUserRequest request)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // dispatchEnvelope returns the reply as an Envelope instead of a GetUserResponse. Error
        // mapping matches call(GetUserRequest).
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Envelope response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            response = (Envelope) dispatcher.dispatchEnvelope(this, new Object[]{ request });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return response;
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation synchronously, taking in an envelope, and returning the response
     * in an envelope. Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input in an envelope
     * @return Envelope the response in an envelope
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    public Envelope callEnvelope(Envelope envelope)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Envelope response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            response = (Envelope) dispatcher.dispatchEnvelope(this, new Object[]{ envelope });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return response;
    }


    /**
     * <p>
     * Invokes the {@code GetUser} operation asynchronously.
     * 
     * @param request the request object
     * @return Future<GetUserResponse> Future response to the request containing a
     *         {@link GetUserResponse} object
     */
    public Future<GetUserResponse> callAsync(GetUserRequest request) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        // Unlike the sync overloads, nothing passes through here. The IllegalStateException, any
        // RuntimeException and any checked exception from dispatching all leave as
        // InternalFailure.
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // This cast is unchecked. Only the Future type is checked at runtime, so a wrong
            // element type would surface only when the value is read from the future.
            return (Future<GetUserResponse>) dispatcher.dispatchAsync(this, new Object[]{ request });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation asynchronously, and notifies
     * the provided callback of the Continuation when the Service has either completed or 
     * completed exceptionally.
     * 
     * @param request the request object
     * @param continuation the callback itself
     */
    public void callAsync(final GetUserRequest request, final Continuation<GetUserResponse> continuation) {
        // If dispatching fails, this line throws InternalFailure to the caller and the
        // continuation is never called.
        Future<GetUserResponse> callFuture = callAsync(request);
        ListenableFuture<GetUserResponse> listeningFuture = null;
        // A future that is already listenable is used as is. Any other Future is adapted with
        // listenInPoolThread, which keeps a pool thread blocked in get() until the future
        // finishes.
        if (callFuture instanceof ListenableFuture<?>) {
            listeningFuture = (ListenableFuture<GetUserResponse>) callFuture;
        } else {
            listeningFuture = JdkFutureAdapters.listenInPoolThread(callFuture);
        }
        Futures.addCallback(
                (ListenableFuture<GetUserResponse>) listeningFuture,
                new FutureCallback<GetUserResponse>() {
                    // Receives the underlying failure cause, or a CancellationException if the
                    // future was cancelled.
                    public void onFailure(Throwable error) {
                        continuation.fail(error);
                    }
                    public void onSuccess(GetUserResponse result) {
                        continuation.complete(result);
                    }
                }
        );
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation asynchronously, passing in an envelope,
     * and returning the response object asynchronously.
     * Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input
     * @return Future<GetUserResponse> the response (if any)
     */
    public Future<GetUserResponse> callAsync(Envelope envelope) {
        // Same as callAsync(GetUserRequest), with the envelope as the sole argument. No
        // continuation overload takes an envelope.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<GetUserResponse>) dispatcher.dispatchAsync(this, new Object[]{ envelope });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation asynchronously, returning the response in an envelope.
     * 
     * @param request the request object
     * @return Future<Envelope> Future response to the request containing an {@link Envelope} object
     */
    public Future<Envelope> callAsyncEnvelope(GetUserRequest request) {
        // dispatchEnvelopeAsync makes the future yield the reply as an Envelope. Failures are
        // wrapped as in callAsync(GetUserRequest).
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[]{ request });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * <p>
     * Invokes the {@code GetUser} operation asynchronously, taking in an envelope,
     * and returning an envelope asynchronously.
     * Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input in an envelope
     * @return Future<Envelope> Future response to the request containing an {@link Envelope} object
     */
    public Future<Envelope> callAsyncEnvelope(Envelope envelope) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[]{ envelope });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }



    /**
     * The covariant return keeps the concrete type, so adding attachments can be chained straight
     * into call(...) or callAsync(...).
     */
    @Override
    public GetUserCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    
    /**
     * Gives the same chaining for the deprecated Object overload, which only delegates to Call.
     */
    @Deprecated
    @Override
    public GetUserCall addAttachment(Object callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }    
    
}
