/*
 * Sends one remote operation through a Dispatcher held by this call object, with separate methods
 * for blocking or future-based use and for typed or Envelope input and output. Every call method
 * applies the optional CallVisitor first, then stops with IllegalStateException if no dispatcher
 * was given, then passes its single argument in a one-element array. The blocking methods let the
 * six declared exception types and any unchecked exception through untouched and convert the rest
 * to InternalFailure. The future-based methods convert every failure that occurs while starting
 * the call to InternalFailure and leave later failures to the future.
 */
package com.amazon.aws.gorillaboy.impl;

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

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Carries the service name as class metadata; the typed call method carries its operation name the
 * same way.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class SubmitMetricsCall extends Call {

    /**
     * Left null only by the no-argument constructor, which makes every call method fail at its
     * dispatcher test.
     */
    private final Dispatcher dispatcher;

    /**
     * May be null; when set, it is applied to this object at the start of every call method.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * An instance built this way has no dispatcher, so any attempt to send the operation throws.
     */
    public SubmitMetricsCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Each Call instance must be associated with a Dispatcher.
     */
    public SubmitMetricsCall(Dispatcher dispatcher) {
        // Passes a null visitor on, so the two-argument constructor still rejects a null
        // dispatcher.
        this(dispatcher, null);
    }

    /**
     * Fails fast on a null dispatcher at construction rather than at the first call; the visitor
     * may be null.
     */
    public SubmitMetricsCall(Dispatcher dispatcher, CallVisitor callVisitor) {
        if (dispatcher == null) throw new IllegalArgumentException();
        this.globalCallVisitor = callVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocks on dispatch and casts its Object result to the response type, with null passed
     * through as null. An UnauthorizedOperationException thrown by dispatch is rethrown as is, but
     * one that arrives as the cause of an ExecutionException is reported as InternalFailure.
     */
    @Operation("SubmitMetrics")
    public com.amazon.aws.gorillaboy.SubmitMetricsResponse call(com.amazon.aws.gorillaboy.SubmitMetricsRequest request) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        // call the visitor
        if (globalCallVisitor != null) {
            // Runs outside the try, so a visitor exception is neither caught nor wrapped, and
            // dispatch does not happen.
            globalCallVisitor.apply(this);
        }

        Object result = null;

        try {
          if (dispatcher == null) {
              // Rethrown unchanged by the RuntimeException clause below, so the caller sees
              // IllegalStateException, not InternalFailure.
              throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
          } else {
              result = dispatcher.dispatch(this, new Object[] { request });
          }
        } catch (ExecutionException e) {
          // The ExecutionException itself is discarded and its cause becomes the InternalFailure's
          // cause, whatever that cause's type.
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          // Restores the interrupt flag that catching InterruptedException cleared, so callers can
          // still detect the interruption.
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          // This and the following declared types are rethrown exactly as caught, preserving their
          // types for the caller's catch blocks.
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
          throw e;
        } catch (java.lang.RuntimeException e) {
          // Must precede the Throwable clause; otherwise runtime exceptions, InternalFailure among
          // them, would be wrapped again.
          throw e;
        } catch (java.lang.Throwable t) {
          // Covers undeclared checked exceptions and Errors, which leave as InternalFailure.
          throw new com.amazon.coral.service.InternalFailure(t);
        }

        // Outside the try: a result of the wrong type surfaces as ClassCastException, not
        // InternalFailure.
        return (com.amazon.aws.gorillaboy.SubmitMetricsResponse) result;
    }

    /**
     * Envelope input, still through dispatch, with the result cast to the typed response; failures
     * are mapped exactly as in the typed call.
     */
    public com.amazon.aws.gorillaboy.SubmitMetricsResponse call(Envelope envelope) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        // call the visitor
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object result = null;

        try {
          if (dispatcher == null) {
              throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
          } else {
              result = dispatcher.dispatch(this, new Object[] { envelope });
          }
        } catch (ExecutionException e) {
          // The cause is unwrapped and wrapped again as InternalFailure, as in the typed call.
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
          throw e;
        } catch (java.lang.RuntimeException e) {
          throw e;
        } catch (java.lang.Throwable t) {
          throw new com.amazon.coral.service.InternalFailure(t);
        }

        return (com.amazon.aws.gorillaboy.SubmitMetricsResponse) result;
    }

    /**
     * Typed request through dispatchEnvelope, returning the Envelope result without casting it to
     * a response type.
     */
    public Envelope callEnvelope(com.amazon.aws.gorillaboy.SubmitMetricsRequest request) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        // call the visitor
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object result = null;

        try {
          if (dispatcher == null) {
              throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
          } else {
              result = dispatcher.dispatchEnvelope(this, new Object[] { request });
          }
        } catch (ExecutionException e) {
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
          throw e;
        } catch (java.lang.RuntimeException e) {
          throw e;
        } catch (java.lang.Throwable t) {
          throw new com.amazon.coral.service.InternalFailure(t);
        }

        // A null result is returned as null; a non-Envelope result fails with ClassCastException
        // outside the try.
        return (Envelope) result;
    }

    /**
     * Both input and output are Envelopes; the failure mapping matches the other blocking methods.
     */
    public Envelope callEnvelope(Envelope envelope) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        // call the visitor
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object result = null;

        try {
          if (dispatcher == null) {
              throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
          } else {
              result = dispatcher.dispatchEnvelope(this, new Object[] { envelope });
          }
        } catch (ExecutionException e) {
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
          throw e;
        } catch (java.lang.RuntimeException e) {
          throw e;
        } catch (java.lang.Throwable t) {
          throw new com.amazon.coral.service.InternalFailure(t);
        }

        return (Envelope) result;
    }

    /**
     * Returns the dispatcher's future without waiting. Only failures while starting are thrown
     * here, and always as InternalFailure; later failures come from the future itself.
     */
    public Future<com.amazon.aws.gorillaboy.SubmitMetricsResponse> callAsync(com.amazon.aws.gorillaboy.SubmitMetricsRequest request) {
        if (globalCallVisitor != null) {
            // An exception from the visitor escapes unwrapped, since this runs before the try.
            globalCallVisitor.apply(this);
        }

        try {
            // Caught by the Throwable clause below, so a missing dispatcher shows up here as
            // InternalFailure rather than IllegalStateException.
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {request});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            // Wraps everything, unchecked exceptions included, since the method declares no
            // checked exceptions.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Delivers the outcome of callAsync to the continuation: complete with the response on
     * success, fail with the throwable otherwise. If starting the call throws, the exception
     * leaves this method and the continuation is never called.
     */
    public void callAsync(com.amazon.aws.gorillaboy.SubmitMetricsRequest request, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.SubmitMetricsResponse> continuation) {
        Future<com.amazon.aws.gorillaboy.SubmitMetricsResponse> future = callAsync(request);
        ListenableFuture<com.amazon.aws.gorillaboy.SubmitMetricsResponse> listenableFuture = null;

        // A listenable future is used as is. A plain Future is adapted by listenInPoolThread,
        // which holds a pool thread blocked on get until the result arrives.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<com.amazon.aws.gorillaboy.SubmitMetricsResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // With no executor given, the callback runs on the completing thread, or right away on
        // this thread if the future is already finished.
        Futures.addCallback(listenableFuture, new FutureCallback<com.amazon.aws.gorillaboy.SubmitMetricsResponse>() {
            public void onFailure(Throwable throwable) {
                // Gets the failure's cause rather than an ExecutionException; cancellation is
                // reported here as well.
                continuation.fail(throwable);
            }

            public void onSuccess(com.amazon.aws.gorillaboy.SubmitMetricsResponse v) {
                continuation.complete(v);
            }
        });
    }

    /**
     * Envelope input through dispatchAsync, so the future carries the typed response; starting
     * failures are wrapped as in the typed form.
     */
    public Future<com.amazon.aws.gorillaboy.SubmitMetricsResponse> callAsync(Envelope envelope) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {envelope});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Future-based counterpart of callEnvelope, yielding the Envelope result instead of a typed
     * response.
     */
    public Future<Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.SubmitMetricsRequest request) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {request});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Envelope in and a future Envelope out through dispatchEnvelopeAsync; starting failures come
     * out as InternalFailure.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope envelope) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {envelope});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Returns this class rather than the base type, so attachments can be chained before a call
     * method.
     */
    @Override
    public SubmitMetricsCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * @deprecated Attachments should be based on the class {@link CallAttachment}. Refactor your attachment to extend this class.
     */
    @Override
    @Deprecated
    public SubmitMetricsCall addAttachment(Object attachment) {
        // Hands the untyped attachment to the base Call and returns this object for chaining.
        super.addAttachment(attachment);
        return this;
    }
}
