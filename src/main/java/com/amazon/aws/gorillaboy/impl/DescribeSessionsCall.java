/*
 * Runs the DescribeSessions operation by passing a request, or an already built Envelope, to a
 * Dispatcher, and returns either the typed response or a response Envelope, blocking or as a
 * Future. Every entry point first lets the optional CallVisitor act on this call, then checks for
 * a dispatcher, sends the input as a one-element argument array, and maps failures onto the
 * declared service exceptions or InternalFailure. The continuation form of callAsync builds on the
 * Future-returning overload and passes its outcome to a Continuation. Both fields are final, so an
 * instance made with the no-argument constructor can never dispatch.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.coral.google.common.util.concurrent.FutureCallback;
import com.amazon.coral.google.common.util.concurrent.Futures;
import com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters;
import com.amazon.coral.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Binds this call class to the named service for the framework; the operation name is given
 * separately on the request-typed call method.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class DescribeSessionsCall extends com.amazon.coral.service.Call {

    /**
     * Null only when the no-argument constructor was used, because the other constructors reject a
     * null dispatcher; every call method tests it before dispatching.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;

    /**
     * Optional hook applied to this call at the start of every entry point. It can be non-null
     * only when the dispatcher is also non-null, so the dispatcher check never runs after a
     * visitor has been applied.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so any later call attempt fails with the "instantiated via client"
     * IllegalStateException.
     */
    public DescribeSessionsCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public DescribeSessionsCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejects a null dispatcher up front with an IllegalArgumentException, while a null visitor is
     * allowed and simply skipped.
     */
    public DescribeSessionsCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking call that returns the typed response. Declared service exceptions and any
     * RuntimeException, including the missing-dispatcher IllegalStateException, reach the caller
     * unchanged; every other failure becomes an InternalFailure.
     */
    @com.amazon.coral.annotation.Operation(value = "DescribeSessions")
    public com.amazon.aws.gorillaboy.DescribeSessionsResponse call(com.amazon.aws.gorillaboy.DescribeSessionsRequest input)
            throws com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
        // Sits outside the try block, so an exception thrown by the visitor propagates as is and
        // is never wrapped in InternalFailure.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object result = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt status, so it is set
            // again before wrapping to let code further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        // A null result comes back as null; a result of any other type makes this cast throw
        // ClassCastException.
        return (com.amazon.aws.gorillaboy.DescribeSessionsResponse) result;
    }

    /**
     * Same flow as the request overload, but takes a prepared Envelope as the single dispatch
     * argument and still returns the typed response.
     */
    public com.amazon.aws.gorillaboy.DescribeSessionsResponse call(com.amazon.coral.envelope.Envelope input)
            throws com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object result = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.aws.gorillaboy.DescribeSessionsResponse) result;
    }

    /**
     * Uses dispatchEnvelope instead of dispatch, so the caller gets the response Envelope rather
     * than a typed response; error mapping is unchanged.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.aws.gorillaboy.DescribeSessionsRequest input)
            throws com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object result = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.coral.envelope.Envelope input)
            throws com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object result = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    /**
     * Unlike the blocking methods, the catch-all here wraps everything. With no dispatcher, for
     * example, call(request) throws the IllegalStateException itself, but this method throws an
     * InternalFailure whose cause is that IllegalStateException. Failures of the dispatched work
     * arrive through the returned Future instead.
     */
    public Future<com.amazon.aws.gorillaboy.DescribeSessionsResponse> callAsync(com.amazon.aws.gorillaboy.DescribeSessionsRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.aws.gorillaboy.DescribeSessionsResponse>) dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Delegates to callAsync(input), so the visitor is applied exactly once and setup failures are
     * thrown to this caller as InternalFailure instead of reaching the continuation. Later
     * outcomes go to continuation.fail or continuation.complete.
     */
    public void callAsync(final com.amazon.aws.gorillaboy.DescribeSessionsRequest input, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.DescribeSessionsResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture) future;
        } else {
            // A plain Future offers no completion callback, so this adapter waits on it from a
            // pool thread and turns its result into a listenable one.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback() {
                public void onFailure(Throwable error) {
                    continuation.fail(error);
                }
                public void onSuccess(Object result) {
                    continuation.complete((com.amazon.aws.gorillaboy.DescribeSessionsResponse)result);
                }
        });
    }

    public Future<com.amazon.aws.gorillaboy.DescribeSessionsResponse> callAsync(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.aws.gorillaboy.DescribeSessionsResponse>) dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    public Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.DescribeSessionsRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.coral.envelope.Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    public Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.coral.envelope.Envelope>) dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Only narrows the return type to this class so that attaching and calling can be chained on
     * one expression.
     */
    @Override()
    public DescribeSessionsCall addAttachment(com.amazon.coral.service.CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Same chaining for the untyped overload, which also passes the object straight to the
     * superclass.
     */
    @Deprecated()
    @Override()
    public DescribeSessionsCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
