/*
 * Runs the DownloadDocumentVersion operation by sending a request, or a prebuilt Envelope, through
 * a Dispatcher and returning the typed response or a response Envelope, either blocking or as a
 * Future. Each entry point applies the optional CallVisitor, requires a dispatcher, dispatches the
 * input as a one-element argument array, and sorts failures into the seven declared service
 * exceptions, unchanged runtime exceptions, or InternalFailure. The continuation overload of
 * callAsync reuses the Future-returning one and reports the outcome to a Continuation. Instances
 * made with the no-argument constructor hold no dispatcher and cannot run the operation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.coral.google.common.util.concurrent.FutureCallback;
import com.amazon.coral.google.common.util.concurrent.Futures;
import com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters;
import com.amazon.coral.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Ties the class to the service name; the operation name appears on the request-typed call method.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class DownloadDocumentVersionCall extends com.amazon.coral.service.Call {

    /**
     * Final and non-null for every instance built with a dispatcher, since the one- and
     * two-argument constructors both end in the null check; only the no-argument constructor
     * leaves it null.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;

    /**
     * May be null. Because it is set only together with a non-null dispatcher, a visitor never
     * sees a call that then fails for lack of a dispatcher.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Produces an instance whose every call method fails, because no dispatcher is ever set.
     */
    public DownloadDocumentVersionCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public DownloadDocumentVersionCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher throws an IllegalArgumentException here rather than failing later at call
     * time; the visitor may be null.
     */
    public DownloadDocumentVersionCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking call returning the typed response. Its declared exceptions include a
     * service-defined IllegalStateException, which is a different class from the java.lang one
     * used for the missing-dispatcher check below.
     */
    @com.amazon.coral.annotation.Operation(value = "DownloadDocumentVersion")
    public com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse call(com.amazon.aws.gorillaboy.DownloadDocumentVersionRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
        // Runs before the try block, so a failure inside the visitor escapes unwrapped even though
        // later errors are mapped.
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        Object result = null;
        try {
            if (dispatcher == null) {
                // The unqualified name resolves to java.lang.IllegalStateException, since only the
                // parent package defines the service type. This exception therefore skips the
                // service IllegalStateException clause and leaves through the RuntimeException
                // clause unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request is passed as the only element of the argument array, and the result is
            // cast to the response type at the end.
            result = dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            // Unwraps one level, so the InternalFailure carries the failure from the dispatched
            // work, not its ExecutionException wrapper.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears, then reports
            // the interruption as an InternalFailure.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        // Returns null when the dispatcher returned null; any object that is not a
        // DownloadDocumentVersionResponse makes the cast fail with ClassCastException.
        return (com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse) result;
    }

    /**
     * Accepts an Envelope already holding the input and dispatches it the same way, returning the
     * typed response with identical exception mapping.
     */
    public com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse call(com.amazon.coral.envelope.Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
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
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse) result;
    }

    /**
     * Calls dispatchEnvelope so the reply stays an Envelope; the request, visitor, dispatcher
     * check and exception mapping are handled as in call.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.aws.gorillaboy.DownloadDocumentVersionRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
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
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    /**
     * Envelope in, Envelope out, with the same blocking semantics and error mapping as the other
     * callEnvelope overload.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.coral.envelope.Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException{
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
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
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
            throw new com.amazon.coral.service.InternalFailure(e);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    /**
     * Every exception raised while starting the call, including the missing-dispatcher
     * IllegalStateException and any service exception, is wrapped in InternalFailure here, whereas
     * the blocking call methods would rethrow those unchanged. Errors from the running operation
     * are delivered through the Future.
     */
    public Future<com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse> callAsync(com.amazon.aws.gorillaboy.DownloadDocumentVersionRequest input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse>) dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Starts the operation through callAsync(input), so the visitor runs once and any startup
     * failure is thrown right here as InternalFailure; only the Future's eventual result or
     * failure reaches the continuation.
     */
    public void callAsync(final com.amazon.aws.gorillaboy.DownloadDocumentVersionRequest input, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture) future;
        } else {
            // Used when the dispatcher returns a plain Future: a pool thread blocks on it so that
            // listeners can be notified when it finishes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // The callback is raw-typed, so the cast in onSuccess is where a wrong result type would
        // show up as ClassCastException.
        Futures.addCallback(listenableFuture, new FutureCallback() {
                public void onFailure(Throwable error) {
                    continuation.fail(error);
                }
                public void onSuccess(Object result) {
                    continuation.complete((com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse)result);
                }
        });
    }

    public Future<com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse> callAsync(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<com.amazon.aws.gorillaboy.DownloadDocumentVersionResponse>) dispatcher.dispatchAsync(this, new Object[]{input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    public Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.DownloadDocumentVersionRequest input) {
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
     * Only narrows the return type so that attaching and calling can be chained on one expression.
     */
    @Override()
    public DownloadDocumentVersionCall addAttachment(com.amazon.coral.service.CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Chaining form of the deprecated untyped overload; it adds the object through the superclass
     * and returns this call.
     */
    @Deprecated()
    @Override()
    public DownloadDocumentVersionCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
