/*
 * Wraps the operation named InviteUser in a Call object that hands its request to a Dispatcher in
 * four shapes: blocking with a decoded response, blocking with a raw Envelope reply, a Future, or
 * a Continuation callback. Each entry point first applies the optional CallVisitor to this call,
 * then checks that a dispatcher was supplied, then forwards the single input wrapped in a
 * one-element Object array. Blocking paths pass the declared service exceptions and runtime
 * exceptions through unchanged and wrap everything else in InternalFailure. Future paths wrap
 * every throwable raised while starting the dispatch. The addAttachment overrides return this so
 * attachments can be chained before a call method is invoked.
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

/**
 * The dispatcher is always handed this object itself, so anything set on it before a call method
 * runs, such as attachments, is reachable during dispatch.
 */
@Service("AWSGorillaBoyService")
public class InviteUserCall extends Call  {
                  
    /**
     * Null only when the no-argument constructor was used, because the other constructors reject
     * null; every call method checks it and refuses to dispatch in that case.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of every call method, before the dispatcher
     * check; null means no hook.
     */
    private final CallVisitor globalCallVisitor;
    
    /**
     * Creates a local instance of this call without a dispatcher.
     */
    public InviteUserCall () {
        // With a null dispatcher the instance can be built and given attachments, but the blocking
        // call methods then throw IllegalStateException and the Future forms throw
        // InternalFailure.
        this.dispatcher=null;
        this.globalCallVisitor = null;
    }
    
    public InviteUserCall (Dispatcher dispatcher) {
        // Delegates with no visitor, so the null check on the dispatcher still applies.
        this(dispatcher, null);
    }
    
    public InviteUserCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
		// Rejecting null here means an instance built with a dispatcher never reaches the
		// IllegalStateException in the call methods.
		if(dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
		this.dispatcher = dispatcher;
	}

    /*
     * Synchronous java-consumable versions of the operation
     */
    
    @Operation("InviteUser")
    public com.amazon.aws.gorillaboy.InviteUserResponse call(final com.amazon.aws.gorillaboy.InviteUserRequest input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidEmailAddressException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException   {
		// The visitor runs before the dispatcher check, so it sees every attempt, including ones
		// that then fail.
		if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Stays null if dispatch throws; every catch clause below rethrows, so the cast at the end
        // only sees a value the dispatcher returned.
        Object reply = null;
		try {
			if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The input is wrapped in a one-element array; dispatch blocks until the reply is
            // ready and returns it as a plain Object.
            reply = dispatcher.dispatch(this, new Object[] {input});
		} catch(ExecutionException e) {
            // Unwraps to the underlying cause. A declared service exception that arrives inside an
            // ExecutionException is wrapped in InternalFailure too, not rethrown by type.
            throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up can still see that the thread
            // was interrupted after it is turned into InternalFailure.
            Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
		} catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
	    	// The declared service exceptions are rethrown unchanged so callers can catch them by
	    	// type. These clauses sit ahead of the Throwable clause, which would otherwise wrap
	    	// them.
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidEmailAddressException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
	    	throw e;
		} catch (RuntimeException e) {
    		// Runtime exceptions, including the missing-dispatcher IllegalStateException above,
    		// pass through as they are.
    		throw e;
        } catch (Throwable e) {
            // Any other checked exception or Error is wrapped. Because this method does not
            // declare InternalFailure, it must be unchecked, so only declared and runtime
            // exceptions leave here.
            throw new InternalFailure(e);
        }
        // A null reply is returned as null.
        return (com.amazon.aws.gorillaboy.InviteUserResponse) reply;
	}
    
    public com.amazon.aws.gorillaboy.InviteUserResponse call(final Envelope input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidEmailAddressException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException   {
		// Same flow as the typed-request form, except the request is already an Envelope. The
		// reply is still cast to the decoded response type.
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
		} catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidEmailAddressException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
	    	throw e;
		} catch (RuntimeException e) {
    		throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (com.amazon.aws.gorillaboy.InviteUserResponse) reply;
	}
    
    /*
     * Synchronous Envelope versions of the operation
     */

    public Envelope callEnvelope(final com.amazon.aws.gorillaboy.InviteUserRequest input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidEmailAddressException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException  {
		// Typed request in, Envelope out. The one difference from call is dispatchEnvelope, whose
		// reply is cast to Envelope instead of the response type.
		if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
		try {
			 if(dispatcher == null) {
                 throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
             }
             reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
		} catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
		} catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidEmailAddressException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
	    	throw e;
		} catch (RuntimeException e) {
    		throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
	}

