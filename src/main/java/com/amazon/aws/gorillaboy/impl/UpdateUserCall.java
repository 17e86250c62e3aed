/*
 * Client-side call object for the UpdateUser operation. Every call method first lets the optional
 * global CallVisitor act on this call. It then wraps the single input in a one-element Object
 * array and hands it, together with this call, to the Dispatcher. Blocking methods use dispatch or
 * dispatchEnvelope, depending on whether the caller wants a typed UpdateUserResponse or a raw
 * Envelope. Async methods use dispatchAsync or dispatchEnvelopeAsync and return the dispatcher's
 * Future, and the Continuation overload layers callbacks on that Future. A call built with the
 * no-argument constructor has no dispatcher, so every call method on it fails.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeactivatingLastSystemUserException;
import com.amazon.aws.gorillaboy.EntityAlreadyExistsException;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.IllegalUserStateException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.InvalidPasswordException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.UpdateUserRequest;
import com.amazon.aws.gorillaboy.UpdateUserResponse;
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
public class UpdateUserCall extends Call {

    /**
     * Sends each request. It is null only when the no-argument constructor was used, which is why
     * every call method checks it again before dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of every call method, before the dispatcher
     * check; null means no hook runs.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so the object exists but any later call method fails. Blocking
     * methods throw IllegalStateException and async methods throw InternalFailure.
     */
    public UpdateUserCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Same as the two-argument constructor with no global visitor.
     */
    public UpdateUserCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejects a null dispatcher at once with IllegalArgumentException, so a fully constructed call
     * always has one; a null visitor is allowed and simply skipped.
     */
    public UpdateUserCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking typed call, marked with the UpdateUser operation name. The visitor runs even when
     * the dispatcher is missing, so it also sees calls that then fail.
     */
    @Operation("UpdateUser")
    public UpdateUserResponse call(UpdateUserRequest input) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, IllegalUserStateException, InvalidPasswordException, FailedDependencyException, DeactivatingLastSystemUserException, InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            // Thrown inside the try, so it lands in the RuntimeException clause below and reaches
            // the caller unchanged rather than wrapped.
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher receives the call object itself plus an argument array, which here
            // always holds exactly the one input.
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (IllegalUserStateException ex) {
            throw ex;
        } catch (InvalidPasswordException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (DeactivatingLastSystemUserException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // The cast sits outside the try, so a reply of another type raises ClassCastException
        // directly instead of InternalFailure; a null reply is returned as null.
        return (UpdateUserResponse) reply;
    }

    /**
     * Same flow as the typed call but takes a prebuilt Envelope. It still uses dispatch, so the
     * reply is cast to UpdateUserResponse.
     */
    public UpdateUserResponse call(Envelope input) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, IllegalUserStateException, InvalidPasswordException, FailedDependencyException, DeactivatingLastSystemUserException, InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (IllegalUserStateException ex) {
            throw ex;
        } catch (InvalidPasswordException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (DeactivatingLastSystemUserException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (UpdateUserResponse) reply;
    }

    /**
     * Uses dispatchEnvelope, so the caller gets the raw Envelope reply instead of an
     * UpdateUserResponse; exception handling matches the typed call.
     */
    public Envelope callEnvelope(UpdateUserRequest input) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, IllegalUserStateException, InvalidPasswordException, FailedDependencyException, DeactivatingLastSystemUserException, InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (IllegalUserStateException ex) {
            throw ex;
        } catch (InvalidPasswordException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (DeactivatingLastSystemUserException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Envelope in and Envelope out: both the request and the reply stay in envelope form.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, IllegalUserStateException, InvalidPasswordException, FailedDependencyException, DeactivatingLastSystemUserException, InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (EntityNotExistsException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (IllegalUserStateException ex) {
            throw ex;
        } catch (InvalidPasswordException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (DeactivatingLastSystemUserException ex) {
            throw ex;
        } catch (InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Returns the dispatcher's Future without waiting for it, so the outcome of the operation
     * arrives through that Future rather than as an exception from this method.
     */
    public Future<UpdateUserResponse> callAsync(UpdateUserRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<UpdateUserResponse>)dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Adapts the Future from callAsync to a Continuation. If callAsync itself throws, the
     * exception goes to this caller and the continuation is never invoked.
     */
    public void callAsync(UpdateUserRequest input, final Continuation<UpdateUserResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture lf = null;
        // A ListenableFuture takes callbacks directly. A plain Future is adapted by
        // listenInPoolThread, which waits on it from a pool thread so its completion can be
        // signalled.
        if (future instanceof ListenableFuture) {
            lf = (ListenableFuture) future;
        } else {
            lf = JdkFutureAdapters.listenInPoolThread(future);
        }
        // Once the future completes, exactly one of these two callbacks runs, so the continuation
        // is either failed or completed, never both.
        Futures.addCallback(lf, new FutureCallback() {
            @Override
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            @Override
            public void onSuccess(Object result) {
                // The cast assumes the dispatcher completes the Future with an UpdateUserResponse,
                // as the typed callAsync expects.
                continuation.complete((UpdateUserResponse) result);
            }
        });
    }

    /**
     * Async form for a prebuilt Envelope. Like the typed callAsync it uses dispatchAsync, so the
     * Future is typed to yield an UpdateUserResponse.
     */
    public Future<UpdateUserResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<UpdateUserResponse>)dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Uses dispatchEnvelopeAsync, so the Future yields the raw Envelope reply; failure handling
     * matches the other async methods.
     */
    public Future<Envelope> callAsyncEnvelope(UpdateUserRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>)dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<Envelope>)dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Overridden only to narrow the return type, so attachments can be chained before the call,
     * e.g. addAttachment(a).call(request).
     */
    @Override
    public UpdateUserCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Deprecated untyped overload, given the same chaining return type.
     */
    @Override
    @Deprecated
    public UpdateUserCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
