/*
 * Wraps the SearchGroups operation as a call object that hands its request to a Dispatcher and
 * returns the reply as a SearchGroupsResponse, an Envelope, or a Future of either. Each invoking
 * method applies the optional global CallVisitor to this call, checks that a dispatcher exists,
 * and then passes the dispatcher this call and a one-element argument array. The blocking methods
 * rethrow the six declared service exceptions and any RuntimeException unchanged, and wrap
 * ExecutionException causes, interruptions and other throwables in InternalFailure. The
 * asynchronous methods hand back the dispatcher's Future, or, with a Continuation, deliver its
 * outcome through callbacks. Attachments added through the fluent overrides stay on this call,
 * which the dispatcher receives as its first argument.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.RequestedEntityTooLargeException;
import com.amazon.aws.gorillaboy.SearchGroupsRequest;
import com.amazon.aws.gorillaboy.SearchGroupsResponse;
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
public class SearchGroupsCall extends Call {
    /**
     * Null only when the no-argument constructor was used; every invoking method then throws
     * IllegalStateException instead of dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call before every dispatch attempt. It can be non-null only
     * when the dispatcher is non-null, because the two-argument constructor rejects a null
     * dispatcher.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates a call without a dispatcher; invoking it fails with an IllegalStateException.
     */
    public SearchGroupsCall() {
        // Leaves both fields null, so the visitor is skipped and every invoking method fails at
        // the dispatcher check.
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Delegates with no global visitor; a null dispatcher is rejected by the delegate.
     */
    public SearchGroupsCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public SearchGroupsCall(final Dispatcher dispatcher,
                           final CallVisitor globalCallVisitor) {
        // Fails fast, so a dispatcher-less call can come only from the no-argument constructor.
        if (dispatcher == null) throw new IllegalArgumentException();
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking invocation: waits for the reply, casts it to SearchGroupsResponse, and maps
     * failures to the declared exceptions or InternalFailure.
     */
    @Operation("SearchGroups")
    public SearchGroupsResponse call(final SearchGroupsRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Runs outside the try, so an exception from the visitor propagates unwrapped and no
        // dispatch takes place.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object reply = null;
        try {
            // This IllegalStateException is a RuntimeException, so the clause further down
            // rethrows it as-is.
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // May wait on the calling thread, as the InterruptedException clause shows; the
            // request is the sole argument.
            reply = dispatcher.dispatch(this, new Object[] { input });
        } catch (final ExecutionException e) {
            // Wraps the cause rather than the ExecutionException itself. A declared service
            // exception arriving this way still surfaces as InternalFailure, not as its own type.
            throw new InternalFailure(e.getCause()); // unwrap the ExecutionException
        } catch (final InterruptedException e) {
            // Re-sets the interrupt status that throwing InterruptedException clears, so later
            // blocking calls and callers still notice the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            // Each declared exception is listed before the RuntimeException and Throwable clauses
            // so it passes through with its own type instead of being wrapped.
            throw e;
        } catch (final ServiceUnavailableException e) {
            throw e;
        } catch (final UnauthorizedOperationException e) {
            throw e;
        } catch (final RequestedEntityTooLargeException e) {
            // RequestedEntityTooLargeException is declared for this operation as well, and passes
            // through the same way.
            throw e;
        } catch (final FailedDependencyException e) {
            throw e;
        } catch (final InvalidAuthenticationTokenException e) {
            throw e;
        } catch (final RuntimeException e) {
            throw e;
        } catch (final Throwable e) {
            // Any other checked exception or Error becomes InternalFailure.
            throw new InternalFailure(e);
        }

        // Assumes the dispatcher's reply is a SearchGroupsResponse; any other type throws
        // ClassCastException here, outside the mapping above.
        return (SearchGroupsResponse) reply;
    }

    /**
     * Accepts a prebuilt Envelope but still calls dispatch, so the reply is cast to
     * SearchGroupsResponse rather than returned as an envelope.
     */
    public SearchGroupsResponse call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException, InvalidAuthenticationTokenException {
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
        } catch (final RequestedEntityTooLargeException e) {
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
     
        return (SearchGroupsResponse) reply;
    }

    /**
     * A typed request goes through dispatchEnvelope, and the reply is returned as an Envelope;
     * failures are mapped as in call.
     */
    public Envelope callEnvelope(SearchGroupsRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException, InvalidAuthenticationTokenException {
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
        } catch (final RequestedEntityTooLargeException e) {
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
     * Envelope in and Envelope out through dispatchEnvelope; the exception mapping matches the
     * other blocking methods.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, RequestedEntityTooLargeException, FailedDependencyException, InvalidAuthenticationTokenException {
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
        } catch (final RequestedEntityTooLargeException e) {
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
     * Starts the dispatch and returns the dispatcher's Future without waiting for the reply.
     */
    public Future<SearchGroupsResponse> callAsync(final SearchGroupsRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (final InterruptedException e) {
            // The interrupt flag is restored before wrapping, as in the blocking methods.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable e) {
            // Unlike the blocking methods, runtime exceptions here, including the
            // missing-dispatcher IllegalStateException, are wrapped in InternalFailure too.
            throw new InternalFailure(e);
        }
    }

    /**
     * Adapts the future to a Continuation, which gets fail or complete when the future finishes.
     * Exceptions from starting the dispatch are thrown from this method directly and never reach
     * the continuation.
     */
    public void callAsync(final SearchGroupsRequest input, final Continuation<SearchGroupsResponse> continuation) {
        final Future<SearchGroupsResponse> future = callAsync(input);
        ListenableFuture<SearchGroupsResponse> listenableFuture;
        // A ListenableFuture accepts the callback directly; a plain Future is wrapped by
        // JdkFutureAdapters.listenInPoolThread, which has a pool thread wait for it to finish.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<SearchGroupsResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);   
        }
        
        Futures.addCallback(listenableFuture, new FutureCallback<SearchGroupsResponse>() {
            @Override
            public void onFailure(Throwable error) {
                // Receives whatever failure the future completed with; the InternalFailure mapping
                // of the blocking methods does not apply here.
                continuation.fail(error);
            }
    
            @Override
            public void onSuccess(SearchGroupsResponse result) {
                // Passes the typed response straight to the continuation.
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope input, but dispatchAsync keeps the future typed as SearchGroupsResponse.
     */
    public Future<SearchGroupsResponse> callAsync(Envelope input) {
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
    public Future<Envelope> callAsyncEnvelope(SearchGroupsRequest input) {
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
     * Envelope in and a future Envelope out; start-up failures are wrapped in InternalFailure.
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
    public SearchGroupsCall addAttachment(CallAttachment attachment) {
        // Returns this call with its own type so attachments can be chained before one of the call
        // methods runs.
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
    public SearchGroupsCall addAttachment(Object attachment) {
        // Same chaining for a protocol-typed attachment, which is kept through the deprecated base
        // overload.
        super.addAttachment(attachment);
        return this;
    }

}
