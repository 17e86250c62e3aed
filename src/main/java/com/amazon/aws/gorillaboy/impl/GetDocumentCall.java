/*
 * Sends GetDocument requests through a Dispatcher and returns the result as a typed response, an
 * Envelope, or a Future of either; a Continuation variant is built on the Future form. Each method
 * first applies the optional global CallVisitor to this call object, then requires a dispatcher,
 * then dispatches the input as a one-element argument array. Blocking methods rethrow the eight
 * declared service exceptions, InvalidAuthenticationTokenException among them, and any
 * RuntimeException unchanged; every other throwable becomes InternalFailure, using the cause of an
 * ExecutionException. Non-blocking methods turn any throwable raised while dispatching into
 * InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetDocumentRequest;
import com.amazon.aws.gorillaboy.GetDocumentResponse;
import com.amazon.aws.gorillaboy.InvalidArgumentException;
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
 * The dispatcher and visitor are fixed at construction and shared by every call method on the
 * instance.
 */
@Service("AWSGorillaBoyService")
public class GetDocumentCall extends Call {

    /**
     * Left null only by the no-argument constructor, which makes every call method fail before
     * anything is dispatched.
     */
    private final Dispatcher dispatcher;

    /**
     * May be null from any constructor; a null value skips the visit step.
     */
    private final CallVisitor globalCallVisitor;

    /**
     *  Don't call this directly. You should always use the appropriate method on the client.
     */
    public GetDocumentCall() {
        // On an instance built this way, synchronous methods throw java.lang.IllegalStateException
        // at the dispatcher check, and asynchronous methods throw it wrapped in InternalFailure.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public GetDocumentCall(Dispatcher dispatcher) {
        // Builds a call with no visitor.
        this(dispatcher, null);
    }

    public GetDocumentCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Rejecting null here means instances from the dispatcher constructors always pass the
        // later dispatcher check.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    @Override
    public GetDocumentCall addAttachment(CallAttachment attachment) {
        // Covariant return of this, so the call can be configured and invoked in one chained
        // expression.
        super.addAttachment(attachment);
        return this;
    }

    @Override
    @Deprecated
    public GetDocumentCall addAttachment(Object attachment) {
        // Deprecated overload taking any object, chained the same way.
        super.addAttachment(attachment);
        return this;
    }

    @Operation("GetDocument")
    public GetDocumentResponse call(GetDocumentRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Visit the request
        if (globalCallVisitor != null) {
            // The visit step comes before the dispatcher check and repeats on every invocation of
            // this object.
            globalCallVisitor.apply(this);
        }
        Object result = null;
        // Dispatch the request
        try {
            if (dispatcher == null) {
                // A plain java.lang.IllegalStateException, which escapes through the
                // RuntimeException clause below rather than the clause for the service's own
                // IllegalStateException.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The single request becomes the operation's argument array; the Object returned is
            // cast to GetDocumentResponse afterward.
            result = dispatcher.dispatch(this, new Object[] { input });
        } catch (ExecutionException ee) {
            // Wraps the ExecutionException's cause, not the ExecutionException itself.
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Sets the interrupt flag again, because catching InterruptedException cleared it, so
            // callers can still detect the interrupt.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // Each declared service exception passes through untouched so callers can handle it by
            // type.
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
        } catch (InvalidAuthenticationTokenException e) {
            // InvalidAuthenticationTokenException is declared and passed through for GetDocument,
            // adding an eighth case to the clauses above.
            throw e;
        } catch (RuntimeException e) {
            // Unchecked exceptions are not wrapped; only the remaining throwables, such as Errors
            // or undeclared checked exceptions, fall to the final clause.
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (GetDocumentResponse) result;
    }

    /**
     * Takes an already built Envelope and still asks dispatch for a typed GetDocumentResponse.
     */
    public GetDocumentResponse call(Envelope inputEnvelope)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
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
            // Choosing dispatch over dispatchEnvelope is what makes the result a typed response
            // even though the input is an Envelope.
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
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Return the result
        return (GetDocumentResponse) result;
    }

    /**
     * Typed request in, Envelope out, with the same exception mapping as call.
     */
    public Envelope callEnvelope(GetDocumentRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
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
            // dispatchEnvelope returns the response as an Envelope, cast below.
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
        } catch (InvalidAuthenticationTokenException e) {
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
     * Both input and result are Envelopes.
     */
    public Envelope callEnvelope(Envelope inputEnvelope)
            throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException,
                    UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
                    UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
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
            // The Envelope is passed to dispatchEnvelope, so no typed response is produced.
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
        } catch (InvalidAuthenticationTokenException e) {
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
     * Hands back the dispatcher's Future at once. Problems raised while dispatching surface here
     * as InternalFailure; operation failures appear only when the Future is read.
     */
    public Future<GetDocumentResponse> callAsync(GetDocumentRequest input) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // No per-exception clauses follow, so the null-dispatcher exception above is wrapped
            // too, unlike in the blocking methods.
            return (Future<GetDocumentResponse>) dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            // Restores the interrupt flag before wrapping, as the blocking methods do.
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            // Any throwable, RuntimeException included, leaves as InternalFailure, which is
            // unchecked since no throws clause is declared.
            throw new InternalFailure(e);
        }
    }

    /**
     * Builds on callAsync(request): an InternalFailure thrown while dispatching reaches the caller
     * directly and never the continuation. After that, the Future's outcome goes to fail or
     * complete.
     */
    public void callAsync(GetDocumentRequest input, final Continuation<GetDocumentResponse> continuation) {
        Future<GetDocumentResponse> future = callAsync(input);
        ListenableFuture<GetDocumentResponse> listenableFuture = null;
        // A future that already supports listeners is attached to directly. A plain Future is
        // adapted by listenInPoolThread, which keeps a pool thread blocked on get until the result
        // arrives.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetDocumentResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<GetDocumentResponse>() {

            @Override
            public void onFailure(Throwable error) {
                // Futures.addCallback delivers the ExecutionException's cause here, so fail gets
                // the operation's exception itself.
                continuation.fail(error);
            }

            @Override
            public void onSuccess(GetDocumentResponse result) {
                // Called with the GetDocumentResponse once the Future completes normally.
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope-input form of callAsync; only the typed-request form has a Continuation overload.
     */
    public Future<GetDocumentResponse> callAsync(Envelope inputEnvelope) {
        // Visit the request
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Dispatch the request
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<GetDocumentResponse>) dispatcher.dispatchAsync(this, new Object[] { inputEnvelope });
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
    }

    /**
     * Non-blocking counterpart of callEnvelope, returning a Future of the Envelope from
     * dispatchEnvelopeAsync.
     */
    public Future<Envelope> callAsyncEnvelope(GetDocumentRequest input) {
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
     * Envelope in, Future of Envelope out, with the same visit, dispatcher check and
     * InternalFailure wrapping as the other non-blocking methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope inputEnvelope) {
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
