/*
 * Sends a DeleteAnnotation request through a Dispatcher, given either as a typed request or as an
 * Envelope, blocking or as a Future, with a Continuation variant built on the Future. Every path
 * starts by applying the optional global CallVisitor to this call and then refuses to go on if no
 * dispatcher was supplied. The blocking paths pass through the package's own
 * IllegalStateException, EntityNotExistsException and the other declared service exceptions, plus
 * runtime exceptions, unchanged; other failures are wrapped in InternalFailure. The
 * Future-returning paths wrap every synchronous failure in InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteAnnotationRequest;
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
public class DeleteAnnotationCall extends Call {

    /**
     * The dispatcher is null only for an instance built by the no-argument constructor; each call
     * method checks it before use.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook applied at the start of every call and callAsync; the constructors accept null
     * for it.
     */
    private final CallVisitor globalCallVisitor;

    /** Creates an unusable instance. */
    public DeleteAnnotationCall() {
        // An instance made this way can hold attachments but cannot send: every call and callAsync
        // throws.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /** Creates a new instance. */
    public DeleteAnnotationCall(final Dispatcher dispatcher) {
        // Shorthand for a dispatcher with no visitor.
        this(dispatcher, null);
    }

    /** Creates a new instance. */
    public DeleteAnnotationCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // A null dispatcher fails fast here with IllegalArgumentException rather than later on
        // each call.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking send of the typed request; there is no response value, so success is simply
     * returning.
     */
    @Operation("DeleteAnnotation")
    public void call(final DeleteAnnotationRequest deleteAnnotationRequest) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            // Runs before the dispatcher check, so the visitor sees this call even when it is then
            // refused.
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            // The unqualified IllegalStateException thrown here is a different type from the
            // service's own IllegalStateException declared by this method.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteAnnotationRequest);
        } catch (final ExecutionException ee) {
            // The dispatcher's ExecutionException is unwrapped so callers see the real cause
            // inside InternalFailure.
            throw new InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // The interrupt flag, cleared when InterruptedException was caught, is set again
            // before wrapping.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
// Declared service exceptions, starting with the package's own IllegalStateException, go back to
// the caller untouched; they must stay ahead of the Throwable clause or they would be wrapped.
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
            // Anything not matched above, such as an undeclared checked exception or an Error,
            // becomes InternalFailure, which is unchecked since it is never declared.
            throw new InternalFailure(t);
        }
        return;
    }

    /**
     * Envelope variant with the same visitor, dispatcher check and exception mapping; unlike the
     * typed variant it has no Operation annotation.
     */
    public void call(final Envelope deleteAnnotationRequestEnvelope) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object errors = null;
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            errors = dispatcher.dispatch(this, deleteAnnotationRequestEnvelope);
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
     * Returns the pending Future; every synchronous failure, including the dispatcher check above,
     * is wrapped in InternalFailure, since only InterruptedException and Throwable are caught.
     */
    public Future<?> callAsync(final DeleteAnnotationRequest deleteAnnotationRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteAnnotationRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Builds on the Future-returning callAsync, so a synchronous failure is thrown to the caller
     * here and the continuation only hears about outcomes of the Future.
     */
    public void callAsync(final DeleteAnnotationRequest deleteAnnotationRequest, final Continuation<Void> continuation) {
        final Future<?> futureResponse = callAsync(deleteAnnotationRequest);
        final ListenableFuture<?> listenableFuture;
        // A Future that already supports listeners is used directly; otherwise Guava adapts it
        // with a pool thread that waits on it.
        if (futureResponse instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<?>) futureResponse;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(futureResponse);
        }
        Futures.addCallback(listenableFuture, new FutureCallback<Object>() {
            public void onFailure(final Throwable t) {
                // Any failure reported by the Future is handed to the continuation as is.
                continuation.fail(t);
            }

            public void onSuccess(final Object result) {
                // There is no response, so the result is cast to Void; only null passes that cast.
                continuation.complete((Void) result);
            }
        });

    }

    /**
     * Future-returning send of a prebuilt Envelope, with the same wrapping of every synchronous
     * failure.
     */
    public Future<?> callAsync(final Envelope deleteAnnotationRequest) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, deleteAnnotationRequest);
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Narrows the return type so addAttachment can be chained on a DeleteAnnotationCall.
     */
    @Override
    public DeleteAnnotationCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Deprecated Object form, also returning this for chaining.
     */
    @Override
    @Deprecated
    public DeleteAnnotationCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
