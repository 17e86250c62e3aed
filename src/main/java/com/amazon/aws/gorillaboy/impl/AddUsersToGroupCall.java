/*
 * Client-side handle for one AddUsersToGroup operation, which yields no response value. Each
 * method applies the optional global visitor to this call and then passes the input, as a
 * one-element array, to the dispatcher. The synchronous call methods block on dispatch and discard
 * its result, so success is signalled only by returning normally. The asynchronous ones return the
 * dispatcher's Future, and one of them forwards its outcome to a Continuation of Void. An instance
 * from the no-argument constructor has no dispatcher and throws IllegalStateException on every
 * call.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AddUsersToGroupRequest;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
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
public class AddUsersToGroupCall extends Call {

    // -- Instance Fields --

    private final Dispatcher dispatcher;

    /**
     * The global call visitor to apply to this operation call, or null if none.
     */
    private final CallVisitor globalCallVisitor;

    // -- Constructors --

    public AddUsersToGroupCall() {
        // Both fields stay null, so attachments can be added but any call method fails.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public AddUsersToGroupCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public AddUsersToGroupCall(Dispatcher dispatcher,
            CallVisitor globalCallVisitor)
    {
        // Rejecting null here keeps a dispatcher present whenever a visitor is set.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    // -- Service Methods --

    @Operation("AddUsersToGroup")
    public void call(final AddUsersToGroupRequest input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        // The visitor runs before dispatch, so changes it makes to the call reach the dispatcher.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                // Whatever dispatch returns is ignored; the method reports only failure, through
                // the exceptions below.
                ret = dispatcher.dispatch(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            // Only the cause of an ExecutionException is wrapped, hiding the executor's wrapper
            // from callers.
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            // Re-sets the interrupt flag before wrapping, so the thread's interrupted state is not
            // lost.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
            // Unchecked exceptions, including the IllegalStateException for a missing dispatcher,
            // escape unchanged; only remaining throwables such as Errors are wrapped.
            throw e;
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    public void call(final Envelope input)
        throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        Object ret = null;
        try {
            if (dispatcher != null) {
                ret = dispatcher.dispatch(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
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
    }

    /**
     * Returns a wildcard Future because the operation has no result; anything thrown while
     * dispatching is wrapped in InternalFailure, unlike the synchronous methods, which pass the
     * service exceptions through.
     */
    public Future<?> callAsync(final AddUsersToGroupRequest input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    public void callAsync(final AddUsersToGroupRequest input,
            final Continuation<Void> continuation)
    {
        // The wildcard Future from callAsync is cast, unchecked, to a Future of Void so it can
        // feed the Void continuation.
        final Future<? extends Void> asyncRet = (Future<? extends Void>) callAsync(input);
        final ListenableFuture<? extends Void> lf;
        // A plain Future is adapted so a callback can be attached; listenInPoolThread waits on it
        // from a pool thread.
        if (asyncRet instanceof ListenableFuture<?>) {
            lf = (ListenableFuture<? extends Void>) asyncRet;
        } else {
            lf = JdkFutureAdapters.listenInPoolThread(asyncRet);
        }

        // On success the continuation is completed with the future's Void value; on failure it
        // receives the throwable.
        Futures.addCallback(lf, new FutureCallback<Void>() {
            public void onFailure(final Throwable t) {
                continuation.fail(t);
            }

            public void onSuccess(final Void value) {
                continuation.complete(value);
            }
        });
    }

    /**
     * Same as the request overload, but an Envelope is the dispatched argument.
     */
    public Future<?> callAsync(final Envelope input)
    {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
    }

    @Override
    public AddUsersToGroupCall addAttachment(CallAttachment o) {
        // Returns this class's type, so attachment calls chain straight into call or callAsync.
        super.addAttachment(o);
        return this;
    }

    @Override
    @Deprecated
    public AddUsersToGroupCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }

}
