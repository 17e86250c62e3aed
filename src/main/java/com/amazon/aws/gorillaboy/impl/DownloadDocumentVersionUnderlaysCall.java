/*
 * Dispatches the DownloadDocumentVersionUnderlays operation through a shared Dispatcher, with
 * eight entry points that each pass their single input as a one-element argument array. The
 * blocking call and callEnvelope forms wait for the reply. They let the seven declared service
 * exceptions and other unchecked exceptions through unchanged, and turn everything else into
 * InternalFailure. The callAsync and callAsyncEnvelope forms return the dispatcher's Future, and
 * one overload relays that Future's outcome to a Continuation. Every entry point first offers this
 * call to the optional global visitor, then requires a dispatcher. The addAttachment overrides
 * return this instance so attachments can be chained before a call.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DownloadDocumentVersionUnderlaysRequest;
import com.amazon.aws.gorillaboy.DownloadDocumentVersionUnderlaysResponse;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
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

/**
 * Each dispatch hands the dispatcher this instance itself, not just the input, together with the
 * argument array.
 */
@Service("AWSGorillaBoyService")

public class DownloadDocumentVersionUnderlaysCall extends Call {
    
    /**
     * Set once and never reassigned; it is null only through the no-argument constructor, and then
     * every call method fails before dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this instance at the start of every call method; null means no hook
     * runs.
     */
    private final CallVisitor globalCallVisitor;
    
