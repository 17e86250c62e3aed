package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AbortDocumentVersionUploadRequest;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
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
 * <p>Aborts the upload of the specified document version.</p>
 */
@Service("AWSGorillaBoyService")
public class AbortDocumentVersionUploadCall
        extends Call {
    /**
     * Null only when built with the no-argument constructor, and every call on such an instance
     * then fails.
     */
    private final Dispatcher dispatcher;

    private final CallVisitor globalCallVisitor;

    /**
     * Callable instances must have a dispatcher provided; please create callable
     * instances using the <em>newCall()</em> methods on client libraries instead
     * of directly calling this or any other callable's constructor.
     */
    public AbortDocumentVersionUploadCall() {
        // Leaves the instance unable to dispatch, so call and callAsync throw once invoked.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Callable instances must have a dispatcher provided; please create callable
     * instances using the <em>newCall()</em> methods on client libraries instead
     * of directly calling this or any other callable's constructor.
     */
    public AbortDocumentVersionUploadCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Callable instances must have a dispatcher provided; please create callable
     * instances using the <em>newCall()</em> methods on client libraries instead
     * of directly calling this or any other callable's constructor.
     */
    public AbortDocumentVersionUploadCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {

        // A null dispatcher is rejected up front. The visitor may be null, and is then skipped.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * @param input User-defined input object
     * @throws com.amazon.aws.gorillaboy.IllegalStateException current state of the document version does not allow the operation
     * @throws UnauthorizedResourceAccessException user does not have access to the resource
     * @throws EntityNotExistsException           the request includes non-existent entities
     * @throws ServiceUnavailableException        the server is unable to process the request at this time
     * @throws UnauthorizedOperationException     the caller does not have access to perform the action
     * @throws FailedDependencyException          a dependency on other system throws an unrecoverable error
     * @throws InvalidAuthenticationTokenException an invalid authentication token
     */
    @Operation("AbortDocumentVersionUpload")
    public void call(AbortDocumentVersionUploadRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {

        // The visitor runs before the dispatcher check, so it is applied even when the call then
        // fails.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                // This is java.lang.IllegalStateException, not the service exception of the same
                // name. As a RuntimeException it leaves call unchanged through the
                // RuntimeException clause.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = (Object) dispatcher.dispatch(this, (new Object[]{input}));
        } catch (ExecutionException e) {
            // Unwraps the ExecutionException so the InternalFailure carries the underlying cause.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching the exception cleared, so callers can
            // still see the interruption.
            Thread.currentThread().interrupt();
            // throw this to conserve the stack of the current thread
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // Declared service exceptions are rethrown as they are. Any other checked Throwable is
            // wrapped in InternalFailure.
            throw e;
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
            // we should only throw runtime exceptions
            throw new com.amazon.coral.service.InternalFailure(e);
        }
    }

    /**
     * @param input Message envelope with String payload
     */
    public void call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {

        // Same flow as the request overload, but the envelope is dispatched as given.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = (Object) dispatcher.dispatch(this, (new Object[]{input}));
        } catch (ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // throw this to conserve the stack of the current thread
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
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
            // we should only throw runtime exceptions
            throw new com.amazon.coral.service.InternalFailure(e);
        }
    }

    /**
     * Unlike call, every failure thrown here reaches the caller wrapped in InternalFailure,
     * including the missing-dispatcher IllegalStateException.
     */
    public Future<?> callAsync(AbortDocumentVersionUploadRequest input) {

        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, (new Object[]{input}));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // throw this to conserve the stack of the current thread
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Errors thrown while dispatching reach the caller before the callback is attached, so the
     * continuation is not invoked in that case.
     */
    public void callAsync(AbortDocumentVersionUploadRequest input, final Continuation<Void> continuation) {

        Future future = callAsync(input);
        final ListenableFuture listenableFuture;
        // A future that is not listenable is adapted with listenInPoolThread, which waits on it
        // from a pool thread.
        if (future instanceof ListenableFuture) {
            listenableFuture = ((ListenableFuture) future);
        } else {
            listenableFuture = (JdkFutureAdapters.listenInPoolThread(future));
        }
        Futures.addCallback(listenableFuture, new FutureCallback() {
            public void onSuccess(Object result) {
                // The result is cast to Void, so it is expected to be null.
                continuation.complete(((Void) result));
            }

            public void onFailure(Throwable error) {
                // Failures of the future go to the continuation, not to the caller.
                continuation.fail(error);
            }
        });
    }

    public Future<?> callAsync(Envelope input) {

        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, (new Object[]{input}));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // throw this to conserve the stack of the current thread
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Add an {@link CallAttachment}
     */
    @Override
    public AbortDocumentVersionUploadCall addAttachment(CallAttachment o) {
        // Returns this call so calls can be chained with the concrete type.
        super.addAttachment(o);
        return this;
    }

    /**
     * Add an {@link Object}
     *
     * @deprecated See warning on
     * {@link Call#addAttachment(java.lang.Object)}
     */
    @Override
    @Deprecated
    public AbortDocumentVersionUploadCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
