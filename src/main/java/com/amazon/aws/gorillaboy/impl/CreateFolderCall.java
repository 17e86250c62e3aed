/*
 * Runs the CreateFolder operation through a Dispatcher, in blocking, Future-based and
 * Continuation-based forms that take either a typed CreateFolderRequest or an Envelope. Each entry
 * point applies the optional global CallVisitor to this call, then passes this object and the
 * input to the dispatcher method matching the input and result form. The blocking methods let the
 * declared service exceptions, including LimitExceededException and EntityAlreadyExistsException,
 * reach the caller unchanged and wrap other checked failures in InternalFailure. The
 * Future-returning methods wrap every throwable raised while dispatching. The dispatcher and
 * visitor are fixed when the object is built.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateFolderRequest;
import com.amazon.aws.gorillaboy.CreateFolderResponse;
import com.amazon.aws.gorillaboy.EntityAlreadyExistsException;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.LimitExceededException;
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
 * A container for the operands of a AWSGorillaBoyService#CreateFolder() call.
 *
 * Creates folder.
 */
@Service("AWSGorillaBoyService")
public class CreateFolderCall extends Call {
    /**
     * Performs every dispatch. It is non-null whenever either dispatcher-taking constructor
     * succeeds, and null only after the no-argument constructor.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook run against this call at the start of every invocation. Null skips it.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates an uninitialized instance of CreateFolderCall.
     *
     * @see AWSGorillaBoyService
     */
    public CreateFolderCall() {
        // With a null dispatcher, every invocation method throws an IllegalStateException instead
        // of dispatching, so this instance can only hold attachments.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Creates an instance of CreateFolderCall.
     *
     * @param dispatcher Dispatcher that carries out the call; must not be null.
     *
     * @see AWSGorillaBoyService
     */
    public CreateFolderCall(final Dispatcher dispatcher) {
        // Chains to the two-argument constructor with no visitor, so its null check still applies.
        this(dispatcher, null);
    }

    /**
     * Creates an instance of CreateFolderCall.
     *
     * @param dispatcher Dispatcher that carries out the call; must not be null.
     * @param globalCallVisitor The global call visitor, or null if there is none.
     */
    public CreateFolderCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // Rejecting null here guarantees a working dispatcher for every instance built with one.
        if( dispatcher == null ) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;        
    }

