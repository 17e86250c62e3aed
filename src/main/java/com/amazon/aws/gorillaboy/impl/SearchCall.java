/*
 * Wraps one remote operation as a call object that passes its request to a Dispatcher and returns
 * the reply as a SearchResponse, an Envelope, or a Future of either. Every invoking method first
 * applies the optional global CallVisitor to this call. It then throws IllegalStateException if
 * there is no dispatcher, and otherwise hands the dispatcher this call plus a one-element argument
 * array. The blocking methods rethrow the declared service exceptions and runtime exceptions
 * unchanged and wrap everything else in InternalFailure. The asynchronous methods return the
 * dispatcher's Future, and any exception raised while starting the dispatch is wrapped in
 * InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.SearchRequest;
import com.amazon.aws.gorillaboy.SearchResponse;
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
public class SearchCall extends Call {
    /**
     * Null only after the no-argument constructor, in which case every invoking method throws
     * IllegalStateException before dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional; it is applied to this call at the start of every invoking method, before each
     * dispatch attempt, including attempts that then fail.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates a call without a dispatcher; invoking it fails with an IllegalStateException.
     */
    public SearchCall() {
        // With both fields null the visitor is never applied and every invoking method fails at
        // the dispatcher check.
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Builds a call with no global visitor; a null dispatcher is still rejected by the
     * two-argument constructor.
     */
    public SearchCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public SearchCall(final Dispatcher dispatcher,
                           final CallVisitor globalCallVisitor) {
        // Rejecting null here means a non-null visitor always comes with a non-null dispatcher;
        // only the no-argument constructor yields a call without one.
        if (dispatcher == null) throw new IllegalArgumentException();
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking call that waits for the reply, casts it to SearchResponse and maps failures to the
     * declared exceptions or InternalFailure.
     */
    @Operation("Search")
    public SearchResponse call(final SearchRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // This sits outside the try, so an exception from the visitor reaches the caller unwrapped
        // and no dispatch happens.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try {
            // Thrown inside the try, so the RuntimeException clause below rethrows it unchanged.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The InterruptedException clause below shows this can wait on the calling thread
            // until the reply is available.
            reply = dispatcher.dispatch(this, new Object[] { input });
        } catch (final ExecutionException e) {
            // Only the cause is wrapped, so a declared service exception delivered this way
            // reaches the caller as InternalFailure rather than as its own type.
            throw new InternalFailure(e.getCause()); // unwrap the ExecutionException
        } catch (final InterruptedException e) {
            // Restores the interrupt flag, which is cleared when InterruptedException is thrown,
            // so callers further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            // The declared exceptions are caught ahead of the RuntimeException and Throwable
            // clauses so they keep their own type instead of being wrapped.
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable e) {
            // Any remaining checked exception or Error becomes InternalFailure.
            throw new InternalFailure(e);
        }

        // The cast relies on the dispatcher returning a SearchResponse; a reply of another type
        // throws ClassCastException here.
        return (SearchResponse) reply;
    }

    /**
     * Takes a prebuilt Envelope as the argument but still uses dispatch and casts the reply to
     * SearchResponse.
     */
    public SearchResponse call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] { input });
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause()); // unwrap the ExecutionException
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable e) {
            throw new InternalFailure(e);
        }
     
        return (SearchResponse) reply;
    }

    /**
     * Sends a typed request through dispatchEnvelope and returns the reply as an Envelope;
     * failures are mapped as in call.
     */
    public Envelope callEnvelope(SearchRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause()); // unwrap the ExecutionException
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable e) {
            throw new InternalFailure(e);
        }

        return (Envelope) reply;
    }

    /**
     * Envelope in and Envelope out through dispatchEnvelope, with the same exception mapping as
     * the other blocking methods.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] { input });
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause()); // unwrap the ExecutionException
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable e) {
            throw new InternalFailure(e);
        }
        
        return (Envelope) reply;
    }

    /**
     * Returns the dispatcher's Future without waiting for the reply.
     */
    public Future<SearchResponse> callAsync(final SearchRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable e) {
            // Unlike the blocking methods, runtime exceptions here, including the
            // missing-dispatcher IllegalStateException, are also wrapped in InternalFailure.
            throw new InternalFailure(e);
        }
    }

    /**
     * Routes the future's outcome to the continuation. An exception thrown while starting the
     * dispatch propagates from this method and does not reach the continuation.
     */
    public void callAsync(final SearchRequest input, final Continuation<SearchResponse> continuation) {
        final Future<SearchResponse> future = callAsync(input);
        ListenableFuture<SearchResponse> listenableFuture;
        // A ListenableFuture can take the callback directly; a plain Future is adapted by
        // JdkFutureAdapters.listenInPoolThread, which has a pool thread wait on it.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<SearchResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);   
        }
        
        Futures.addCallback(listenableFuture, new FutureCallback<SearchResponse>() {
            @Override
            public void onFailure(Throwable error) {
                // Receives the failure the future completed with; no InternalFailure mapping is
                // applied on this path.
                continuation.fail(error);
            }
    
            @Override
            public void onSuccess(SearchResponse result) {
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope input, but the reply is still typed as SearchResponse because this uses
     * dispatchAsync.
     */
    public Future<SearchResponse> callAsync(Envelope input) {
         if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * A typed request goes through dispatchEnvelopeAsync, so the future yields the raw Envelope
     * reply.
     */
    public Future<Envelope> callAsyncEnvelope(SearchRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope in and a future Envelope out, with failures at start-up wrapped in InternalFailure.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
       try {
           if (dispatcher == null) {
               throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
           }
           return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
       } catch (final InterruptedException e) {
           Thread.currentThread().interrupt();
           throw new InternalFailure(e);
       } catch (final Throwable t) {
           throw new InternalFailure(t);
       }
   }

    /**
     * Add the specified CallAttachment to this Call.
     *
     * @param attachment the attachment to add
     */
    @Override
    public SearchCall addAttachment(CallAttachment attachment) {
        // Returns this call with its own type, so attachments can be chained onto it before one of
        // the call methods is invoked.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Add an attachment of the underlying protocol's type to this Call.
     *
     * @param attachment the attachment to add
     */
    @Deprecated
    @Override
    public SearchCall addAttachment(Object attachment) {
        // Same chaining for a protocol-typed attachment, which is stored through the deprecated
        // base overload.
        super.addAttachment(attachment);
        return this;
    }

}
