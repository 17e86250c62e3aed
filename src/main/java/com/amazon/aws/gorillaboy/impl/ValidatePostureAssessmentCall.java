/*
 * Wraps one ValidatePostureAssessment request for sending through a Dispatcher. Each call method
 * applies the global CallVisitor if one was supplied, checks that a dispatcher exists, and passes
 * this call plus a one-element argument array to a dispatcher method. That method is chosen by two
 * things: typed response or raw Envelope, and blocking or Future-based. Blocking methods let the
 * five declared service exceptions and runtime exceptions through unchanged and turn everything
 * else into InternalFailure. Async methods wrap every failure raised while dispatching, and the
 * Continuation overload builds callbacks on the typed Future.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AuthenticationFailedException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.ValidatePostureAssessmentRequest;
import com.amazon.aws.gorillaboy.ValidatePostureAssessmentResponse;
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
public class ValidatePostureAssessmentCall extends Call {

    /**
     * Performs the actual send; it is null only after the no-argument constructor, which every
     * call method guards against.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook run against this call before anything else in each call method; null disables
     * it.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Builds a call with neither dispatcher nor visitor, so any call method on it fails:
     * IllegalStateException from the blocking ones, InternalFailure from the async ones.
     */
    public ValidatePostureAssessmentCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor.
     */
    public ValidatePostureAssessmentCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is refused here with IllegalArgumentException rather than later at call
     * time; the visitor may be null.
     */
    public ValidatePostureAssessmentCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking typed call carrying the ValidatePostureAssessment operation name. The visitor is
     * applied before the dispatcher check, so it sees even calls that are about to fail.
     */
    @Operation("ValidatePostureAssessment")
    public ValidatePostureAssessmentResponse call(ValidatePostureAssessmentRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, AuthenticationFailedException, FailedDependencyException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            // Raised inside the try, so the RuntimeException clause rethrows it to the caller as
            // is.
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Passes this call so the dispatcher has the call object itself, and a single-element
            // array holding the request.
            reply = dispatcher.dispatch(this, new Object[] {input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        // Cast after the try: a mismatched reply surfaces as ClassCastException, not
        // InternalFailure, and a null reply is returned as null.
        return (ValidatePostureAssessmentResponse) reply;
    }

    /**
     * Takes an already built Envelope but still uses dispatch, so the caller receives a
     * ValidatePostureAssessmentResponse.
     */
    public ValidatePostureAssessmentResponse call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, AuthenticationFailedException, FailedDependencyException {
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
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (ValidatePostureAssessmentResponse) reply;
    }

    /**
     * Uses dispatchEnvelope and returns the raw reply Envelope; error handling is the same as the
     * typed call.
     */
    public Envelope callEnvelope(ValidatePostureAssessmentRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, AuthenticationFailedException, FailedDependencyException {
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
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Keeps both the request and the reply in Envelope form.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, AuthenticationFailedException, FailedDependencyException {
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
        } catch (ServiceUnavailableException ex) {
            throw ex;
        } catch (UnauthorizedOperationException ex) {
            throw ex;
        } catch (AuthenticationFailedException ex) {
            throw ex;
        } catch (FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
    }

    /**
     * Hands back the dispatcher's Future immediately; the result and any operation failure come
     * through that Future.
     */
    public Future<ValidatePostureAssessmentResponse> callAsync(ValidatePostureAssessmentRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<ValidatePostureAssessmentResponse>)dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Turns the typed Future into Continuation callbacks. An exception from callAsync propagates
     * to this caller before any callback is registered, so the continuation is not called.
     */
    public void callAsync(ValidatePostureAssessmentRequest input, final Continuation<ValidatePostureAssessmentResponse> continuation) {
        Future future = callAsync(input);
        ListenableFuture lf = null;
        // Uses the Future as a ListenableFuture when it already is one; otherwise
        // listenInPoolThread adapts it by waiting on it from a pool thread.
        if (future instanceof ListenableFuture) {
            lf = (ListenableFuture) future;
        } else {
            lf = JdkFutureAdapters.listenInPoolThread(future);
        }
        // After the future completes, exactly one of the two callbacks runs, forwarding to either
        // fail or complete on the continuation.
        Futures.addCallback(lf, new FutureCallback() {
            @Override
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            @Override
            public void onSuccess(Object result) {
                // Casts the result to the response type that the typed callAsync produces.
                continuation.complete((ValidatePostureAssessmentResponse) result);
            }
        });
    }

    /**
     * Async form for a prebuilt Envelope, using dispatchAsync, so the Future is typed to yield a
     * ValidatePostureAssessmentResponse.
     */
    public Future<ValidatePostureAssessmentResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher == null) {
                throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Future<ValidatePostureAssessmentResponse>)dispatcher.dispatchAsync(this, new Object[] {input});
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Uses dispatchEnvelopeAsync, so the Future yields the raw Envelope reply.
     */
    public Future<Envelope> callAsyncEnvelope(ValidatePostureAssessmentRequest input) {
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
     * Narrows the return type to this class so attachments can be chained straight into a call
     * method.
     */
    @Override
    public ValidatePostureAssessmentCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Deprecated untyped overload with the same chaining return.
     */
    @Override
    @Deprecated
    public ValidatePostureAssessmentCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
