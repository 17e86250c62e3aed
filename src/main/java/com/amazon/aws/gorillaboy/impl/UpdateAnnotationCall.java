/*
 * Client-side handle for the UpdateAnnotation operation, with blocking and asynchronous entry
 * points. These take either an UpdateAnnotationRequest or an Envelope and yield either a typed
 * UpdateAnnotationResponse or a raw reply Envelope. Every entry point follows the same path: apply
 * the optional global visitor to this call, check that a Dispatcher was supplied, then pass this
 * call and a one-element argument array to the matching dispatcher method. Blocking paths cast the
 * reply and let declared service exceptions and runtime exceptions through, while async paths wrap
 * every startup throwable in InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.UpdateAnnotationRequest;
import com.amazon.aws.gorillaboy.UpdateAnnotationResponse;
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
public class UpdateAnnotationCall extends Call {

    /**
     * Final and null only for the no-argument constructor; every method checks it before
     * dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook handed this call at the start of each invocation, before the dispatcher guard;
     * null means no hook.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Produces a call that can still carry attachments but fails at its dispatch guard on any
     * invocation.
     */
    public UpdateAnnotationCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public UpdateAnnotationCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is refused here with IllegalArgumentException, so any instance built
     * through this path can dispatch.
     */
    public UpdateAnnotationCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking typed form: returns the dispatcher's reply cast to UpdateAnnotationResponse.
     */
    @Operation("UpdateAnnotation")
    public UpdateAnnotationResponse call(UpdateAnnotationRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException,
            ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
            InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            // Unqualified, this is java.lang.IllegalStateException, not the service's own
            // IllegalStateException from the throws clause; it reaches the caller unchanged
            // through the RuntimeException catch.
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch(ExecutionException e) {
            // Unwraps the ExecutionException so the InternalFailure's cause is the real failure.
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            // Keeps the thread's interrupt status set after the interrupt has been caught.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
        // Reached only when dispatch returned normally; a null reply comes back as null, and a
        // reply of another type fails here with ClassCastException.
        return (UpdateAnnotationResponse) reply;
    }

    /**
     * Takes an already built Envelope instead of a request and otherwise matches the typed form,
     * including the cast of the reply to UpdateAnnotationResponse.
     */
    public UpdateAnnotationResponse call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException,
        UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
        UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
        return (UpdateAnnotationResponse) reply;
    }

    /**
     * Uses dispatchEnvelope, so the caller gets the reply as an Envelope rather than as an
     * UpdateAnnotationResponse; exception handling matches the typed call.
     */
    public Envelope callEnvelope(UpdateAnnotationRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
        UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
        UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
        // The reply from dispatchEnvelope is cast to Envelope; a null reply passes through as
        // null.
        return (Envelope) reply;
    }

    /**
     * Envelope in, Envelope out: both the request and the reply stay in envelope form, with the
     * same exception mapping as the other blocking methods.
     */
    public Envelope callEnvelope(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
        EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
        FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Async typed form: the visitor and the guard run on the calling thread, and the dispatcher's
     * Future is returned directly.
     */
    public Future<UpdateAnnotationResponse> callAsync(UpdateAnnotationRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch(java.lang.Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Adapts the Future into a Continuation callback; failures while starting the call are thrown
     * from this method and never reach the continuation.
     */
    public void callAsync(UpdateAnnotationRequest input, final Continuation<UpdateAnnotationResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        // A ListenableFuture accepts callbacks directly, while a plain Future is adapted by
        // waiting on it in a pool thread, which occupies that thread until the future completes.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // When the future settles, exactly one of fail or complete is invoked, with the error or
        // with the result.
        Futures.addCallback(listenableFuture, new FutureCallback() {
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object result) {
                // The cast to UpdateAnnotationResponse happens inside the callback, on whichever
                // thread completes the future, not on the caller's thread.
                continuation.complete((UpdateAnnotationResponse)result);
            }
        });
    }

    /**
     * Envelope input with a typed Future output; startup failures are wrapped the same way as in
     * the request form.
     */
    public Future<UpdateAnnotationResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] { input });
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch(java.lang.Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Async counterpart of callEnvelope: dispatchEnvelopeAsync supplies the reply as an Envelope.
     */
    public Future<Envelope> callAsyncEnvelope(UpdateAnnotationRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch(java.lang.Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Fully envelope-based async form; startup failures are wrapped in InternalFailure like those
     * of the other async methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch(java.lang.Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * The covariant return lets attachments be chained before a call method is chosen.
     */
    @Override
    public UpdateAnnotationCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Deprecated Object overload, also covariant and delegating to the superclass.
     */
    @Override
    @Deprecated
    public UpdateAnnotationCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
