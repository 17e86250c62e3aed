/*
 * Wraps the GetOrganization operation in a call object that sends a typed request or a raw
 * Envelope through a Dispatcher supplied at construction. Every public call method first applies
 * the optional global visitor, then checks that a dispatcher exists, then dispatches. Errors are
 * sorted so that the six declared service exceptions, such as EntityNotExistsException and
 * InvalidAuthenticationTokenException, reach the caller unchanged. The blocking methods return
 * either the decoded response or the reply Envelope, while the asynchronous ones hand back a
 * Future or report through a Continuation. The two addAttachment overrides return the same object,
 * so attachments can be added in a chain before invoking.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetOrganizationRequest;
import com.amazon.aws.gorillaboy.GetOrganizationResponse;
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
public class GetOrganizationCall extends Call {

    /**
     * Non-null whenever the two-argument constructor was used, since that constructor throws on
     * null; only the no-argument constructor leaves it null, and then no call method can get past
     * its dispatcher check.
     */
    private final Dispatcher dispatcher;
    /**
     * May be null; when set, it is applied to this object once per call method invocation, before
     * the dispatch starts.
     */
    private final CallVisitor globalCallVisitor;
        
    /**
     * Produces an object with neither dispatcher nor visitor, so each later invocation stops with
     * IllegalStateException.
     */
    public GetOrganizationCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
        
    /**
     * Same as the two-argument form with no visitor.
     */
    public GetOrganizationCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }
        
    /**
     * Fails fast with IllegalArgumentException when given no dispatcher, instead of leaving the
     * failure to the first invocation.
     */
    public GetOrganizationCall(final Dispatcher dispatcher,
        final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
            
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    
    /**
     * Blocking GetOrganization call. If dispatch throws EntityNotExistsException, the caller
     * receives that same exception object. If dispatch throws an ExecutionException whose cause is
     * an IOException, the caller instead receives an InternalFailure built from that IOException.
     */
    @Operation("GetOrganization")
    public GetOrganizationResponse call(
        final GetOrganizationRequest in)
        throws UnauthorizedResourceAccessException,
        EntityNotExistsException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        FailedDependencyException,
        InvalidAuthenticationTokenException {
            
        // Outside the try, so an exception thrown by the visitor propagates unwrapped and dispatch
        // never starts.
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            // An IllegalStateException raised here is caught by the RuntimeException clause
            // further down and rethrown as is.
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatch(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            // Re-asserts the interrupt status, which was cleared when InterruptedException was
            // thrown, before converting it to an unchecked InternalFailure.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final EntityNotExistsException e) {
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
            
        // The dispatcher result is cast without a check: a different type fails here with
        // ClassCastException, and null is returned unchanged.
        return (GetOrganizationResponse) out;
    }
        
    /**
     * Accepts a prebuilt Envelope but otherwise follows call(GetOrganizationRequest) step for
     * step, including the six pass-through service exceptions.
     */
    public GetOrganizationResponse call(final Envelope in)
        throws UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatch(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final EntityNotExistsException e) {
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
        
        return (GetOrganizationResponse) out;

    }
        
    /**
     * Sends a typed request but gives back the raw reply Envelope from dispatchEnvelope rather
     * than a GetOrganizationResponse.
     */
    public Envelope callEnvelope(
        final GetOrganizationRequest in)
        throws UnauthorizedResourceAccessException,
        EntityNotExistsException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        FailedDependencyException,
        InvalidAuthenticationTokenException {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelope(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final EntityNotExistsException e) {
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
            
        return (Envelope) out;
    }
        
    /**
     * Raw-in, raw-out form using dispatchEnvelope; errors follow the same sorting as the other
     * blocking methods.
     */
    public Envelope callEnvelope(final Envelope in)
        throws UnauthorizedResourceAccessException,
        EntityNotExistsException,
        ServiceUnavailableException,
        UnauthorizedOperationException,
        FailedDependencyException,
        InvalidAuthenticationTokenException {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object out = null;
            
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelope(this, in);
        } catch (final ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final UnauthorizedResourceAccessException e) {
            throw e;
        } catch (final EntityNotExistsException e) {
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
            
        return (Envelope) out;
    }
        
    /**
     * Starts the call and returns the dispatcher's Future at once. Any failure while starting, a
     * missing dispatcher included, is wrapped in InternalFailure, unlike the blocking methods,
     * which let RuntimeException through; errors of the operation itself stay inside the returned
     * Future.
     */
    public Future<GetOrganizationResponse> callAsync(
        final GetOrganizationRequest in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<GetOrganizationResponse> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Because callAsync(in) is invoked directly, a failure to start is thrown on the calling
     * thread instead of being delivered through continuation.fail.
     */
    public void callAsync(
        final GetOrganizationRequest in,
        final Continuation<GetOrganizationResponse> continuation) {
            
        final Future<GetOrganizationResponse> future = callAsync(in);
        final ListenableFuture<GetOrganizationResponse> listenableFuture;
        // Registering the callback needs a ListenableFuture; a plain Future is wrapped by
        // listenInPoolThread, which uses a pool thread to wait on get and then notifies listeners.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<GetOrganizationResponse>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
            
        // The callback maps the future's outcome onto the continuation: a value goes to complete,
        // and an exception or cancellation goes to fail.
        Futures.addCallback(listenableFuture,
            new FutureCallback<GetOrganizationResponse>() {
                @Override
                public void onFailure(final Throwable t){
                    continuation.fail(t);
                }
                    
                @Override
                public void onSuccess(final GetOrganizationResponse out) {
                    continuation.complete(out);
                }
            });
    }
        
    /**
     * Envelope input, but the Future is typed to the decoded GetOrganizationResponse.
     */
    public Future<GetOrganizationResponse> callAsync(final Envelope in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<GetOrganizationResponse> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Starts dispatchEnvelopeAsync and returns a Future of the raw reply Envelope; start-up
     * failures are wrapped exactly as in callAsync.
     */
    public Future<Envelope> callAsyncEnvelope(
        final GetOrganizationRequest in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<Envelope> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelopeAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Fully raw asynchronous form: an Envelope goes in and a Future of the reply Envelope comes
     * out.
     */
    public Future<Envelope> callAsyncEnvelope(final Envelope in) {
            
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
            
        final Future<Envelope> out;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            out = this.dispatcher.dispatchEnvelopeAsync(this, in);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (final Throwable t) {
            throw new InternalFailure(t);
        }
            
        return out;
    }
        
    /**
     * Overridden only to narrow the return type to GetOrganizationCall, so a chain of attachments
     * can end in a call method.
     */
    @Override
    public GetOrganizationCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }
        
    @Override
    @Deprecated
    public GetOrganizationCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }    
}
