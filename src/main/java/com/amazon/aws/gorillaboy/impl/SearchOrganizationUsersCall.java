/*
 * Wraps one remote operation in a call object that a client builds around a Dispatcher, and lets
 * the caller run it synchronously or through a Future, with a typed request or a prebuilt Envelope
 * as input and a typed response or an Envelope as output. Each call method first applies the
 * optional CallVisitor to this object, then checks for a dispatcher, then passes its single
 * argument to the dispatcher inside a one-element array. The synchronous methods rethrow the
 * operation's declared exceptions and any runtime exception unchanged and wrap everything else in
 * InternalFailure. The asynchronous methods wrap any failure that happens while starting the call.
 * The attachment overrides return this object so setup calls can be chained before a call method.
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
 * The service name is carried here as class metadata, and the typed call method below carries its
 * operation name the same way.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class SearchOrganizationUsersCall extends Call {

    /**
     * Null only when the no-argument constructor was used; every call method tests it and fails
     * with IllegalStateException in that case, so such an instance cannot dispatch anything.
     */
    private final Dispatcher dispatcher;

    /**
     * Optional hook. When non-null it is applied to this object at the start of each call method,
     * before the dispatcher test, so it runs even for a call that then fails.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Produces an instance that cannot dispatch: every call method throws as soon as it reaches
     * the dispatcher test.
     */
    public SearchOrganizationUsersCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    /**
     * Each Call instance must be associated with a Dispatcher.
     */
    public SearchOrganizationUsersCall(Dispatcher dispatcher) {
        // Delegates with no visitor, so the null-dispatcher check in the two-argument constructor
        // still applies.
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is rejected here, which leaves the no-argument constructor as the only way
     * to reach the IllegalStateException path later; a null visitor is allowed and just skips the
     * visitor step.
     */
    public SearchOrganizationUsersCall(Dispatcher dispatcher, CallVisitor callVisitor) {
        if (dispatcher == null) throw new IllegalArgumentException();
        this.globalCallVisitor = callVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocks until the dispatcher returns, then casts the returned Object to the response type; a
     * null result comes back as null. For example, an InvalidArgumentException thrown by dispatch
     * reaches the caller unchanged, while an ExecutionException whose cause is that same exception
     * reaches the caller as an InternalFailure wrapping the cause.
     */
    @Operation("SearchOrganizationUsers")
    public com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse call(com.amazon.aws.gorillaboy.SearchOrganizationUsersRequest request) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.EntityNotExistsException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.RequestedEntityTooLargeException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

        // call the visitor
        if (globalCallVisitor != null) {
            // This runs outside the try, so an exception thrown by the visitor propagates
            // unwrapped and stops the call before anything is dispatched.
            globalCallVisitor.apply(this);
        }

        Object result = null;

        try {
          if (dispatcher == null) {
              // Being a RuntimeException, this is rethrown as is by the RuntimeException clause
              // below, not wrapped.
              throw new java.lang.IllegalStateException("Calls must be instantiated via client.newXXXCall()");
          } else {
              result = dispatcher.dispatch(this, new Object[] { request });
          }
        } catch (ExecutionException e) {
          // Only the cause is kept and the ExecutionException shell is dropped; even a cause of a
          // declared type is reported as InternalFailure instead of being rethrown as that type.
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          // Catching InterruptedException clears the thread's interrupt flag; setting it again
          // lets code further up the stack still see the interruption.
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          // This and the following declared exception types are rethrown unchanged, so callers can
          // catch each one by type.
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.RequestedEntityTooLargeException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
          throw e;
        } catch (java.lang.RuntimeException e) {
          // Runtime exceptions, including InternalFailure and the IllegalStateException above,
          // pass through unchanged; this clause must stay ahead of the Throwable clause or they
          // would be wrapped a second time.
          throw e;
        } catch (java.lang.Throwable t) {
          // Whatever remains, such as an undeclared checked exception or an Error, is wrapped so
          // that only declared or unchecked exceptions leave the method.
          throw new com.amazon.coral.service.InternalFailure(t);
        }

        // The cast sits outside the try, so a result of another type fails with ClassCastException
        // directly rather than as InternalFailure.
        return (com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse) result;
    }

    /**
     * Same flow as the typed call, but the caller supplies an Envelope. It still goes through
     * dispatch, not dispatchEnvelope, and the result is still cast to the typed response.
     */
    public com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse call(Envelope envelope) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.EntityNotExistsException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.RequestedEntityTooLargeException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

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
          // As in the typed call, the cause is unwrapped and reported as InternalFailure.
          throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (java.lang.InterruptedException e) {
          // The interrupt flag is restored before wrapping, for the same reason as in the typed
          // call.
          Thread.currentThread().interrupt();
          throw new com.amazon.coral.service.InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.InvalidArgumentException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.RequestedEntityTooLargeException e) {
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

        return (com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse) result;
    }

    /**
     * Sends a typed request through dispatchEnvelope and returns the Envelope result as is instead
     * of a typed response; the exception handling matches the typed call.
     */
    public Envelope callEnvelope(com.amazon.aws.gorillaboy.SearchOrganizationUsersRequest request) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.EntityNotExistsException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.RequestedEntityTooLargeException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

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
        }  catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.RequestedEntityTooLargeException e) {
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

        // Cast outside the try, as in the typed call; a null result is returned as null.
        return (Envelope) result;
    }

    /**
     * Envelope in and Envelope out through dispatchEnvelope, with the same failure handling as the
     * other synchronous methods.
     */
    public Envelope callEnvelope(Envelope envelope) throws com.amazon.aws.gorillaboy.InvalidArgumentException,  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,  com.amazon.aws.gorillaboy.EntityNotExistsException,  com.amazon.aws.gorillaboy.ServiceUnavailableException,  com.amazon.aws.gorillaboy.UnauthorizedOperationException,  com.amazon.aws.gorillaboy.RequestedEntityTooLargeException,  com.amazon.aws.gorillaboy.FailedDependencyException,  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {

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
        }  catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
          throw e;
        }  catch (com.amazon.aws.gorillaboy.RequestedEntityTooLargeException e) {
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
     * Starts the operation without waiting and returns the dispatcher's future. Failures while
     * starting are thrown from here; anything that goes wrong after dispatchAsync returns can
     * reach the caller only through the returned future.
     */
    public Future<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse> callAsync(com.amazon.aws.gorillaboy.SearchOrganizationUsersRequest request) {
        if (globalCallVisitor != null) {
            // Outside the try, so an exception from the visitor propagates unwrapped, unlike
            // failures inside the try.
            globalCallVisitor.apply(this);
        }

        try {
            // Unlike in the synchronous methods, this IllegalStateException is caught by the
            // Throwable clause below and reaches the caller as InternalFailure.
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {request});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            // Every other throwable, runtime or checked, is wrapped, because this method declares
            // no checked exceptions.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Adapts the future-returning callAsync to a callback, so the continuation receives either
     * complete with the response or fail with the throwable. A failure while starting the call is
     * thrown from this method, and in that case the continuation is never invoked.
     */
    public void callAsync(com.amazon.aws.gorillaboy.SearchOrganizationUsersRequest request, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse> continuation) {
        Future<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse> future = callAsync(request);
        ListenableFuture<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse> listenableFuture = null;

        // A future that already supports listeners is used directly. A plain Future is adapted by
        // listenInPoolThread, which occupies a pool thread that blocks on get until the result is
        // ready.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        // The callback is registered without an executor, so it runs on the thread that completes
        // the future, or at once on this thread if the future is already done.
        Futures.addCallback(listenableFuture, new FutureCallback<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse>() {
            public void onFailure(Throwable throwable) {
                // Receives the cause of a failed future rather than the ExecutionException around
                // it; a cancelled future also ends up here.
                continuation.fail(throwable);
            }

            public void onSuccess(com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse v) {
                continuation.complete(v);
            }
        });
    }

    /**
     * Asynchronous form for a prebuilt Envelope that uses dispatchAsync, so the future is typed to
     * the response rather than to an Envelope.
     */
    public Future<com.amazon.aws.gorillaboy.SearchOrganizationUsersResponse> callAsync(Envelope envelope) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher == null) throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            return dispatcher.dispatchAsync(this, new Object[] {envelope});
        } catch (java.lang.InterruptedException e) {
            Thread.currentThread().interrupt();
            // As in the other asynchronous methods, the flag is restored and the interruption is
            // reported as InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (java.lang.Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Asynchronous counterpart of callEnvelope: the future yields the Envelope result instead of a
     * typed response.
     */
    public Future<Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.SearchOrganizationUsersRequest request) {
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
     * Envelope in and a future Envelope out; failures while starting, including a missing
     * dispatcher, are thrown as InternalFailure.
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
     * Narrows the return type to this class, so attachment calls can be chained directly before a
     * call method.
     */
    @Override
    public SearchOrganizationUsersCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * @deprecated Attachments should be based on the class {@link CallAttachment}. Refactor your attachment to extend this class.
     */
    @Override
    @Deprecated
    public SearchOrganizationUsersCall addAttachment(Object attachment) {
        // Delegates the untyped attachment to the base Call and returns this object for the same
        // chaining.
        super.addAttachment(attachment);
        return this;
    }
}
