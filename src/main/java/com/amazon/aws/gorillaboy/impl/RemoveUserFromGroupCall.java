/*
 * Sends one RemoveUserFromGroup request, or a prebuilt envelope, through a dispatcher, either
 * blocking or returning a future, and maps failures onto the operation's declared exceptions. Each
 * invocation first lets the optional global visitor act on the call, then checks that a dispatcher
 * is present, then hands the single input to the dispatcher. The blocking forms rethrow the listed
 * service exceptions and runtime exceptions unchanged and wrap other failures in InternalFailure.
 * The continuation form reuses the future-returning form and forwards the future's outcome to the
 * continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.RemoveUserFromGroupRequest;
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
public class RemoveUserFromGroupCall extends Call {

    /**
     * Null only when the no-argument constructor was used; every invoking method checks it before
     * dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional; when null, invocations skip the visitor step.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates a call without a dispatcher; invoking it throws
     * IllegalStateException.
     */
    public RemoveUserFromGroupCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * This constructor is called by the Coral Client when creating a new call.
     * 
     * @param dispatcher The dispatcher responsible for serializing and sending
     *        the call to the service.
     */
    public RemoveUserFromGroupCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * This constructor is called by the Coral Client when creating a new call.
     * 
     * @param dispatcher       The dispatcher responsible for serializing and
     *                         sending the call to the service.
     * @param globalCallVisitor The global visitor, applied to this call before
     *                         each invocation.
     * @throws IllegalArgumentException if the dispatcher is null
     */
    public RemoveUserFromGroupCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Rejecting null here means a call built with a dispatcher can never reach the
        // no-dispatcher IllegalStateException path.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    @Operation("RemoveUserFromGroup")
    public void call(RemoveUserFromGroupRequest input) throws UnauthorizedResourceAccessException,
                                                              ServiceUnavailableException,
                                                              UnauthorizedOperationException, FailedDependencyException,
                                                              InvalidAuthenticationTokenException {
        // The visitor runs before the dispatcher check and before dispatch, so anything it changes
        // on this call, such as attachments, is in place when the request is sent; it runs again
        // on every invocation of the same call object.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The request travels to the dispatcher as a one-element argument array.
            reply = dispatcher.dispatch(this, new Object[] { input });
        } catch (ExecutionException e) {
            // Unwraps the execution wrapper so the InternalFailure carries the failure that
            // actually happened during dispatch rather than the wrapper.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Turning the interruption into an unchecked failure would otherwise lose it, so the
            // thread's interrupt flag is set again for callers further up.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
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
    }

    /**
     * Same flow as the request form, but the caller supplies an already built envelope, which is
     * dispatched as the sole argument; this overload carries no operation annotation.
     */
    public void call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException,
                                            UnauthorizedOperationException, FailedDependencyException,
                                            InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] { input });
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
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
    }

    /**
     * Returns the dispatcher's future without waiting; failures while starting the dispatch
     * surface here as InternalFailure, while failures of the running call arrive through the
     * future.
     */
    public Future<?> callAsync(RemoveUserFromGroupRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Starts the call through callAsync(input), so the visitor runs once and any startup failure
     * is thrown to the caller directly rather than passed to the continuation.
     */
    public void callAsync(RemoveUserFromGroupRequest input, final Continuation<Void> continuation) {

        Future<?> future = callAsync(input);
        final ListenableFuture<?> futureCall;
        // A ListenableFuture accepts the callback directly; a plain Future is adapted by
        // listenInPoolThread, which waits on it from a pool thread and then notifies listeners.
        if (future instanceof ListenableFuture<?>) {
            futureCall = (ListenableFuture<?>) future;
        } else {
            futureCall = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(futureCall, new FutureCallback<Object>() {

            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object result) {
                // The operation declares no output, so the result is handed over cast to Void.
                continuation.complete((Void) result);
            }

        });
    }

    /**
     * Envelope counterpart of the future-returning form, with the same visitor step and the same
     * wrapping of every startup failure in InternalFailure.
     */
    public Future<?> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Adds the attachment and returns this call for chaining.
     */
    @Override
    public RemoveUserFromGroupCall addAttachment(final CallAttachment o) {
        // The override narrows the return type so attachments can be chained while keeping the
        // concrete call type.
        super.addAttachment(o);
        return this;
    }

    /**
     * Adds the attachment and returns this call for chaining.
     */
    @Override
    @Deprecated
    public RemoveUserFromGroupCall addAttachment(final Object o) {
        super.addAttachment(o);
        return this;
    }
}
