/*
 * Dispatches the DownloadFolderSnapshot operation through an injected Dispatcher, with blocking,
 * envelope-level and asynchronous entry points that each wrap their single input in a one-element
 * argument array. The blocking forms let the eight declared service exceptions and other unchecked
 * exceptions reach the caller as thrown. They turn ExecutionException causes, interruptions and
 * any remaining throwables into InternalFailure. The asynchronous forms hand back the dispatcher's
 * Future, and the Continuation overload relays its outcome. Each entry point first offers this
 * call to the optional global visitor, then insists that a dispatcher is present.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DownloadFolderSnapshotRequest;
import com.amazon.aws.gorillaboy.DownloadFolderSnapshotResponse;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.FolderSnapshotNotFoundException;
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
 * The dispatcher receives this instance on every dispatch, so anything attached to it beforehand
 * is visible to the dispatcher.
 */
@Service("AWSGorillaBoyService")

public class DownloadFolderSnapshotCall extends Call {
    
    /**
     * Final and assigned once; null only when built through the no-argument constructor, in which
     * case no call method ever reaches the dispatcher.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional per-call hook; null disables it, and it runs before any dispatch in every call
     * method.
     */
    private final CallVisitor globalCallVisitor;
    
    /**
     * An instance built here has no dispatcher, so each call method ends in the "must be
     * instantiated" IllegalStateException, wrapped in InternalFailure by the async forms.
     */
    public DownloadFolderSnapshotCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }
    
    /**
     * Supplies no visitor and still goes through the null check below.
     */
    public DownloadFolderSnapshotCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Throws for a null dispatcher, so instances built this way never fail the dispatcher check
     * later; the visitor may be null.
     */
    public DownloadFolderSnapshotCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("DownloadFolderSnapshot")
    public DownloadFolderSnapshotResponse call(
            DownloadFolderSnapshotRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            FolderSnapshotNotFoundException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        // The visitor runs even though the request may still fail afterwards, for example with a
        // service exception from the dispatcher.
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
    	Object reply = null;
    	try {
    	    if (dispatcher == null) {
            // This is the standard java.lang.IllegalStateException, not the service exception
            // listed in the throws clause, so it ends up in the RuntimeException branch and is
            // rethrown unwrapped.
            throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
    	    }
            // Waits for the reply; the request is the only element of the argument array.
            reply = dispatcher.dispatch(this, new Object[] {input});
    	} catch(ExecutionException e) {
    		// Takes this branch before the typed ones. If a FolderSnapshotNotFoundException
    		// arrives wrapped in an ExecutionException, the caller receives an InternalFailure
    		// around it rather than the typed exception.
    		throw new InternalFailure(e.getCause());
        } catch(InterruptedException e) {
        	// Restores the interrupt status so later blocking calls on this thread, and its owner,
        	// still observe the interruption.
        	Thread.currentThread().interrupt();
        	throw new InternalFailure(e);
    	} catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
    		// Each declared service exception, including FolderSnapshotNotFoundException, is
    		// passed through untouched so callers can handle it by type.
    		throw e;
    	} catch(UnauthorizedResourceAccessException e) {
    		throw e;
    	} catch(EntityNotExistsException e) {
    		throw e;
    	} catch(FolderSnapshotNotFoundException e) {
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
    		// Other unchecked exceptions propagate unchanged as well.
    		throw e;
    	} catch(Throwable e) {
    		// Only throwables matched by no branch above, such as Errors or undeclared checked
    		// exceptions, are wrapped.
    		throw new InternalFailure(e);
        }
        // The cast throws ClassCastException if the dispatcher returns anything else; null comes
        // back as null.
        return (DownloadFolderSnapshotResponse)reply;
    }
    
    /**
     * Dispatches a caller-built Envelope instead of a typed request, but still waits for and casts
     * the reply to the typed response.
     */
    public DownloadFolderSnapshotResponse call(
            Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            FolderSnapshotNotFoundException,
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
    	} catch(FolderSnapshotNotFoundException e) {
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
        return (DownloadFolderSnapshotResponse)reply;
    }

    /**
     * Typed request in, raw Envelope reply out via dispatchEnvelope; the caller gets the envelope
     * instead of a decoded response.
     */
    public Envelope callEnvelope(
            DownloadFolderSnapshotRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            FolderSnapshotNotFoundException,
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
    	} catch(FolderSnapshotNotFoundException e) {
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
     * Both input and reply stay Envelopes; failures are sorted exactly as in the other blocking
     * forms.
     */
    public Envelope callEnvelope(
            Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            FolderSnapshotNotFoundException,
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
    	} catch(FolderSnapshotNotFoundException e) {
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
     * Hands back the dispatcher's Future at once; only problems raised while starting the dispatch
     * are thrown from here.
     */
    public Future<DownloadFolderSnapshotResponse> callAsync(
            DownloadFolderSnapshotRequest input) {
        if (globalCallVisitor != null)
            globalCallVisitor.apply(this);
        try {
            if (dispatcher == null) {
                // In the asynchronous forms the Throwable branch catches this exception too, so
                // the caller sees it inside an InternalFailure.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return dispatcher.dispatchAsync(this, new Object[] {input});
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
    	} catch(Throwable t) {
    	    // Wraps everything, typed service exceptions included, since this method declares no
    	    // checked exceptions.
    	    throw new InternalFailure(t);
        }
    }

    /**
     * Relays the Future's outcome to the Continuation, calling either fail or complete, never
     * both. A failure thrown by callAsync itself escapes this method without reaching the
     * continuation.
     */
    public void callAsync(
            DownloadFolderSnapshotRequest input,
            final Continuation<DownloadFolderSnapshotResponse> continuation) {
        Future callAsyncFuture = callAsync(input);
        final ListenableFuture listanable;
        if (callAsyncFuture instanceof ListenableFuture) {
        	listanable = (ListenableFuture) callAsyncFuture;
        } else {
        	// Wraps a plain Future so a pool thread blocks on it and then notifies listeners; a
        	// listenable Future is used as it is, with no extra waiting thread.
        	listanable = JdkFutureAdapters.listenInPoolThread(callAsyncFuture);
        }
        Futures.addCallback(listanable,
            new FutureCallback() {
                public void onFailure(Throwable error) {
                    // Gets the underlying cause of the failure, already unwrapped from
                    // ExecutionException.
                    continuation.fail(error);
                }

                public void onSuccess(Object result) {
                    // The untyped result is cast to the typed response before completing the
                    // continuation; null passes through.
                    continuation.complete((DownloadFolderSnapshotResponse) result);
                }
            });
    }

    /**
     * Envelope in, Future of the typed response out.
     */
    public Future<DownloadFolderSnapshotResponse> callAsync(Envelope input) {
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
     * Typed request in, Future of the raw Envelope out; the envelope forms have no Continuation
     * variant.
     */
    public Future<Envelope> callAsyncEnvelope(
            DownloadFolderSnapshotRequest input) {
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
     * Both the argument and the Future's value are Envelopes.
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
     * Covariant return lets a caller attach and then call in one expression, for example
     * call.addAttachment(a).callAsync(request).
     */
    @Override
    public DownloadFolderSnapshotCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * @deprecated use {@link #addAttachment(CallAttachment)}
     */
    @Deprecated
    @Override
    public DownloadFolderSnapshotCall addAttachment(Object o) {
        // Takes any object rather than a CallAttachment and still returns this instance for
        // chaining.
        super.addAttachment(o);
        return this;
    }
}
