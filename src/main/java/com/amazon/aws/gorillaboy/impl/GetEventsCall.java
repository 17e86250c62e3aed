package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetEventsRequest;
import com.amazon.aws.gorillaboy.GetEventsResponse;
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
 * Client-side handle for the GetEvents operation. It applies an optional global visitor, then
 * dispatches a single input in typed or envelope form, either blocking or returning a future.
 */
@Service("AWSGorillaBoyService")
@SuppressWarnings("all")
public class GetEventsCall extends Call {

    private final Dispatcher dispatcher;

    private final CallVisitor globalCallVisitor;

    /**
     * Creates a call without a dispatcher; such instances cannot make any calls.
     */
    public GetEventsCall() {
        // With no dispatcher, every call method fails with IllegalStateException. The visitor is
        // null too, so it is never applied.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * @param dispatcher a non-{@code null} dispatcher implementation to handle dispatching this
     * call.
     *
     * @throws IllegalArgumentException if {@code dispatcher} is {@code null}
     */
    public GetEventsCall(Dispatcher dispatcher) {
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
    public GetEventsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Rejecting a null dispatcher here keeps the per-call null check unreachable for instances
        // built by this constructor.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * @param input the operation input
     * @return the operation output.  Will be {@link null} if there is no operation output.
     * @throws InvalidArgumentException if this is a client-side {@link InvalidArgumentException}.  See the
     * service documentation for details.
     * @throws UnauthorizedResourceAccessException if this is a client-side {@link UnauthorizedResourceAccessException}.  See the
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
    @Operation("GetEvents")
    public GetEventsResponse call(GetEventsRequest input) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // The visitor is applied before the try block. A visitor failure is therefore neither
        // wrapped nor followed by a dispatch.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                // Unqualified, this is the JDK IllegalStateException. The RuntimeException clause
                // rethrows it to the caller unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request travels as the only element of the argument array; null is dispatched as
            // that element.
            reply = this.dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Keep the thread's interrupted status set, since the InterruptedException itself is
            // not rethrown.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (InvalidArgumentException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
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
            // Unchecked exceptions, InternalFailure included, are not wrapped a second time.
            throw ee;
        } catch (Throwable t) {
            // Remaining checked exceptions and Errors become InternalFailure, which is unchecked
            // and so needs no throws entry.
            throw new InternalFailure(t);
        }

        // A reply of the wrong type fails here with ClassCastException. A null reply is returned
        // unchanged.
        return (GetEventsResponse) reply;
    }

    /**
     * @param input An envelope containing the command's input
     * @return the operation output.  Will be {@link null} if there is no operation output.
     * @throws InvalidArgumentException if an {@link InvalidArgumentException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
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
    public GetEventsResponse call(Envelope input) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Envelope input with a typed result; otherwise identical to the method above.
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
        } catch (InvalidArgumentException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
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

        return (GetEventsResponse) reply;
    }

    /**
     * @param input the operation input
     * @return An envelope containing the operation output or errors
     * @throws InvalidArgumentException if an {@link InvalidArgumentException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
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
    public Envelope callEnvelope(GetEventsRequest input) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The envelope reply is returned as is, with any errors left inside it instead of
            // thrown.
            reply = this.dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (InvalidArgumentException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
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
     * @throws InvalidArgumentException if an {@link InvalidArgumentException} is thrown from the operation.  See the service
     * documentation for details.
     * @throws UnauthorizedResourceAccessException if an {@link UnauthorizedResourceAccessException} is thrown from the operation.  See the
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
    public Envelope callEnvelope(Envelope input) throws InvalidArgumentException, UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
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
        } catch (InvalidArgumentException ex) {
            throw ex;
        } catch (UnauthorizedResourceAccessException ex) {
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
    public Future<GetEventsResponse> callAsync(GetEventsRequest input) {
        // Applied at submission time, once per call, not when the future completes.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Failures of the operation come back through the future. Only submission failures are
            // thrown here.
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
    public void callAsync(GetEventsRequest input, final Continuation<GetEventsResponse> continuation) {
        // The visitor is applied inside this delegated call. A submission failure is thrown here,
        // before any callback is attached.
        Future future = callAsync(input);
        ListenableFuture lf = null;
        if (future instanceof ListenableFuture) {
            lf = (ListenableFuture) future;
        } else {
            // A non-listenable future is watched by a pool thread that blocks until completion and
            // then fires the callback.
            lf = JdkFutureAdapters.listenInPoolThread(future);
        }
        // The continuation receives exactly one of fail or complete when the future settles.
        Futures.addCallback(lf, new FutureCallback() {

            @Override
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            @Override
            public void onSuccess(Object output) {
                // A null output is handed on as null; an output of any other type fails the cast.
                continuation.complete((GetEventsResponse) output);
            }

        });
    }

    /**
     * @param input an envelope containing the input for this command
     * @return future which will deliver the operation output
     */
    public Future<GetEventsResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher's future is returned as the typed future, with no conversion of its
            // result.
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
    public Future<Envelope> callAsyncEnvelope(GetEventsRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The returned future yields the raw envelope, errors included, rather than failing
            // with them.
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

    /**
     * Return type narrowed so calls can chain attachments.
     */
    @Override
    public GetEventsCall addAttachment(CallAttachment ca) {
        super.addAttachment(ca);
        return this;
    }

    /**
     * Deprecated form taking an untyped handler; otherwise the same as above.
     */
    @Override
    @Deprecated()
    public GetEventsCall addAttachment(Object handler) {
        super.addAttachment(handler);
        return this;
    }


}
