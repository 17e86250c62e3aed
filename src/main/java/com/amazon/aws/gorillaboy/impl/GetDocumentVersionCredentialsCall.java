package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetDocumentVersionCredentialsRequest;
import com.amazon.aws.gorillaboy.GetDocumentVersionCredentialsResponse;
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
 * Client-side handle for the GetDocumentVersionCredentials operation. Every entry point applies
 * the optional global visitor first, then hands the single input to the dispatcher. Typed and
 * envelope forms, and blocking and async forms, differ only in which dispatcher method they use
 * and in how they translate failures.
 */
@Service("AWSGorillaBoyService")
@SuppressWarnings("all")
public class GetDocumentVersionCredentialsCall extends Call {

    private final Dispatcher dispatcher;

    private final CallVisitor globalCallVisitor;

    /**
     * Creates a call without a dispatcher; such instances cannot make any calls.
     */
    public GetDocumentVersionCredentialsCall() {
        // Both fields stay null here. Every call method of this instance therefore throws
        // IllegalStateException before any dispatch.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * @param dispatcher a non-{@code null} dispatcher implementation to handle dispatching this
     * call.
     *
     * @throws IllegalArgumentException if {@code dispatcher} is {@code null}
     */
    public GetDocumentVersionCredentialsCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * @param dispatcher a non-{@code null} dispatcher implementation to handle dispatching this
     * call.
     * @param globalCallVisitor a global call visitor instance which will be called by this call when
     * applied.  May be {@code null} if there is no such visitor.
     *
     * @throws IllegalArgumentException if {@code dispatcher} is {@code null}
     */
    public GetDocumentVersionCredentialsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Checking the dispatcher here means instances built through this constructor never reach
        // the IllegalStateException in the call methods.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        // A null visitor is allowed; the call methods skip it.
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * @param input the operation input
     * @return the operation output.  Will be {@link null} if there is no operation output.
     * @throws com.amazon.aws.gorillaboy.IllegalStateException if this is a client-side {@link com.amazon.aws.gorillaboy.IllegalStateException}.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if this is a client-side {@link UnauthorizedResourceAccessException}.  See the
     * service documentation for details.
     * @throws EntityNotExistsException if this is a client-side {@link EntityNotExistsException}.  See the
     * service documentation for details.
     * @throws ServiceUnavailableException if this is a client-side {@link ServiceUnavailableException}.  See the
     * service documentation for details.
     * @throws UnauthorizedOperationException if this is a client-side {@link UnauthorizedOperationException}.  See the
     * service documentation for details.
     * @throws FailedDependencyException if this is a client-side {@link FailedDependencyException}.  See the
     * service documentation for details.
     * @throws InvalidAuthenticationTokenException if this is a client-side {@link InvalidAuthenticationTokenException}.  See the
     * service documentation for details.
     */
    @Operation("GetDocumentVersionCredentials")
    public GetDocumentVersionCredentialsResponse call(GetDocumentVersionCredentialsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // The visitor runs before the dispatcher check and outside the try block. Anything it
        // throws reaches the caller unwrapped, and nothing is dispatched.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                // This is java.lang.IllegalStateException, not the service exception with the same
                // simple name. The RuntimeException clause below catches it and rethrows it as is.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The input is passed as a one-element argument array. A null input is still
            // dispatched, as a single null element.
            reply = this.dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Restore the interrupt flag before converting to the unchecked InternalFailure, so
            // code further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ee) {
            throw ee;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        // A reply of any other type throws ClassCastException here. A null reply is returned as
        // null.
        return (GetDocumentVersionCredentialsResponse) reply;
    }

    /**
     * @param input An envelope containing the command's input
     * @return the operation output.  Will be {@link null} if there is no operation output.
     * @throws com.amazon.aws.gorillaboy.IllegalStateException if an {@link com.amazon.aws.gorillaboy.IllegalStateException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws EntityNotExistsException if an {@link EntityNotExistsException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws ServiceUnavailableException if an {@link ServiceUnavailableException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws UnauthorizedOperationException if an {@link UnauthorizedOperationException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws FailedDependencyException if an {@link FailedDependencyException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws InvalidAuthenticationTokenException if an {@link InvalidAuthenticationTokenException} is thrown from the operation.  See the
     * service documentation for details.
     */
    public GetDocumentVersionCredentialsResponse call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Same sequence as the typed call above. Only the input is an envelope, and the reply is
        // still cast to the typed response.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ee) {
            throw ee;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return (GetDocumentVersionCredentialsResponse) reply;
    }

