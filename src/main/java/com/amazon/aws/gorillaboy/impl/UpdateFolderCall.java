/*
 * Sends the UpdateFolder operation of AWSGorillaBoyService through a client Dispatcher, blocking
 * or asynchronously, with either a typed UpdateFolderRequest or a raw Envelope as input. Each call
 * method runs the optional global CallVisitor on this call, then checks for a dispatcher and gives
 * it this call with the request as the only argument. The blocking forms rethrow the declared
 * service exceptions and runtime exceptions unchanged and wrap any other failure in
 * InternalFailure. The asynchronous forms return the dispatcher's Future, and the continuation
 * form relays that Future's outcome to a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.coral.annotation.Service;

@Service("AWSGorillaBoyService")
public class UpdateFolderCall extends com.amazon.coral.service.Call {
    /**
     * Receives every dispatch; it is null only when the no-argument constructor was used, in which
     * case all call methods fail.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;
    /**
     * Optional hook run on this call before each dispatch attempt; null disables it.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;
    
    /**
     * Produces an instance with neither dispatcher nor visitor; every call method on it fails with
     * the message that calls must come from the client.
     */
    public UpdateFolderCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    /**
     * Passes a null visitor to the two-argument constructor, which still rejects a null
     * dispatcher.
     */
    public UpdateFolderCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher causes IllegalArgumentException, so the call-time missing-dispatcher
     * failure is reachable only through the no-argument constructor; the visitor may be null.
     */
    public UpdateFolderCall(final com.amazon.coral.client.Dispatcher dispatcher,
                                final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }


    /**
     * Blocking typed entry point, tagged with the UpdateFolder operation name; it has no return
     * value, so failure shows up only as an exception.
     */
    @com.amazon.coral.annotation.Operation(value = "UpdateFolder")
    public void call(final com.amazon.aws.gorillaboy.UpdateFolderRequest request)
            throws
                com.amazon.aws.gorillaboy.IllegalStateException,
                com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,
                com.amazon.aws.gorillaboy.EntityNotExistsException,
                com.amazon.aws.gorillaboy.ServiceUnavailableException,
                com.amazon.aws.gorillaboy.UnauthorizedOperationException,
                com.amazon.aws.gorillaboy.FailedDependencyException,
                com.amazon.aws.gorillaboy.LimitExceededException,
                com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException,
                com.amazon.aws.gorillaboy.EntityAlreadyExistsException {
        // The visitor runs ahead of the dispatcher check and therefore sees the call even when it
        // then fails for lack of a dispatcher.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        
        
        Object retVal = null;
        
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            // Thrown within the try, so this error goes through the catch clauses below.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            // The dispatcher gets this call object and the request as a one-element argument
            // array; the method returns right afterwards with no result for the caller.
            retVal = dispatcher.dispatch(this, new Object[]{request});
return;
        } catch (final java.util.concurrent.ExecutionException ee) {
            // The wrapper ExecutionException is discarded and its cause wrapped in
            // InternalFailure, even when that cause is a declared service exception.
            throw new com.amazon.coral.service.InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // Re-sets the interrupt flag that throwing InterruptedException cleared, so the
            // interruption stays visible higher up.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // The declared service exceptions, from here through EntityAlreadyExistsException,
            // LimitExceededException among them, reach the caller unchanged for catching by type;
            // keep them above the Throwable catch or they would be wrapped.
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
        } catch (com.amazon.aws.gorillaboy.LimitExceededException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
            throw e;
        } catch (final RuntimeException e) {
	    // Unchecked exceptions are passed on unwrapped.
	    throw e;
	} catch (final Throwable t) {
            // Remaining throwables, for instance an Error or an undeclared checked exception, are
            // wrapped in InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }
        
    /**
     * Blocking variant that dispatches a prebuilt Envelope as the sole argument, with the same
     * exception handling as the typed call.
     */
    public void call(com.amazon.coral.envelope.Envelope request)
            throws
                com.amazon.aws.gorillaboy.IllegalStateException,
                com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,
                com.amazon.aws.gorillaboy.EntityNotExistsException,
                com.amazon.aws.gorillaboy.ServiceUnavailableException,
                com.amazon.aws.gorillaboy.UnauthorizedOperationException,
                com.amazon.aws.gorillaboy.FailedDependencyException,
                com.amazon.aws.gorillaboy.LimitExceededException,
                com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException,
                com.amazon.aws.gorillaboy.EntityAlreadyExistsException {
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
        } catch (com.amazon.aws.gorillaboy.LimitExceededException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch (com.amazon.aws.gorillaboy.EntityAlreadyExistsException e) {
            throw e;
        } catch (final RuntimeException e) {
	    throw e;
	} catch (final Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }
    
       
    /**
     * Starts the operation without blocking and returns the dispatcher's Future; any exception
     * raised while starting, including the missing-dispatcher error and a declared service
     * exception thrown by dispatchAsync, is wrapped in InternalFailure.
     */
    public java.util.concurrent.Future<?> callAsync(
            final com.amazon.aws.gorillaboy.UpdateFolderRequest request) {
        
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
     * Calls callAsync(request), so the visitor is applied once, then hooks the Future to the
     * continuation; an exception while starting propagates from here and the continuation is never
     * called.
     */
    public void callAsync(
            final com.amazon.aws.gorillaboy.UpdateFolderRequest request, 
			final com.amazon.coral.service.Continuation<Void> continuation) {
        
		final java.util.concurrent.Future<?> future = callAsync(request);
        com.amazon.coral.google.common.util.concurrent.ListenableFuture<?> listenableFuture =
            null;
		// A listener-capable Future is used directly; any other is adapted by listenInPoolThread,
		// which keeps a pooled thread blocked on get until the Future is done.
		if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) {
            listenableFuture =
                (com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) future;
		} else {
            listenableFuture =
                com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters
                    .listenInPoolThread(future);
        }
        
		// The callback may run on a thread other than the caller's, which the continuation has to
		// allow for.
		com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
        new com.amazon.coral.google.common.util.concurrent.FutureCallback<Object>() {
			@Override
            public void onFailure(Throwable t) {
				continuation.fail(t);
			}
            
			@Override
            public void onSuccess(Object result) {
				// The cast succeeds for a null result, as produced by an operation with no output;
				// any other non-Void result would fail the cast inside the callback.
				continuation.complete((Void) result);
			}
		});
    }
    
    /**
     * Asynchronous Envelope variant, with the same visitor step and the same wrapping of every
     * exception raised while starting in InternalFailure.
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
     * Narrows the return type to this call class so attachment calls can be chained before
     * invoking.
     */
    @Override
    public UpdateFolderCall addAttachment(
            final com.amazon.coral.service.CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Untyped attachment form, chainable in the same way.
     */
    @Deprecated
    @Override
    public UpdateFolderCall addAttachment(final Object attachment) {
        super.addAttachment(attachment);
        return this;
    }



}
