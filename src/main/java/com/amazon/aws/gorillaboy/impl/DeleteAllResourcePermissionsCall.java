/*
 * Sends a DeleteAllResourcePermissions request through a Dispatcher, either blocking until it
 * returns or as a Future, and can also report the outcome to a Continuation. The input can be a
 * typed request or a prebuilt Envelope. Each call and callAsync method, directly or through the
 * Future overload it delegates to, first applies the optional global CallVisitor to this call. It
 * then checks that a dispatcher is present and hands the call and its input to the dispatcher.
 * Blocking calls let the declared service exceptions and runtime exceptions through and wrap
 * anything else in InternalFailure, while the Future-returning calls wrap every synchronous
 * failure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteAllResourcePermissionsRequest;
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
public class DeleteAllResourcePermissionsCall extends Call {

    /**
     * Target of every dispatch; it is null only when the no-argument constructor was used, which
     * is why each call method checks it again.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook applied to this call at the start of each call and callAsync, before the
     * dispatcher check; null means no hook runs.
     */
    private final CallVisitor globalCallVisitor;

    /** Creates an unusable instance. */
    public DeleteAllResourcePermissionsCall() {
        // With no dispatcher, every call and callAsync on this instance throws instead of sending
        // anything.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /** Creates a new instance. */
    public DeleteAllResourcePermissionsCall(final Dispatcher dispatcher) {
        // Delegates with a null visitor, so no hook runs for calls made through this instance.
        this(dispatcher, null);
    }

    /** Creates a new instance. */
    public DeleteAllResourcePermissionsCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // Refusing null here means the no-argument constructor is the only way to get an instance
        // without a dispatcher.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking send of the typed request; it returns normally only once dispatch returns, and the
     * operation hands no value back to the caller.
     */
    @Operation("DeleteAllResourcePermissions")
    public void call(final DeleteAllResourcePermissionsRequest deleteAllResourcePermissionsRequest) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // The visitor runs even when the dispatch is then refused for a missing dispatcher.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            // Catches instances made with the no-argument constructor before they reach the
            // dispatcher.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteAllResourcePermissionsRequest);
        } catch (final ExecutionException ee) {
            // Unwraps the ExecutionException so the InternalFailure carries the underlying cause
            // rather than the wrapper.
            throw new InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // for code higher up the stack to see.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final UnauthorizedResourceAccessException e) {
// Declared service exceptions are rethrown as they are so callers can catch them by type; they sit
// ahead of the Throwable clause, which would otherwise wrap them.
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
            // Any other checked exception or Error is wrapped; since no method here declares
            // InternalFailure, it must be unchecked.
            throw new InternalFailure(t);
        }
        return;
    }

    /**
     * Same flow as the typed overload, but it sends a prebuilt Envelope and carries no Operation
     * annotation.
     */
    public void call(final Envelope deleteAllResourcePermissionsRequestEnvelope) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteAllResourcePermissionsRequestEnvelope);
        } catch (final ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final UnauthorizedResourceAccessException e) {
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
     * Returns the dispatcher's Future without waiting; only InterruptedException and Throwable are
     * caught, so any synchronous failure, including a missing dispatcher, surfaces as
     * InternalFailure.
     */
    public Future<?> callAsync(final DeleteAllResourcePermissionsRequest deleteAllResourcePermissionsRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteAllResourcePermissionsRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Because this calls callAsync first, the visitor runs once, and a synchronous failure is
     * thrown from here rather than passed to continuation.fail.
     */
    public void callAsync(final DeleteAllResourcePermissionsRequest deleteAllResourcePermissionsRequest, final Continuation<Void> continuation) {
        final Future<?> futureResponse = callAsync(deleteAllResourcePermissionsRequest);
        final ListenableFuture<?> listenableFuture;
        if (futureResponse instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<?>) futureResponse;
        } else {
            // Guava's listenInPoolThread bridges a plain Future by blocking on it from a pool
            // thread until it completes.
            listenableFuture = JdkFutureAdapters.listenInPoolThread(futureResponse);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<Object>() {
            public void onFailure(final Throwable t) {
                continuation.fail(t);
            }

            public void onSuccess(final Object result) {
                // The operation has no output, so the result is cast to Void; only null passes
                // that cast.
                continuation.complete((Void) result);
            }
        });

    }

    /**
     * Envelope counterpart of the Future-returning callAsync with the same error wrapping; there
     * is no Continuation overload for envelopes.
     */
    public Future<?> callAsync(final Envelope deleteAllResourcePermissionsRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteAllResourcePermissionsRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Overridden only to narrow the return type so attachments can be chained on this call type.
     */
    @Override
    public DeleteAllResourcePermissionsCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object form.
     */
    @Override
    @Deprecated
    public DeleteAllResourcePermissionsCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