    public Envelope callEnvelope(final Envelope input) throws com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException,com.amazon.aws.gorillaboy.ServiceUnavailableException,com.amazon.aws.gorillaboy.UnauthorizedOperationException,com.amazon.aws.gorillaboy.FailedDependencyException,com.amazon.aws.gorillaboy.InvalidEmailAddressException,com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
    	// Envelope in and Envelope out, with the same visitor, dispatcher check and exception
    	// handling as the other blocking forms.
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object reply = null;
		try {
			if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
		} catch(ExecutionException e) {
            throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
		} catch (com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.FailedDependencyException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidEmailAddressException e) {
	    	throw e;
		} catch (com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
	    	throw e;
		} catch (RuntimeException e) {
    		throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }
        return (Envelope) reply;
	}
    
    /*
     * Async Versions (Futures) of the operation
     */
    
    public Future<com.amazon.aws.gorillaboy.InviteUserResponse> callAsync(final com.amazon.aws.gorillaboy.InviteUserRequest input) {
    	// The visitor runs when this method is called, not when the future completes. Errors
    	// raised while starting the dispatch surface here, not through the future.
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
    	try {

	    	if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // Failures of the operation itself come back through the returned future; under the
            // Future contract, get() reports them as ExecutionException.
            return dispatcher.dispatchAsync(this, new Object[] { input });
    	} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch (Throwable t) { 
    		// Unlike the blocking forms, every throwable here is wrapped in InternalFailure,
    		// including runtime exceptions such as the missing-dispatcher IllegalStateException.
    		throw new InternalFailure(t);
    	}
    }

	public void callAsync(final com.amazon.aws.gorillaboy.InviteUserRequest input, final Continuation<com.amazon.aws.gorillaboy.InviteUserResponse> continuation) {
		// Reuses the Future form, so the visitor is applied once. An exception raised while
		// starting dispatch propagates to this method's caller and never reaches the continuation.
		Future<com.amazon.aws.gorillaboy.InviteUserResponse> result = callAsync(input);
		
    	// Convert the java future to google concurrent future
    	ListenableFuture<com.amazon.aws.gorillaboy.InviteUserResponse> futureToUse = null;
    	// A future the dispatcher already made listenable is used directly. A plain JDK future is
    	// adapted by listenInPoolThread, which ties up a pool thread blocking on it until it
    	// finishes.
    	if(result instanceof ListenableFuture) {
            futureToUse = (ListenableFuture<com.amazon.aws.gorillaboy.InviteUserResponse>) result;
        } else {
            futureToUse = JdkFutureAdapters.listenInPoolThread(result);
        }
		
		// Add a call back
		Futures.addCallback(futureToUse, new FutureCallback<com.amazon.aws.gorillaboy.InviteUserResponse>(){

			@Override
			public void onFailure(Throwable t) {
				// Futures.addCallback passes the failure's cause, so the continuation receives the
				// operation's exception rather than an ExecutionException.
				continuation.fail(t);
			}

			@Override
			public void onSuccess(com.amazon.aws.gorillaboy.InviteUserResponse result) {
				continuation.complete(result);
			}
		});
	}

    public Future<com.amazon.aws.gorillaboy.InviteUserResponse> callAsync(final Envelope input) {
    	// Envelope request in, Future of the decoded response out, with the same start-up handling
    	// as the typed Future form.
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
    
    /*
     * Async Envelope versions (Futures) of the operation
     */       
    
    public Future<Envelope> callAsyncEnvelope(final com.amazon.aws.gorillaboy.InviteUserRequest input) {
    	// Typed request in, Future of the raw Envelope reply out, through dispatchEnvelopeAsync.
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
    	try {
	    	if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
    	} catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch (Throwable t) {
    		throw new InternalFailure(t);
    	}
    }

    public Future<Envelope> callAsyncEnvelope(final Envelope input) {
    	// Envelope in, Future of Envelope out; start-up failures are wrapped in InternalFailure as
    	// in the other Future forms.
    	if(globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
    	try {
	    	if(dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
    	}catch (InterruptedException e) {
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
    public InviteUserCall addAttachment(CallAttachment attachment) {
        // Delegates to the base class and returns this, so chained calls keep the InviteUserCall
        // type and can end in a call method.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public InviteUserCall addAttachment(Object attachment) {
        // Same chaining for an untyped attachment; this overload is marked deprecated, unlike the
        // CallAttachment one.
        super.addAttachment(attachment);
        return this;
    }
}
