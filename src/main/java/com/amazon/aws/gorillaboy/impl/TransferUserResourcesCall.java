/*
 * Client-side handle for one remote operation that takes a TransferUserResourcesRequest or a
 * prebuilt Envelope and returns nothing. Each entry point first lets the optional global visitor
 * see this call. It then passes the call itself and a one-element argument array to the shared
 * Dispatcher, either blocking or returning a Future. Blocking paths let the declared service
 * exceptions and runtime exceptions through unchanged and wrap every other throwable in
 * InternalFailure. The Continuation variant adds a callback on top of the async Future, and any
 * call method needs a Dispatcher supplied at construction.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityAlreadyExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.IllegalUserStateException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.TransferUserResourcesRequest;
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
public class TransferUserResourcesCall extends Call {

    /**
     * Final and null only when the no-argument constructor is used, in which case every call
     * method fails at its dispatcher guard.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of every call and callAsync invocation,
     * before the dispatcher check; null disables it.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so the object exists but cannot dispatch: synchronous calls throw
     * IllegalStateException and async calls throw it wrapped in InternalFailure.
     */
    public TransferUserResourcesCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public TransferUserResourcesCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejects a null dispatcher eagerly with IllegalArgumentException, so only the no-argument
     * constructor yields an instance without one; a null visitor is allowed.
     */
    public TransferUserResourcesCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking form: hands the request to the dispatcher and returns once dispatch returns
     * normally.
     */
    @Operation("TransferUserResources")
    public void call(TransferUserResourcesRequest input) throws UnauthorizedResourceAccessException,
        ServiceUnavailableException, UnauthorizedOperationException, IllegalUserStateException,
        FailedDependencyException, InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        // The visitor runs before the null-dispatcher guard, so it sees the call even when
        // dispatch then fails.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            // Unqualified, this is java.lang.IllegalStateException, a RuntimeException, so the
            // RuntimeException catch below rethrows it unchanged instead of wrapping it.
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatch(this, new Object[] {input});
            return;
        } catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            // Restores the interrupt flag before converting the exception, so code further up the
            // stack can still see that the thread was interrupted.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (IllegalUserStateException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (EntityAlreadyExistsException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
    }

    /**
     * Same flow as the request form, but the Envelope itself is passed to the dispatcher as the
     * sole argument.
     */
    public void call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException,
        UnauthorizedOperationException, IllegalUserStateException, FailedDependencyException,
        InvalidAuthenticationTokenException, EntityAlreadyExistsException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if(dispatcher==null)throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            reply = dispatcher.dispatch(this, new Object[] {input});
            return;
        } catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (IllegalUserStateException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (EntityAlreadyExistsException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch(java.lang.Throwable e) {
            throw new InternalFailure(e);
        }
    }

    /**
     * Non-blocking form returning the dispatcher's Future directly. Every throwable raised while
     * starting dispatch, including the null-dispatcher IllegalStateException, is wrapped in
     * InternalFailure and thrown synchronously instead of through the Future.
     */
    public Future<?> callAsync(TransferUserResourcesRequest input) {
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
     * Bridges the Future to a Continuation; if starting the call throws, the exception leaves this
     * method and the continuation is never invoked.
     */
    public void callAsync(TransferUserResourcesRequest input, final Continuation<Void> continuation) {
        Future future = callAsync(input);
        ListenableFuture listenableFuture = null;
        // A ListenableFuture can take callbacks directly, while a plain JDK Future is adapted by a
        // helper that waits on it in a pool thread.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        // Once the future settles, exactly one of fail or complete runs, forwarding the error or
        // the result.
        Futures.addCallback(listenableFuture, new FutureCallback() {
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object result) {
                // Void has no value other than null, so this cast only fits the result to the
                // continuation's type.
                continuation.complete((Void)result);
            }
        });
    }

    /**
     * Envelope counterpart of the async request form, with the same wrapping of startup failures.
     */
    public Future<?> callAsync(Envelope input) {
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
     * Returns this subtype so attachments can be chained onto the call before invoking it.
     */
    @Override
    public TransferUserResourcesCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Deprecated Object overload, also covariant for chaining and delegating to the superclass
     * like the CallAttachment form.
     */
    @Override
    @Deprecated
    public TransferUserResourcesCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
