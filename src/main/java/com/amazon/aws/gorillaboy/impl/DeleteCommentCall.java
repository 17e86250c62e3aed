/*
 * Sends a DeleteComment request through a Dispatcher, blocking or as a Future, with a
 * typed-request and an Envelope form of each and a Continuation adapter on the typed Future form.
 * Each path applies the optional global CallVisitor to this call first and then needs the
 * dispatcher supplied at construction. Blocking sends map errors: the declared service exceptions,
 * such as EntityNotExistsException and the package's IllegalStateException, and runtime exceptions
 * pass unchanged, and everything else becomes InternalFailure. Future-returning sends turn any
 * synchronous failure into InternalFailure, and the Continuation adapter forwards the Future's
 * later outcome to the continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteCommentRequest;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.coral.annotation.Operation;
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
 * A remote service call.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
@SuppressWarnings("all")
public class DeleteCommentCall extends Call {

    /**
     * Required for sending; null only after the no-argument constructor.
     */
    private final Dispatcher dispatcher;

    /**
     * Nullable hook applied to this call before every dispatch attempt.
     */
    private final CallVisitor globalCallVisitor;

    /** Creates an unusable instance. */
    public DeleteCommentCall() {
        // No dispatcher is set, so this instance cannot send; each call and callAsync throws.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /** Creates a new instance. */
    public DeleteCommentCall(final Dispatcher dispatcher) {
        // Equivalent to passing a null visitor.
        this(dispatcher, null);
    }

    /** Creates a new instance. */
    public DeleteCommentCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // Only a non-null dispatcher is accepted; otherwise IllegalArgumentException is thrown.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking delete of a comment from a typed request; no value comes back, so returning
     * normally means dispatch returned.
     */
    @Operation("DeleteComment")
    public void call(final DeleteCommentRequest deleteCommentRequest) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            // The visitor is applied before the dispatcher check, so it also runs for calls that
            // are then refused.
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            // Stops an instance built without a dispatcher before it reaches the dispatcher.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteCommentRequest);
        } catch (final ExecutionException ee) {
            // InternalFailure gets the ExecutionException's cause, not the wrapper itself.
            throw new InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // The thread's interrupt status is restored because catching InterruptedException
            // cleared it.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
// Each declared service exception is rethrown unchanged so it keeps its type; the order ahead of
// the Throwable clause is what keeps them from being wrapped.
throw e;
} catch (final UnauthorizedResourceAccessException e) {
throw e;
} catch (final EntityNotExistsException e) {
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
        } catch (final Throwable t) {
            // Undeclared checked exceptions and Errors are wrapped in InternalFailure, which is
            // unchecked because no method here declares it.
            throw new InternalFailure(t);
        }
        return;
    }

    /**
     * Envelope form of the blocking send; the mapping of errors matches the typed form, but there
     * is no Operation annotation.
     */
    public void call(final Envelope deleteCommentRequestEnvelope) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteCommentRequestEnvelope);
        } catch (final ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
throw e;
} catch (final UnauthorizedResourceAccessException e) {
throw e;
} catch (final EntityNotExistsException e) {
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
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
        return;
    }

    /**
     * Returns without waiting for the result; any synchronous failure, including a missing
     * dispatcher, is wrapped in InternalFailure because only InterruptedException and Throwable
     * are caught.
     */
    public Future<?> callAsync(final DeleteCommentRequest deleteCommentRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteCommentRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Delegates to callAsync, so the visitor runs once and a synchronous failure is thrown from
     * this method instead of going to the continuation.
     */
    public void callAsync(final DeleteCommentRequest deleteCommentRequest, final Continuation<Void> continuation) {
        final Future<?> futureResponse = callAsync(deleteCommentRequest);
        final ListenableFuture<?> listenableFuture;
        if (futureResponse instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<?>) futureResponse;
        } else {
            // A plain Future is bridged by Guava, which waits on it from a pool thread so
            // listeners can be notified.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(futureResponse);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<Object>() {
            public void onFailure(final Throwable t) {
                // Failures from the Future go to the continuation unchanged.
                continuation.fail(t);
            }

            public void onSuccess(final Object result) {
                // The delete has no output, so the result is cast to Void; only null passes that
                // cast.
                continuation.complete((Void) result);
            }
        });

    }

    /**
     * Future-returning send of an Envelope, wrapping synchronous failures the same way as the
     * typed form.
     */
    public Future<?> callAsync(final Envelope deleteCommentRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteCommentRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Returns this as a DeleteCommentCall so attachment calls can be chained.
     */
    @Override
    public DeleteCommentCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated Object form, kept chainable in the same way.
     */
    @Override
    @Deprecated
    public DeleteCommentCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