    /**
     * Operation implementation method.
     * 
     * @param input Operand objects.
     * @return Return value object.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    @Operation("CreateFolder")
    public CreateFolderResponse call(
            final CreateFolderRequest input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            LimitExceededException,
            InvalidAuthenticationTokenException,
    		EntityAlreadyExistsException {
        // Runs before the dispatcher sees the call and repeats on each invocation of this
        // instance.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Left null if the dispatcher returns null, which the final cast turns into a null
        // response.
        Object value = null;

        try {
            if( dispatcher != null ) {
                // Typed request form, the one carrying the @Operation annotation. The dispatcher
                // gets this call together with the request.
                value = dispatcher.dispatch(this, input);
            } else {
                // java.lang.IllegalStateException is unchecked, so the RuntimeException branch
                // rethrows it as-is.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            // InternalFailure wraps the cause, not the ExecutionException itself. A service
            // exception delivered inside an ExecutionException is therefore not rethrown by its
            // own type.
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Re-sets the interrupt flag before converting the interruption into InternalFailure,
            // so callers can still detect it.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException | UnauthorizedOperationException | FailedDependencyException | LimitExceededException  | InvalidAuthenticationTokenException | EntityAlreadyExistsException ex) {
            // Each declared service exception, from the service's IllegalStateException to
            // EntityAlreadyExistsException, is rethrown unchanged so callers can react to it by
            // type.
            throw ex;
         } catch (RuntimeException ex) {
            // Runtime exceptions are not wrapped.
            throw ex;
        } catch (Throwable t) {        	
        	// Anything else, such as an undeclared checked exception or an Error, becomes
        	// InternalFailure, which needs no throws clause.
        	throw new InternalFailure(t);
        }
        // Runs after the try, so a result of the wrong type throws ClassCastException rather than
        // InternalFailure.
        return (CreateFolderResponse) value;
    }
    
    /**
     * Operation implementation method.
     * @param input Request in envelope form.
     *
     * @return Return value objects.
     *
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public CreateFolderResponse call(
            final Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException,
         UnauthorizedResourceAccessException, EntityNotExistsException,
         ServiceUnavailableException, UnauthorizedOperationException,
         FailedDependencyException, LimitExceededException, InvalidAuthenticationTokenException,
    	 EntityAlreadyExistsException {
        // Envelope-input variant with the same visitor step, dispatch and exception mapping as the
        // typed overload.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( this.dispatcher != null ) {
                // dispatch receives the raw envelope. The reply is still cast to the typed
                // response.
                value = this.dispatcher.dispatch(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException
                | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | FailedDependencyException | LimitExceededException  | InvalidAuthenticationTokenException | EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (CreateFolderResponse) value;
    }

    /**
     * Adds an attachment to this call.
     *
     * @param attachment Attachment to add.
     * @return this.
     */
    @Override
    public CreateFolderCall addAttachment(final CallAttachment attachment) {
        // Adds the attachment through the base Call and returns this, typed as CreateFolderCall,
        // so setup and invocation can be chained.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Adds an attachment to this call.
     *
     * @deprecated Use {@link #addAttachment(CallAttachment) addAttachment(CallAttachment)}.
     * @param attachment Attachment to add.
     * @return this.
     */
    @Deprecated
    @Override
    public CreateFolderCall addAttachment(final Object attachment) {
        // Deprecated Object form. It defers to the base method and returns this the same way.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Operation implementation method.
     * 
     * @param input Request in envelope form.
     * @return Response in envelope form.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Envelope callEnvelope(
            final Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            LimitExceededException,
            InvalidAuthenticationTokenException,
    		EntityAlreadyExistsException {
        // Envelope in, Envelope out: dispatchEnvelope is used, and no response object is built.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( dispatcher != null ) {
                // The result is only typed by the Envelope cast after the try block.
                value = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException | UnauthorizedOperationException | FailedDependencyException | LimitExceededException  | InvalidAuthenticationTokenException | EntityAlreadyExistsException ex) {
            throw ex;
         } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {        	
        	throw new InternalFailure(t);
        }
        // A non-Envelope result throws ClassCastException here, outside the exception mapping.
        return (Envelope) value;
    }
    
    /**
     * Operation implementation method.
     * @param input Operand objects.
     *
     * @return Response in envelope form.
     *
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Envelope callEnvelope(
            final CreateFolderRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
         UnauthorizedResourceAccessException, EntityNotExistsException,
         ServiceUnavailableException, UnauthorizedOperationException,
         FailedDependencyException, LimitExceededException, InvalidAuthenticationTokenException,
    	 EntityAlreadyExistsException {
        // Typed request in, Envelope reply out; the failure handling matches the other blocking
        // methods.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( this.dispatcher != null ) {
                value = this.dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException
                | EntityNotExistsException | ServiceUnavailableException
                | UnauthorizedOperationException | FailedDependencyException | LimitExceededException  | InvalidAuthenticationTokenException | EntityAlreadyExistsException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        // A null reply from dispatchEnvelope comes back as a null Envelope.
        return (Envelope) value;
    }

    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Operand objects.
     * @return Future of the return value.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Future<CreateFolderResponse> callAsync(
            final CreateFolderRequest input) {
        // The visitor is applied synchronously on the caller's thread before the asynchronous
        // dispatch starts.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                // The Future is returned as the dispatcher produced it. Only errors thrown while
                // starting the dispatch are handled here.
                return dispatcher.dispatchAsync(this, input);
            } else {
                // Unlike in the blocking methods, this exception is caught by the Throwable branch
                // below and surfaces as InternalFailure.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }            
        } catch (InterruptedException ie) {
            // Keeps the thread's interrupted status before wrapping the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {        	
        	// Every other throwable, including declared service exceptions and runtime exceptions
        	// thrown at dispatch time, is wrapped in InternalFailure.
        	throw new InternalFailure(t);
        }
    }
    
    /**
     * Operation implementation method.
     * @param input Operand objects.
     *
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public void callAsync(
            final CreateFolderRequest input,
                final Continuation<CreateFolderResponse> continuation) {
        // Goes through the Future-returning overload, so the visitor runs once. A synchronous
        // InternalFailure escapes from here before the continuation is registered, and the
        // continuation never hears of it.
        Future<CreateFolderResponse> f = this.callAsync(input);
        ListenableFuture<CreateFolderResponse> future;

        // A Future that is already listenable is cast and used directly.
        if (f instanceof ListenableFuture<?>) {
            future = ((ListenableFuture<CreateFolderResponse>)f);
        } else {
            // Otherwise Guava's adapter waits on the plain Future in a pool thread so that
            // callbacks can fire when it completes.
            future = JdkFutureAdapters.listenInPoolThread(f);
        }

        // Bridges the future to the continuation: on completion exactly one of complete or fail is
        // called.
        Futures.addCallback(future, new FutureCallback<CreateFolderResponse>() {
            public void onSuccess(final CreateFolderResponse result) {
                // Hands the typed response, possibly null, to the continuation.
                continuation.complete(result);
            }

            public void onFailure(final Throwable error) {
                // The error goes to the continuation as the callback receives it, with no
                // InternalFailure wrapping added by this method.
                continuation.fail(error);
            }
        });
    }

    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Request in envelope form.
     * @return Future of the return value.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Future<CreateFolderResponse> callAsync(
            final Envelope input) {
        // Envelope-input async form, with the same visitor and wrapping rules as the typed
        // callAsync.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                // dispatchAsync with an envelope still yields a Future of the typed response.
                return dispatcher.dispatchAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }            
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {        	
        	throw new InternalFailure(t);
        }
    }
    
    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Operand objects.
     * @return Future of the response in envelope form.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Future<Envelope> callAsyncEnvelope(
            final CreateFolderRequest input) {
        // Typed-input async form whose Future completes with the Envelope reply.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                // dispatchEnvelopeAsync keeps the reply in envelope form.
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }            
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {        	
        	throw new InternalFailure(t);
        }
    }

    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Request in envelope form.
     * @return Future of the response in envelope form.
     * @see AWSGorillaBoyService#CreateFolder()
     */
    public Future<Envelope> callAsyncEnvelope(
            final Envelope input) {
        // Fully envelope-based async form: envelope in, Future of Envelope out.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }            
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {        	
        	// Wrapped like the other async methods, so errors raised synchronously during dispatch
        	// reach the caller only as InternalFailure.
        	throw new InternalFailure(t);
        }
    }
}