    /**
     * Leaves both fields null, so any later call method throws the "must be instantiated"
     * IllegalStateException, which the async forms wrap in InternalFailure.
     */
    public DownloadDocumentVersionUnderlaysCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }
    
    /**
     * Delegates with no visitor, so the constructor below still rejects a null dispatcher.
     */
    public DownloadDocumentVersionUnderlaysCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Rejecting null here means instances built this way always pass the dispatcher check inside
     * the call methods.
     */
    public DownloadDocumentVersionUnderlaysCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("DownloadDocumentVersionUnderlays")
    public DownloadDocumentVersionUnderlaysResponse call(
            DownloadDocumentVersionUnderlaysRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        // A non-null visitor implies a non-null dispatcher (see the constructors), so the visitor
        // sees every call that is then actually dispatched.
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
    	Object reply = null;
    	try {
    	    if (dispatcher == null) {
            // This is java.lang.IllegalStateException, not the service exception of the same
            // simple name, so it skips that branch, matches the RuntimeException branch and
            // reaches the caller unwrapped.
            throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
    	    }
            // Blocks until the dispatcher produces a reply or throws.
            reply = dispatcher.dispatch(this, new Object[] {input});
    	} catch(ExecutionException e) {
    		// Unwraps exactly one level, and this branch wins over the typed ones. If the
    		// dispatcher reports an EntityNotExistsException inside an ExecutionException, the
    		// caller gets an InternalFailure whose cause is that exception, not the typed
    		// exception itself.
    		throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
        	// Re-sets the thread's interrupt status before wrapping, so code further up the same
        	// thread can still see that it was interrupted.
        	Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
    	} catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
    		// Declared service exceptions are rethrown as they are, so callers can catch each one
    		// by its type.
    		throw e;
    	} catch(UnauthorizedResourceAccessException e) {
    		throw e;
    	} catch(EntityNotExistsException e) {
    		throw e;
    	} catch(ServiceUnavailableException e) {
    		throw e;
    	} catch(UnauthorizedOperationException e) {
    		throw e;
    	} catch(FailedDependencyException e) {
    		throw e;
    	} catch(InvalidAuthenticationTokenException e) {
    		throw e;
    	} catch(RuntimeException e) {
    		// Any other unchecked exception also passes through unchanged.
    		throw e;
    	} catch(Throwable e) {
    		// What is left, such as an Error or an undeclared checked exception, is wrapped so the
    		// method still throws only its declared types or unchecked ones.
    		throw new InternalFailure(e);
        }
        // A reply of any other type raises ClassCastException here; a null reply is returned as
        // null.
        return (DownloadDocumentVersionUnderlaysResponse)reply;
    }
    
    /**
     * Follows the same path as the typed overload, but the caller supplies a ready-made Envelope
     * as the only dispatch argument; the reply is still cast to the typed response.
     */
    public DownloadDocumentVersionUnderlaysResponse call(
            Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
    	Object reply = null;
    	try {
    	    if (dispatcher == null) {
            throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
    	    }
            reply = dispatcher.dispatch(this, new Object[] {input});
    	} catch(ExecutionException e) {
    		throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
        	Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
    	} catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
    		throw e;
    	} catch(UnauthorizedResourceAccessException e) {
    		throw e;
    	} catch(EntityNotExistsException e) {
    		throw e;
    	} catch(ServiceUnavailableException e) {
    		throw e;
    	} catch(UnauthorizedOperationException e) {
    		throw e;
    	} catch(FailedDependencyException e) {
    		throw e;
    	} catch(InvalidAuthenticationTokenException e) {
    		throw e;
    	} catch(RuntimeException e) {
    		throw e;
    	} catch(Throwable e) {
    		throw new InternalFailure(e);
        }
        return (DownloadDocumentVersionUnderlaysResponse)reply;
    }

    /**
     * Sends the typed request through dispatchEnvelope and returns the reply as an Envelope rather
     * than as the typed response; error handling matches the blocking forms.
     */
    public Envelope callEnvelope(
            DownloadDocumentVersionUnderlaysRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
    	Object reply = null;
    	try {
    	    if (dispatcher == null) {
            throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
    	    }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
    	} catch(ExecutionException e) {
    		throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
        	Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
    	} catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
    		throw e;
    	} catch(UnauthorizedResourceAccessException e) {
    		throw e;
    	} catch(EntityNotExistsException e) {
    		throw e;
    	} catch(ServiceUnavailableException e) {
    		throw e;
    	} catch(UnauthorizedOperationException e) {
    		throw e;
    	} catch(FailedDependencyException e) {
    		throw e;
    	} catch(InvalidAuthenticationTokenException e) {
    		throw e;
    	} catch(RuntimeException e) {
    		throw e;
    	} catch(Throwable e) {
    		throw new InternalFailure(e);
        }
        return (Envelope)reply;
    }
    
    /**
     * Envelope in and Envelope out, with the same blocking wait and exception sorting as the other
     * blocking forms.
     */
    public Envelope callEnvelope(
            Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
    	Object reply = null;
    	try {
    	    if (dispatcher == null) {
            throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
    	    }
            reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
    	} catch(ExecutionException e) {
    		throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
        	Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
    	} catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
    		throw e;
    	} catch(UnauthorizedResourceAccessException e) {
    		throw e;
    	} catch(EntityNotExistsException e) {
    		throw e;
    	} catch(ServiceUnavailableException e) {
    		throw e;
    	} catch(UnauthorizedOperationException e) {
    		throw e;
    	} catch(FailedDependencyException e) {
    		throw e;
    	} catch(InvalidAuthenticationTokenException e) {
    		throw e;
    	} catch(RuntimeException e) {
    		throw e;
    	} catch(Throwable e) {
    		throw new InternalFailure(e);
        }
        return (Envelope)reply;
    }

    /**
     * Returns the dispatcher's Future without waiting; anything thrown while starting the dispatch
     * is raised here instead.
     */
    public Future<DownloadDocumentVersionUnderlaysResponse> callAsync(
            DownloadDocumentVersionUnderlaysRequest input) {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                // Unlike in the blocking forms, this exception is caught by the Throwable branch
                // below, so it reaches the caller wrapped in InternalFailure.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] {input});
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch(Throwable t) {
    	    // Every failure raised while starting the dispatch is wrapped here, including
    	    // unchecked ones and typed service exceptions, since these forms declare no checked
    	    // exceptions.
    	    throw new InternalFailure(t);
        }
    }

    /**
     * Bridges the Future to a Continuation, so exactly one of fail or complete runs once the
     * Future finishes. If callAsync throws first, the exception leaves this method and the
     * continuation is never called.
     */
    public void callAsync(
            DownloadDocumentVersionUnderlaysRequest input,
            final Continuation<DownloadDocumentVersionUnderlaysResponse> continuation) {
        Future callAsyncFuture = callAsync(input);
        final ListenableFuture listanable;
        if (callAsyncFuture instanceof ListenableFuture) {
        	listanable = (ListenableFuture) callAsyncFuture;
        } else {
        	// A plain Future cannot notify listeners, so the adapter has a pool thread wait on it
        	// and then fire the callback; an already listenable Future is used directly.
        	listanable = JdkFutureAdapters.listenInPoolThread(callAsyncFuture);
        }
        Futures.addCallback(listanable,
            new FutureCallback() {
                public void onFailure(Throwable error) {
                    // Receives the cause the Future failed with, not an ExecutionException
                    // wrapper.
                    continuation.fail(error);
                }

                public void onSuccess(Object result) {
                    // Casts the untyped result for the Continuation; a null result is passed on as
                    // null.
                    continuation.complete((DownloadDocumentVersionUnderlaysResponse) result);
                }
            });
    }

    /**
     * Accepts a prebuilt Envelope but still yields a Future of the typed response.
     */
    public Future<DownloadDocumentVersionUnderlaysResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] {input});
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch(Throwable t) {
    		throw new InternalFailure(t);
        }
    }

    /**
     * Typed request in, Future of the raw Envelope out; no Continuation overload exists for the
     * envelope forms.
     */
    public Future<Envelope> callAsyncEnvelope(
            DownloadDocumentVersionUnderlaysRequest input) {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch(Throwable t) {
    		throw new InternalFailure(t);
        }
    }

    /**
     * Fully raw asynchronous form: both the argument and the Future's result are Envelopes.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch(Throwable t) {
    		throw new InternalFailure(t);
        }
    }
    
    /**
     * Narrows the return type to this class so attachments can be chained straight into a call, as
     * in call.addAttachment(a).call(request).
     */
    @Override
    public DownloadDocumentVersionUnderlaysCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * @deprecated use {@link #addAttachment(CallAttachment)}
     */
    @Deprecated
    @Override
    public DownloadDocumentVersionUnderlaysCall addAttachment(Object o) {
        // Accepts any object, unlike the typed overload above, and likewise returns this for
        // chaining.
        super.addAttachment(o);
        return this;
    }
}