    /**
     * @param input the operation input
     * @return An envelope containing the operation output or errors
     * @throws com.amazon.aws.gorillaboy.IllegalStateException if an {@link com.amazon.aws.gorillaboy.IllegalStateException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws EntityNotExistsException if an {@link EntityNotExistsException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws ServiceUnavailableException if an {@link ServiceUnavailableException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws UnauthorizedOperationException if an {@link UnauthorizedOperationException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws FailedDependencyException if an {@link FailedDependencyException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws InvalidAuthenticationTokenException if an {@link InvalidAuthenticationTokenException} is thrown from the operation.  See the
     * service documentation for details.
     */
    public Envelope callEnvelope(GetDocumentVersionCredentialsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // dispatchEnvelope returns the raw envelope, which may carry errors in place of
            // output, instead of a typed response.
            reply = this.dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ee) {
            throw ee;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return (Envelope) reply;
    }

    /**
     * @param input An envelope containing the command's input
     * @return An envelope containing the operation output or errors
     * @throws com.amazon.aws.gorillaboy.IllegalStateException if an {@link com.amazon.aws.gorillaboy.IllegalStateException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws EntityNotExistsException if an {@link EntityNotExistsException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws ServiceUnavailableException if an {@link ServiceUnavailableException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws UnauthorizedOperationException if an {@link UnauthorizedOperationException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws FailedDependencyException if an {@link FailedDependencyException} is thrown from the operation.  See the
     * service documentation for details.
     * @throws InvalidAuthenticationTokenException if an {@link InvalidAuthenticationTokenException} is thrown from the operation.  See the
     * service documentation for details.
     */
    public Envelope callEnvelope(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ee) {
            throw ee;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }

        return (Envelope) reply;
    }

    /**
     * @param input the operation input
     * @return a future which will deliver the operation output
     */
    public Future<GetDocumentVersionCredentialsResponse> callAsync(GetDocumentVersionCredentialsRequest input) {
        // The visitor runs when the request is submitted, not when the future completes.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Only submission is guarded here. Failures of the operation itself are delivered
            // through the returned future.
            return this.dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * @param input the operation input
     * @param continuation a continuation to handle the result when it is complete
     */
    public void callAsync(GetDocumentVersionCredentialsRequest input, final Continuation<GetDocumentVersionCredentialsResponse> continuation) {
        // Delegates to callAsync, so the visitor is applied exactly once. An InternalFailure from
        // submission is thrown to the caller and never reaches the continuation.
        Future future = callAsync(input);
        ListenableFuture lf = null;
        if (future instanceof ListenableFuture) {
            lf = (ListenableFuture) future;
        } else {
            // A plain Future has no completion hook. The adapter waits on it from a pool thread
            // and then notifies listeners.
            lf = JdkFutureAdapters.listenInPoolThread(future);
        }
        // Exactly one of fail or complete is invoked once the future settles.
        Futures.addCallback(lf, new FutureCallback() {

            @Override
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            @Override
            public void onSuccess(Object output) {
                // The output is cast to the typed response; a null output is passed on as null.
                continuation.complete((GetDocumentVersionCredentialsResponse) output);
            }

        });
    }

    /**
     * @param input an envelope containing the input for this command
     * @return future which will deliver the operation output
     */
    public Future<GetDocumentVersionCredentialsResponse> callAsync(Envelope input) {
        // Envelope input. The dispatcher's future is returned as the typed response future, with
        // no conversion of its result.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * @param input the operation input
     * @return A future that contains an envelope with the operation response or errors
     */
    public Future<Envelope> callAsyncEnvelope(GetDocumentVersionCredentialsRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Async counterpart of callEnvelope. The future yields the raw envelope, with errors
            // kept inside it rather than thrown.
            return this.dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * @param input the input envelope for the operation
     * @return A future that contains an envelope with the operation response or errors
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    @Override
    public GetDocumentVersionCredentialsCall addAttachment(CallAttachment ca) {
        super.addAttachment(ca);
        return this;
    }

    @Override
    @Deprecated()
    public GetDocumentVersionCredentialsCall addAttachment(Object handler) {
        super.addAttachment(handler);
        return this;
    }


}
