package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetUserFeaturesRequest;
import com.amazon.aws.gorillaboy.GetUserFeaturesResponse;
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
 * Client-side call object for the GetUserFeatures operation, built like GetUserCall. Each overload
 * applies the global visitor, requires a dispatcher, dispatches and maps failures. Sync overloads
 * rethrow the six declared service exceptions and any RuntimeException unchanged and wrap all else
 * in InternalFailure. Async overloads wrap every failure raised while dispatching.
 */
@Service("AWSGorillaBoyService")
public class GetUserFeaturesCall extends Call {

    private final Dispatcher dispatcher;
    private final CallVisitor globalCallVisitor;

    /**
     * <p>
     * Creates a new instance of {@code GetUserFeaturesCall} without a dispatcher.
     * 
     */
    public GetUserFeaturesCall() {
        // An instance built this way has no dispatcher. Each invocation throws
        // IllegalStateException, which the async overloads wrap in InternalFailure.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    /**
     * <p>
     * Creates a new instance of {@code GetUserFeaturesCall}, used by the Coral
     * client runtime.
     * 
     * @param dispatcher the CoralClient dispatcher to use
     */
    public GetUserFeaturesCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * <p>
     * Creates a new instance of {@code GetUserFeaturesCall}, used by the Coral
     * client runtime.
     * 
     * @param dispatcher        the CoralClient dispatcher to use
     * @param globalCallVisitor a global CallVisitor applied to all calls made by the client
     */
    public GetUserFeaturesCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // A missing dispatcher is rejected here instead of on the first call. A null visitor is
        // allowed and means no visitor runs.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * <p>
     * Invokes the {@code GetUserFeatures} operation synchronously.
     * 
     * @param request the request object
     * @return GetUserFeaturesResponse the response object
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    @Operation("GetUserFeatures")
    public GetUserFeaturesResponse call(GetUserFeaturesRequest request)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // This runs ahead of the dispatcher check and outside the try, so an exception from the
        // visitor is not wrapped. Each invocation applies the visitor again.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        GetUserFeaturesResponse response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request goes in as the sole argument. A null result is returned unchanged, since
            // the cast lets null through. A result of another type raises ClassCastException,
            // which is rethrown unwrapped.
            response = (GetUserFeaturesResponse) dispatcher.dispatch(this, new Object[]{ request });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Re-set the interrupt flag so the interruption stays visible to callers after it is
            // turned into InternalFailure.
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
     * Invokes the {@code GetUserFeatures} operation synchronously, taking in an envelope,
     * and returning the response object. Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input in an envelope
     * @return GetUserFeaturesResponse the response object
     * @throws UnauthorizedResourceAccessException 
     * @throws EntityNotExistsException 
     * @throws ServiceUnavailableException 
     * @throws UnauthorizedOperationException 
     * @throws FailedDependencyException 
     * @throws InvalidAuthenticationTokenException 
     */
    public GetUserFeaturesResponse call(Envelope envelope)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Same steps and error mapping as call(GetUserFeaturesRequest), with the envelope as the
        // dispatcher argument.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        GetUserFeaturesResponse response = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            response = (GetUserFeaturesResponse) dispatcher.dispatch(this, new Object[]{ envelope });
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
     * Invokes the {@code GetUserFeatures} operation synchronously, returning the response in an envelope.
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
    public Envelope callEnvelope(GetUserFeaturesRequest request)
            throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                   UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // dispatchEnvelope returns the reply as an Envelope rather than a GetUserFeaturesResponse.
        // Failures are mapped as in call(GetUserFeaturesRequest).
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
     * Invokes the {@code GetUserFeatures} operation synchronously, taking in an envelope, and returning the response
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
     * Invokes the {@code GetUserFeatures} operation asynchronously.
     * 
     * @param request the request object
     * @return Future<GetUserFeaturesResponse> Future response to the request containing a
     *         {@link GetUserFeaturesResponse} object
     */
    public Future<GetUserFeaturesResponse> callAsync(GetUserFeaturesRequest request) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        // There is no pass-through clause here. The IllegalStateException, runtime exceptions and
        // checked exceptions from dispatching all become InternalFailure.
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The generic cast is unchecked. A wrong element type would only fail when the result
            // is read from the future.
            return (Future<GetUserFeaturesResponse>) dispatcher.dispatchAsync(this, new Object[]{ request });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * <p>
     * Invokes the {@code GetUserFeatures} operation asynchronously, and notifies
     * the provided callback of the Continuation when the Service has either completed or 
     * completed exceptionally.
     * 
     * @param request the request object
     * @param continuation the callback itself
     */
    public void callAsync(final GetUserFeaturesRequest request, final Continuation<GetUserFeaturesResponse> continuation) {
        // A dispatch failure is thrown to the caller from this line, and the continuation is then
        // never notified.
        Future<GetUserFeaturesResponse> callFuture = callAsync(request);
        ListenableFuture<GetUserFeaturesResponse> listeningFuture = null;
        // A future that is already listenable is used directly. A plain Future is adapted with
        // listenInPoolThread, which blocks a pool thread in get() until completion.
        if (callFuture instanceof ListenableFuture<?>) {
            listeningFuture = (ListenableFuture<GetUserFeaturesResponse>) callFuture;
        } else {
            listeningFuture = JdkFutureAdapters.listenInPoolThread(callFuture);
        }
        Futures.addCallback(
                (ListenableFuture<GetUserFeaturesResponse>) listeningFuture,
                new FutureCallback<GetUserFeaturesResponse>() {
                    // Receives the failure's cause, or a CancellationException when the future is
                    // cancelled.
                    public void onFailure(Throwable error) {
                        continuation.fail(error);
                    }
                    public void onSuccess(GetUserFeaturesResponse result) {
                        continuation.complete(result);
                    }
                }
        );
    }

    /**
     * <p>
     * Invokes the {@code GetUserFeatures} operation asynchronously, passing in an envelope,
     * and returning the response object asynchronously.
     * Data must conform to Coral envelope (e.g. JSON) to be accepted.
     * 
     * @param envelope the input
     * @return Future<GetUserFeaturesResponse> the response (if any)
     */
    public Future<GetUserFeaturesResponse> callAsync(Envelope envelope) {
        // Same as callAsync(GetUserFeaturesRequest), with the envelope as the only argument. There
        // is no continuation overload for envelopes.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<GetUserFeaturesResponse>) dispatcher.dispatchAsync(this, new Object[]{ envelope });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * <p>
     * Invokes the {@code GetUserFeatures} operation asynchronously, returning the response in an envelope.
     * 
     * @param request the request object
     * @return Future<Envelope> Future response to the request containing an {@link Envelope} object
     */
    public Future<Envelope> callAsyncEnvelope(GetUserFeaturesRequest request) {
        // dispatchEnvelopeAsync makes the future yield an Envelope. Dispatch failures are wrapped
        // as in the other async overloads.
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
     * Invokes the {@code GetUserFeatures} operation asynchronously, taking in an envelope,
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
     * The covariant return lets callers add attachments and keep calling GetUserFeaturesCall
     * methods in one chain.
     */
    @Override
    public GetUserFeaturesCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    
    /**
     * Provides the same chaining for the deprecated Object overload, which only delegates to Call.
     */
    @Deprecated
    @Override
    public GetUserFeaturesCall addAttachment(Object callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }    
    
}
