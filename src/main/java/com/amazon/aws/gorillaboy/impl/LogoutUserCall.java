/*
 * Wraps the operation named LogoutUser in a Call that forwards its request to a Dispatcher, either
 * blocking or through a Future or a Continuation. The operation yields no response value, so the
 * blocking forms return void and the asynchronous forms carry an untyped or Void result. Each
 * entry point applies the optional CallVisitor, refuses to run without a dispatcher, and
 * dispatches this object with the input in a one-element array. Exception handling matches
 * InviteUserCall: declared and runtime exceptions pass through the blocking forms, and the rest
 * are wrapped in InternalFailure.
 */
package com.amazon.aws.gorillaboy.impl;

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
public class LogoutUserCall extends Call  {
                  
    /**
     * Null only after the no-argument constructor; the call methods then fail instead of
     * dispatching.
     */
    private final Dispatcher dispatcher;
    private final CallVisitor globalCallVisitor;
    
    /**
     * Creates a local instance of this call without a dispatcher.
     */
    public LogoutUserCall () {
        this.dispatcher=null;
        this.globalCallVisitor = null;
    }
    
    public LogoutUserCall (Dispatcher dispatcher) {
        this(dispatcher, null);
    }
    
    public LogoutUserCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
		// Refusing null here leaves the no-argument constructor as the only way to get an instance
		// that cannot dispatch.
		if(dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
		this.dispatcher = dispatcher;
	}

    /*
     * Synchronous java-consumable versions of the operation
     */
    
    @Operation("LogoutUser")
    public void call(final com.amazon.aws.gorillaboy.LogoutUserRequest input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.EntityNotExistsException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException   {
		// The visitor sees this call before the dispatcher check and before any dispatch.
		if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
		try {
			if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The reply is stored but never read, since the operation returns nothing.
            reply = dispatcher.dispatch(this, new Object[] {input});
		} catch(ExecutionException e) {
            // Declared exceptions wrapped inside an ExecutionException are not matched by the
            // clauses below; they come out as InternalFailure around the cause.
            throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
            // Keeps the thread's interrupted status visible to callers once the interrupt becomes
            // InternalFailure.
            Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
		} catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
	    	// Declared service exceptions, including EntityNotExistsException, which
	    	// InviteUserCall does not declare, are rethrown unchanged so callers can catch them by
	    	// type.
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
		} catch (RuntimeException e) {
    		// Runtime exceptions, such as the missing-dispatcher IllegalStateException, are
    		// rethrown as they are; any other throwable becomes InternalFailure.
    		throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return;
	}
    
    public void call(final Envelope input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.EntityNotExistsException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException   {
		// Same flow for a request that is already packed as an Envelope.
		if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
		try {
			if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatch(this, new Object[] {input});
		} catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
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
		} catch (RuntimeException e) {
    		throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return;
	}
    
    /*
     * Async Versions (Futures) of the operation
     */
    
    public Future<?> callAsync(final com.amazon.aws.gorillaboy.LogoutUserRequest input) {
    	// The future's value serves only to signal completion, or failure through get().
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
    	try {

	    	if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            return dispatcher.dispatchAsync(this, new Object[] { input });
    	} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch (Throwable t) {
    		// Every throwable raised while starting dispatch is wrapped, including the runtime
    		// exceptions that the blocking forms pass through.
    		throw new InternalFailure(t); 
    	}

	}

	public void callAsync(final com.amazon.aws.gorillaboy.LogoutUserRequest input, final Continuation<Void> continuation) {
		// Built on the Future form, so the visitor runs once. Start-up errors propagate from here
		// without the continuation being called.
		Future<?> result = callAsync(input);
		
    	// Convert the java future to google concurrent future
    	ListenableFuture<?> futureToUse = null;
    	// Listenable futures are used directly; plain JDK futures get a pool thread that waits on
    	// them.
    	if(result instanceof ListenableFuture) {
            futureToUse = (ListenableFuture<?>) result;
        } else {
            futureToUse = JdkFutureAdapters.listenInPoolThread(result);
        }
		
		// Add a call back
		Futures.addCallback(futureToUse, new FutureCallback<Object>(){
			@Override
            public void onFailure(Throwable t) {
                // Receives the unwrapped failure cause from Futures.addCallback.
                continuation.fail(t);
            }

            @Override
            public void onSuccess(Object result) {
                // The continuation is typed Void, so the completed value is cast to Void before
                // being handed on.
                continuation.complete((Void) result);
            }
		});
	}
    
    public Future<?> callAsync(final Envelope input) {
    	// Envelope request in, untyped Future out, with the same start-up handling as the typed
    	// Future form.
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
    	try {
	    	if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] { input });
    	} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch (Throwable t) {
    		throw new InternalFailure(t);
    	}
    }
    	
    /**
     * {@inheritDoc}
     */
    @Override
    public LogoutUserCall addAttachment(CallAttachment attachment) {
        // Returns this so attachment calls can be chained while keeping the LogoutUserCall type.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public LogoutUserCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }
}
