/*
 * Sends the UpdateComment operation of AWSGorillaBoyService through a client Dispatcher, either
 * blocking or asynchronously, with the request given as a typed UpdateCommentRequest or as a raw
 * Envelope. Each call method first applies the optional global CallVisitor to this call, then
 * checks that a dispatcher is present and hands it this call plus a one-element argument array.
 * The blocking paths let the declared service exceptions and runtime exceptions through unchanged
 * and wrap other failures in InternalFailure. The asynchronous paths return the dispatcher's
 * Future, and one of them forwards that Future's outcome to a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.coral.annotation.Service;

@Service("AWSGorillaBoyService")
public class UpdateCommentCall extends com.amazon.coral.service.Call {
    /**
     * Target of every dispatch; it is null only after the no-argument constructor, and then every
     * call method fails.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of each call method; null means no hook
     * runs.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;
    
    /**
     * Leaves both fields null, so the object can be built but not invoked: each call method then
     * fails with the message that calls must come from the client.
     */
    public UpdateCommentCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    /**
     * Delegates with no visitor, so the null-dispatcher check below still applies.
     */
    public UpdateCommentCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is rejected here with IllegalArgumentException, so a missing dispatcher at
     * call time can only come from the no-argument constructor; a null visitor is accepted.
     */
    public UpdateCommentCall(final com.amazon.coral.client.Dispatcher dispatcher,
                                final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }


    /**
     * Blocking typed entry point, tagged with the UpdateComment operation name; nothing is
     * returned, so the caller learns of failure only through an exception.
     */
    @com.amazon.coral.annotation.Operation(value = "UpdateComment")
    public void call(final com.amazon.aws.gorillaboy.UpdateCommentRequest request)
            throws
                com.amazon.aws.gorillaboy.IllegalStateException,
                com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,
                com.amazon.aws.gorillaboy.EntityNotExistsException,
                com.amazon.aws.gorillaboy.ServiceUnavailableException,
                com.amazon.aws.gorillaboy.UnauthorizedOperationException,
                com.amazon.aws.gorillaboy.FailedDependencyException,
                com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException,
                com.amazon.aws.gorillaboy.InvalidOperationException {
        // The visitor runs before the dispatcher check, so it still sees the call even when the
        // call then fails for lack of a dispatcher.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        
        
        Object retVal = null;
        
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            // Thrown inside the try, so this error also passes through the catch clauses below
            // before it reaches the caller.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            // The request travels as the only element of the argument array, alongside this call
            // object; the call returns right after dispatch, handing nothing back.
            retVal = dispatcher.dispatch(this, new Object[]{request});
return;
        } catch (final java.util.concurrent.ExecutionException ee) {
            // Only the cause of an ExecutionException is kept, and it is wrapped as
            // InternalFailure even when that cause is one of the declared service exceptions.
            throw new com.amazon.coral.service.InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // Restores the interrupt flag that throwing InterruptedException cleared, so code
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // The declared service exceptions, from here through InvalidOperationException, are
            // rethrown unchanged so callers can catch them by type; these clauses must stay above
            // the Throwable catch or they would be wrapped.
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidOperationException e) {
            throw e;
        } catch (final RuntimeException e) {
	    // Unchecked exceptions pass through as they are.
	    throw e;
	} catch (final Throwable t) {
            // Anything left, such as an Error or a checked exception not listed above, is wrapped
            // in InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }
        
    /**
     * Blocking variant for an already-built Envelope; the envelope becomes the sole dispatch
     * argument and failures are handled exactly as in the typed call.
     */
    public void call(com.amazon.coral.envelope.Envelope request)
            throws
                com.amazon.aws.gorillaboy.IllegalStateException,
                com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,
                com.amazon.aws.gorillaboy.EntityNotExistsException,
                com.amazon.aws.gorillaboy.ServiceUnavailableException,
                com.amazon.aws.gorillaboy.UnauthorizedOperationException,
                com.amazon.aws.gorillaboy.FailedDependencyException,
                com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException,
                com.amazon.aws.gorillaboy.InvalidOperationException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        
        Object retVal = null;
        
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            retVal = dispatcher.dispatch(this, new Object[]{request});
return;
        } catch (final java.util.concurrent.ExecutionException ee) {
            throw new com.amazon.coral.service.InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidOperationException e) {
            throw e;
        } catch (final RuntimeException e) {
	    throw e;
	} catch (final Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }
    
       
    /**
     * Starts the operation without blocking and returns the dispatcher's Future; unlike the
     * blocking calls, every exception raised while starting, including the missing-dispatcher
     * error and any service exception thrown by dispatchAsync itself, reaches the caller wrapped
     * in InternalFailure.
     */
    public java.util.concurrent.Future<?> callAsync(
            final com.amazon.aws.gorillaboy.UpdateCommentRequest request) {
        
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        
            return dispatcher.dispatchAsync(this, new Object[]{request});
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (final Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        } 
    }
    
    /**
     * Goes through callAsync(request), so the visitor is applied once, then reports the result to
     * the continuation; if starting the call throws, the exception leaves this method directly and
     * the continuation is never invoked.
     */
    public void callAsync(
            final com.amazon.aws.gorillaboy.UpdateCommentRequest request, 
			final com.amazon.coral.service.Continuation<Void> continuation) {
        
		final java.util.concurrent.Future<?> future = callAsync(request);
        com.amazon.coral.google.common.util.concurrent.ListenableFuture<?> listenableFuture =
            null;
		// A Future that already accepts listeners is used as it is; otherwise listenInPoolThread
		// adapts it by having a pooled thread block on get until the Future finishes.
		if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) {
            listenableFuture =
                (com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) future;
		} else {
            listenableFuture =
                com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters
                    .listenInPoolThread(future);
        }
        
		// The callback may run on a different thread from the caller, so the continuation has to
		// be usable from there.
		com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
        new com.amazon.coral.google.common.util.concurrent.FutureCallback<Object>() {
			@Override
            public void onFailure(Throwable t) {
				continuation.fail(t);
			}
            
			@Override
            public void onSuccess(Object result) {
				// The cast succeeds for a null result, as expected from an operation with no
				// output; any other non-Void result would fail the cast inside the callback.
				continuation.complete((Void) result);
			}
		});
    }
    
    /**
     * Asynchronous Envelope variant with the same visitor step and the same rule that every
     * exception raised while starting is wrapped in InternalFailure.
     */
    public java.util.concurrent.Future<?> callAsync(
            final com.amazon.coral.envelope.Envelope request) {
        
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
        
            return dispatcher.dispatchAsync(this, new Object[]{request});
        } catch (final InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (final Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        } 
    }
    
    /**
     * Narrows the return type so attachments can be chained on this call class before it is
     * invoked.
     */
    @Override
    public UpdateCommentCall addAttachment(
            final com.amazon.coral.service.CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Untyped attachment form, kept chainable in the same way.
     */
    @Deprecated
    @Override
    public UpdateCommentCall addAttachment(final Object attachment) {
        super.addAttachment(attachment);
        return this;
    }



}
