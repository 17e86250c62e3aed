/*
 * Wraps the GetDocumentActivity operation as a call object. The object hands each request to a
 * Dispatcher and returns the result as a typed response, an Envelope, or a Future of either. Every
 * entry point follows the same order: apply the optional global CallVisitor to this call, check
 * that a dispatcher exists, dispatch the input as the only element of an argument array, then map
 * failures. Synchronous methods let the operation's declared exceptions and any RuntimeException
 * through unchanged; every other throwable becomes InternalFailure, and an ExecutionException is
 * unwrapped to its cause first. Asynchronous methods wrap every throwable from the dispatch step
 * in InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetDocumentActivityRequest;
import com.amazon.aws.gorillaboy.GetDocumentActivityResponse;
import com.amazon.aws.gorillaboy.InvalidArgumentException;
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
 * Both fields are final, so an instance keeps one dispatcher and one optional visitor for its
 * whole life; an instance built without a dispatcher can never dispatch.
 */
@Service("AWSGorillaBoyService")
public class GetDocumentActivityCall extends Call {

    /**
     * Null only when the no-argument constructor is used; every call method checks it before
     * dispatching.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional; when null, no visitor runs before dispatch.
     */
    private final CallVisitor globalCallVisitor;

    /**
     *  Don't call this directly. You should always use the appropriate method on the client.
     */
    public GetDocumentActivityCall() {
        // With both fields null, each call method on this instance fails at the dispatcher check.
        // The synchronous methods throw java.lang.IllegalStateException; the asynchronous ones
        // throw that exception wrapped in InternalFailure.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public GetDocumentActivityCall(Dispatcher dispatcher) {
        // Delegates with a null visitor, so requests go straight to dispatch.
        this(dispatcher, null);
    }

    public GetDocumentActivityCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // A null dispatcher is rejected at construction, so the dispatcher check in the call
        // methods can only fire for instances built with the no-argument constructor.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    @Override
    public GetDocumentActivityCall addAttachment(CallAttachment attachment) {
        // Returns this as the subclass type, so attachment setup can be chained directly into call
        // or callAsync.
        super.addAttachment(attachment);
        return this;
    }

    @Override
    @Deprecated
    public GetDocumentActivityCall addAttachment(Object attachment) {
        // Deprecated untyped overload with the same chaining as the CallAttachment form.
        super.addAttachment(attachment);
        return this;
    }

    @Operation("GetDocumentActivity")
    public GetDocumentActivityResponse call(GetDocumentActivityRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException {
        // Visit the request
        if (globalCallVisitor != null) {
            // The visitor runs on every invocation, before the dispatcher check, and receives this
            // call object.
            globalCallVisitor.apply(this);
        }
        Object result = null;
        // Dispatch the request
        try {
            if (dispatcher == null) {
                // This is java.lang.IllegalStateException, not the service exception with the same
                // simple name. The service-specific clause below does not catch it, so it leaves
                // through the RuntimeException clause unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher receives the request as a one-element argument list and returns the
            // typed response as an Object, which is cast below.
            result = dispatcher.dispatch(this, new Object[] { input });
        } catch (ExecutionException ee) {
            // Passes the cause rather than the ExecutionException wrapper, so InternalFailure
            // carries the underlying failure.
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Catching InterruptedException clears the thread's interrupt flag; setting it again
            // lets code further up still see the interrupt.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // Declared service exceptions are rethrown as they are, so callers can catch each one
            // by type. The fully qualified name keeps this one apart from
            // java.lang.IllegalStateException.
            throw e;
        } catch (InvalidArgumentException e) {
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
        } catch (RuntimeException e) {
            // Only throwables that are neither declared above nor RuntimeExceptions, such as
            // undeclared checked exceptions or Errors, reach the final clause and become
            // InternalFailure.
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (GetDocumentActivityResponse) result;
    }

    /**
     * Same flow as the typed overload, but a prebuilt Envelope is the single argument; dispatch
     * still yields the typed response.
     */
    public GetDocumentActivityResponse call(Envelope inputEnvelope)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The Envelope goes to dispatch, not dispatchEnvelope, which is why the result is a
            // typed response rather than an Envelope.
            result = dispatcher.dispatch(this, new Object[] { inputEnvelope });
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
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
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (GetDocumentActivityResponse) result;
    }

    /**
     * Returns the Envelope from dispatchEnvelope instead of a typed response; exception mapping
     * matches the call methods.
     */
    public Envelope callEnvelope(GetDocumentActivityRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // dispatchEnvelope is the path that yields an Envelope; its Object result is cast to
            // Envelope below.
            result = dispatcher.dispatchEnvelope(this, new Object[] { input });
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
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
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (Envelope) result;
    }

    /**
     * Envelope in, Envelope out: combines the Envelope input of call(Envelope) with the Envelope
     * result of callEnvelope.
     */
    public Envelope callEnvelope(Envelope inputEnvelope)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            result = dispatcher.dispatchEnvelope(this, new Object[] { inputEnvelope });
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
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
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (Envelope) result;
    }

    /**
     * Returns the dispatcher's Future without waiting. Failures in the dispatch step itself are
     * thrown here as InternalFailure; failures of the operation arrive later through the Future.
     */
    public Future<GetDocumentActivityResponse> callAsync(GetDocumentActivityRequest input) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unlike the synchronous methods, there are no service-exception clauses here. Even
            // the null-dispatcher IllegalStateException from the line above ends up wrapped in
            // InternalFailure.
            return (Future<GetDocumentActivityResponse>) dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            // Restores the interrupt flag before wrapping, as the synchronous methods do.
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            // Catches everything, RuntimeException included, so this method throws only
            // InternalFailure, which must be unchecked because no throws clause is declared.
            throw new InternalFailure(e);
        }
    }

    /**
     * Bridges the Future form to a Continuation: once the Future finishes, either fail or complete
     * is invoked. If callAsync throws, the InternalFailure goes straight to the caller and the
     * continuation is never invoked.
     */
    public void callAsync(GetDocumentActivityRequest input,
            final Continuation<GetDocumentActivityResponse> continuation) {
        Future<GetDocumentActivityResponse> future = callAsync(input);
        ListenableFuture<GetDocumentActivityResponse> listenableFuture = null;
        // A future that already accepts listeners is used directly. Otherwise listenInPoolThread
        // adapts it by having a pool thread wait on get, which ties up that thread until the
        // result is ready.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetDocumentActivityResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<GetDocumentActivityResponse>() {

            @Override
            public void onFailure(Throwable error) {
                // Futures.addCallback passes the cause of an ExecutionException here, so the
                // continuation sees the operation's own exception.
                continuation.fail(error);
            }

            @Override
            public void onSuccess(GetDocumentActivityResponse result) {
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope-input counterpart of callAsync(request); the Continuation overload exists only for
     * the typed request.
     */
    public Future<GetDocumentActivityResponse> callAsync(Envelope inputEnvelope) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<GetDocumentActivityResponse>) dispatcher.dispatchAsync(this, new Object[] { inputEnvelope });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
    }

    /**
     * Asynchronous form of callEnvelope: dispatchEnvelopeAsync gives a Future of the raw Envelope.
     */
    public Future<Envelope> callAsyncEnvelope(GetDocumentActivityRequest input) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this,
                    new Object[] { input });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
    }

    /**
     * Envelope in, Future of Envelope out, with the same visit, check and wrap steps as the other
     * asynchronous methods.
     */
    public Future<Envelope> callAsyncEnvelope(
            Envelope inputEnvelope) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this,
                    new Object[] { inputEnvelope });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
    }
}
