/*
 * Sends the UpdateDocument operation of AWSGorillaBoyService through a client Dispatcher, blocking
 * or asynchronously, taking either a typed UpdateDocumentRequest or a raw Envelope. Every call
 * method first applies the optional global CallVisitor to this call, then requires a dispatcher
 * and passes it this call with the request as the only argument. Blocking calls rethrow the
 * declared service exceptions and runtime exceptions unchanged and wrap everything else in
 * InternalFailure. Asynchronous calls return the dispatcher's Future, and the continuation variant
 * relays its outcome to a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.coral.annotation.Service;

@Service("AWSGorillaBoyService")
public class UpdateDocumentCall extends com.amazon.coral.service.Call {
    /**
     * Target of every dispatch; null only after the no-argument constructor, which leaves every
     * call method unusable.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;
    /**
     * Optional hook run against this call at the start of each call method; when null, the hook is
     * skipped.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;
    
    /**
     * Builds an instance with no dispatcher and no visitor; invoking any call method on it fails
     * with the message that calls must come from the client.
     */
    public UpdateDocumentCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    /**
     * Same as the two-argument form with no visitor; a null dispatcher is still rejected there.
     */
    public UpdateDocumentCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Throws IllegalArgumentException on a null dispatcher, so only the no-argument constructor
     * can yield a call without one; the visitor may be null.
     */
    public UpdateDocumentCall(final com.amazon.coral.client.Dispatcher dispatcher,
                                final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }


    /**
     * Blocking typed entry point, tagged with the UpdateDocument operation name; it returns
     * nothing and reports failure only by throwing.
     */
    @com.amazon.coral.annotation.Operation(value = "UpdateDocument")
    public void call(final com.amazon.aws.gorillaboy.UpdateDocumentRequest request)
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
        // Applied before the dispatcher check, so the visitor sees this call even when dispatch is
        // then impossible.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }

        
        
        Object retVal = null;
        
        try {
            com.amazon.coral.client.Dispatcher dispatcher = this.dispatcher;
            // Raised inside the try, so this error is routed through the catch clauses below like
            // any dispatch failure.
            if (dispatcher == null) {
                throw new IllegalStateException(
                        "Calls must be instantiated via client.newXXXCall()");
            }
            // This call and a one-element array holding the request go to the dispatcher; the
            // method then returns without handing back any result.
            retVal = dispatcher.dispatch(this, new Object[]{request});
return;
        } catch (final java.util.concurrent.ExecutionException ee) {
            // The ExecutionException itself is dropped and only its cause is wrapped in
            // InternalFailure, even if that cause is a declared service exception.
            throw new com.amazon.coral.service.InternalFailure(ee.getCause());
        } catch (final InterruptedException ie) {
            // Throwing InterruptedException cleared the interrupt flag, so it is set again for
            // callers further up.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            // The declared service exceptions, here through EntityAlreadyExistsException and
            // including LimitExceededException, are rethrown unchanged so callers can catch them
            // by type; they must stay above the Throwable catch, which would otherwise wrap them.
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
	    // Unchecked exceptions go to the caller unwrapped.
	    throw e;
	} catch (final Throwable t) {
            // Whatever remains, for example an Error or a checked exception not declared above,
            // becomes an InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }
        
    /**
     * Blocking variant for a prebuilt Envelope, which is dispatched as the sole argument;
     * exception handling matches the typed call.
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
     * Starts the operation without waiting and returns the dispatcher's Future; every exception
     * raised while starting, even the missing-dispatcher error or a declared service exception
     * thrown by dispatchAsync, is wrapped in InternalFailure rather than passed through.
     */
    public java.util.concurrent.Future<?> callAsync(
            final com.amazon.aws.gorillaboy.UpdateDocumentRequest request) {
        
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
     * Delegates to callAsync(request), which applies the visitor once, then completes or fails the
     * continuation from the Future; if starting throws, that exception escapes here and the
     * continuation is never called.
     */
    public void callAsync(
            final com.amazon.aws.gorillaboy.UpdateDocumentRequest request, 
			final com.amazon.coral.service.Continuation<Void> continuation) {
        
		final java.util.concurrent.Future<?> future = callAsync(request);
        com.amazon.coral.google.common.util.concurrent.ListenableFuture<?> listenableFuture =
            null;
		// A Future that already supports listeners is reused; any other Future is adapted by
		// listenInPoolThread, which occupies a pooled thread blocking on get until it finishes.
		if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) {
            listenableFuture =
                (com.amazon.coral.google.common.util.concurrent.ListenableFuture<?>) future;
		} else {
            listenableFuture =
                com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters
                    .listenInPoolThread(future);
        }
        
		// The callback may run on another thread than the caller, so the continuation must be
		// usable from there.
		com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
        new com.amazon.coral.google.common.util.concurrent.FutureCallback<Object>() {
			@Override
            public void onFailure(Throwable t) {
				continuation.fail(t);
			}
            
			@Override
            public void onSuccess(Object result) {
				// The cast succeeds for a null result, which is what an operation without output
				// yields; any other non-Void result would fail the cast inside the callback.
				continuation.complete((Void) result);
			}
		});
    }
    
    /**
     * Asynchronous Envelope variant; it runs the visitor and wraps every exception raised while
     * starting in InternalFailure, as the typed form does.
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
     * Returns this call class instead of the base type so attachments can be chained before
     * invoking.
     */
    @Override
    public UpdateDocumentCall addAttachment(
            final com.amazon.coral.service.CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Untyped attachment form, chainable in the same way.
     */
    @Deprecated
    @Override
    public UpdateDocumentCall addAttachment(final Object attachment) {
        super.addAttachment(attachment);
        return this;
    }



}
