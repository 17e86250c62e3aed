/*
 * Runs the CreateFolder operation through a Dispatcher. You can call it blocking or through a
 * Future, pass a typed request or an Envelope, and get back a typed response or an Envelope; a
 * Continuation-based variant is also provided. Each entry point first lets the optional global
 * CallVisitor see this call, then passes this object and the input to the matching dispatcher
 * method. The blocking methods rethrow the declared service exceptions and runtime exceptions
 * unchanged and wrap everything else in InternalFailure. The Future-returning methods wrap any
 * throwable raised while dispatching. Both fields are fixed at construction, and an instance from
 * the no-argument constructor cannot dispatch at all.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateFeedbackRequestRequest;
import com.amazon.aws.gorillaboy.CreateFeedbackRequestResponse;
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
 * A container for the operands of a AWSGorillaBoyService#CreateFeedbackRequest() call.
 *
 * Creates feedback request.
 */
@Service("AWSGorillaBoyService")
public class CreateFeedbackRequestCall extends Call {
    /**
     * Carries out every invocation. The two-argument constructor rejects null, so this is null
     * only after the no-argument constructor, and then every call method throws
     * IllegalStateException instead of dispatching.
     */
    private final Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of each invocation, before any dispatch.
     * Null means no hook runs.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * Creates an uninitialized instance of CreateFeedbackRequestCall.
     *
     * @see AWSGorillaBoyService
     */
    public CreateFeedbackRequestCall() {
        // Both collaborators stay null. The object can still hold attachments, but any call,
        // callEnvelope or callAsync method on it fails.
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Creates an instance of CreateFeedbackRequestCall.
     *
     * @param dispatcher Dispatcher that carries out the call; must not be null.
     *
     * @see AWSGorillaBoyService
     */
    public CreateFeedbackRequestCall(final Dispatcher dispatcher) {
        // Delegates with a null visitor, so no hook runs before dispatch.
        this(dispatcher, null);
    }

    /**
     * Creates an instance of CreateFeedbackRequestCall.
     *
     * @param dispatcher Dispatcher that carries out the call; must not be null.
     * @param globalCallVisitor The global call visitor, or null if there is none.
     */
    public CreateFeedbackRequestCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        // Failing fast here means a null dispatcher can only come from the no-argument
        // constructor.
        if( dispatcher == null ) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;        
    }

    /**
     * Operation implementation method.
     * 
     * @param input Request in envelope form.
     * @return Return value object.
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public CreateFeedbackRequestResponse call(
            final Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        // The visitor sees this call before the dispatcher does, and it runs again on every
        // invocation of the same instance.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        // Stays null if the dispatcher returns null; the cast at the end then yields a null
        // response rather than an exception.
        Object value = null;

        try {
            if( dispatcher != null ) {
                // The dispatcher receives this call object together with the envelope. Its result
                // is typed only by the cast after the try block.
                value = dispatcher.dispatch(this, input);
            } else {
                // This is java.lang.IllegalStateException, a RuntimeException, so the
                // RuntimeException branch below rethrows it unchanged instead of wrapping it.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            // Unwraps the ExecutionException so InternalFailure carries the underlying cause. A
            // declared service exception arriving this way is therefore reported as
            // InternalFailure, not rethrown as itself.
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            // Restores the interrupt flag that was cleared when InterruptedException was thrown,
            // so code further up the stack still sees the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException | UnauthorizedOperationException | FailedDependencyException | InvalidAuthenticationTokenException ex) {
            // The service's own IllegalStateException and the other declared exceptions pass
            // through as-is, so callers can catch them by type. This branch must come before the
            // Throwable branch.
            throw ex;
         } catch (RuntimeException ex) {
            // Unchecked exceptions propagate unchanged, including the
            // java.lang.IllegalStateException raised above.
            throw ex;
        } catch (Throwable t) {        	
        	// Any other checked exception or Error becomes InternalFailure. InternalFailure is
        	// unchecked, since it is thrown here without being declared.
        	throw new InternalFailure(t);
        }
        // The cast sits outside the try, so a result of another type raises ClassCastException
        // directly rather than InternalFailure.
        return (CreateFeedbackRequestResponse) value;
    }
    
    /**
     * Operation implementation method.
     * @param input Operand objects.
     *
     * @return Return value objects.
     *
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    @Operation("CreateFeedbackRequest")
    public CreateFeedbackRequestResponse call(
            final CreateFeedbackRequestRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
         UnauthorizedResourceAccessException, EntityNotExistsException,
         ServiceUnavailableException, UnauthorizedOperationException,
         FailedDependencyException, InvalidAuthenticationTokenException {
        // Same sequence as the Envelope overload. This typed-request form is the one marked with
        // the @Operation annotation.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( this.dispatcher != null ) {
                // Dispatches the typed request object. Failures are handled exactly as in the
                // Envelope overload.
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
                | UnauthorizedOperationException | FailedDependencyException
                | InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        // A null result from the dispatcher gives a null response.
        return (CreateFeedbackRequestResponse) value;
    }

    /**
     * Adds an attachment to this call.
     *
     * @param attachment Attachment to add.
     * @return this.
     */
    @Override
    public CreateFeedbackRequestCall addAttachment(final CallAttachment attachment) {
        // Stores the attachment in the base Call and returns this. The narrowed return type lets
        // callers chain addAttachment straight into a call method on the same instance.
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
    public CreateFeedbackRequestCall addAttachment(final Object attachment) {
        // Deprecated untyped form. It forwards to the base Object overload and also returns this
        // for chaining.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Operation implementation method.
     * 
     * @param input Request in envelope form.
     * @return Response in envelope form.
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Envelope callEnvelope(
            final Envelope input)
            throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException,
            EntityNotExistsException,
            ServiceUnavailableException,
            UnauthorizedOperationException,
            FailedDependencyException,
            InvalidAuthenticationTokenException {
        // Unlike call, this path uses dispatchEnvelope and returns the dispatcher's reply as an
        // Envelope, with no conversion to a response object.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( dispatcher != null ) {
                value = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException ee) {
            throw new InternalFailure(ee.getCause());
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException | UnauthorizedResourceAccessException | EntityNotExistsException | ServiceUnavailableException | UnauthorizedOperationException | FailedDependencyException | InvalidAuthenticationTokenException ex) {
            throw ex;
         } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {        	
        	throw new InternalFailure(t);
        }
        // A non-Envelope result fails this cast with ClassCastException, outside the try block.
        return (Envelope) value;
    }
    
    /**
     * Operation implementation method.
     * @param input Operand objects.
     *
     * @return Response in envelope form.
     *
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Envelope callEnvelope(
            final CreateFeedbackRequestRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
         UnauthorizedResourceAccessException, EntityNotExistsException,
         ServiceUnavailableException, UnauthorizedOperationException,
         FailedDependencyException, InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object value = null;

        try {
            if( this.dispatcher != null ) {
                // Typed request in, Envelope out, via dispatchEnvelope. Exception handling matches
                // the other blocking methods.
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
                | UnauthorizedOperationException | FailedDependencyException
                | InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) value;
    }

    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Operand objects.
     * @return Future of the return value.
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Future<CreateFeedbackRequestResponse> callAsync(
            final CreateFeedbackRequestRequest input) {
        // The visitor runs on the calling thread before the Future is created, not when the Future
        // completes.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                // Returns the dispatcher's Future directly, so failures that happen after dispatch
                // surface only through that Future.
                return dispatcher.dispatchAsync(this, input);
            } else {
                // In the async methods this exception is caught by the Throwable branch and
                // reaches the caller wrapped in InternalFailure, unlike in the blocking methods.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }            
        } catch (InterruptedException ie) {
            // InterruptedException is handled before the generic branch so the interrupt flag can
            // be restored before wrapping.
            Thread.currentThread().interrupt();
            throw new InternalFailure(ie);
        } catch (Throwable t) {        	
        	// Nothing passes through unwrapped here. Declared service exceptions and runtime
        	// exceptions raised during dispatch all become InternalFailure.
        	throw new InternalFailure(t);
        }
    }
    
    /**
     * Operation implementation method.
     * @param input Operand objects.
     *
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public void callAsync(
            final CreateFeedbackRequestRequest input,
                final Continuation<CreateFeedbackRequestResponse> continuation) {
        // Reuses the Future-returning overload, so the visitor runs once. If that call throws, the
        // exception leaves this method before any callback exists, and the continuation is never
        // notified.
        Future<CreateFeedbackRequestResponse> f = this.callAsync(input);
        ListenableFuture<CreateFeedbackRequestResponse> future;

        // A ListenableFuture from the dispatcher is used directly, which avoids the extra blocking
        // thread the adapter needs.
        if (f instanceof ListenableFuture<?>) {
            future = ((ListenableFuture<CreateFeedbackRequestResponse>)f);
        } else {
            // Guava's adapter makes a plain Future listenable by waiting on it in a pool thread
            // until it finishes.
            future = JdkFutureAdapters.listenInPoolThread(f);
        }

        // Once the future completes, exactly one of the two callbacks runs, forwarding either the
        // response or the failure to the continuation.
        Futures.addCallback(future, new FutureCallback<CreateFeedbackRequestResponse>() {
            public void onSuccess(final CreateFeedbackRequestResponse result) {
                continuation.complete(result);
            }

            public void onFailure(final Throwable error) {
                // This path adds no InternalFailure wrapping of its own; the continuation receives
                // the throwable that the callback is given.
                continuation.fail(error);
            }
        });
    }

    /**
     * Operation implementation method, asynchronous.
     * 
     * @param input Request in envelope form.
     * @return Future of the return value.
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Future<CreateFeedbackRequestResponse> callAsync(
            final Envelope input) {
        // Envelope counterpart of the typed callAsync: same visitor step and wrapping, but
        // dispatchAsync receives the raw envelope.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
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
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Future<Envelope> callAsyncEnvelope(
            final CreateFeedbackRequestRequest input) {
        // Async form whose Future completes with the reply as an Envelope rather than a typed
        // response.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if( dispatcher != null ) {
                // dispatchEnvelopeAsync is used so the Future carries an Envelope.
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
     * @see AWSGorillaBoyService#CreateFeedbackRequest()
     */
    public Future<Envelope> callAsyncEnvelope(
            final Envelope input) {
        // Both input and output stay in envelope form. The visitor step and exception wrapping
        // match the other async methods.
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
        	// Callers of this method see only InternalFailure for errors raised synchronously
        	// during dispatch.
        	throw new InternalFailure(t);
        }
    }
}
