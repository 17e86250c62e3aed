/*
 * Wraps the CreateOrganization operation as a call object whose methods send a request through a
 * Coral Dispatcher and return the reply, either blocking or as a Future. Each method first applies
 * the optional global CallVisitor to this call and then dispatches, so the visitor always sees the
 * call before any network work starts. The synchronous methods let the seven declared service
 * exceptions and unchecked exceptions through unchanged and turn any other failure into
 * InternalFailure. The asynchronous methods wrap only what goes wrong while starting the dispatch
 * and leave later failures to the returned Future. The dispatcher and visitor are fixed at
 * construction and read by every method.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CreateOrganizationRequest;
import com.amazon.aws.gorillaboy.CreateOrganizationResponse;
import com.amazon.aws.gorillaboy.EntityAlreadyExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.InvalidDomainNameException;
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
public class CreateOrganizationCall extends Call {

    /**
     * Sends each request; it stays null only for instances made with the no-argument constructor,
     * which makes every call method fail.
     */
    private final Dispatcher dispatcher;

    /**
     * Hook applied to this call before each dispatch, or null when none was given.
     */
    private final CallVisitor globalCallVisitor;

    /**
     * An instance built here cannot dispatch: synchronous methods throw IllegalStateException and
     * asynchronous ones throw InternalFailure wrapping it.
     */
    public CreateOrganizationCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }

    public CreateOrganizationCall(Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * Requires a dispatcher, which keeps the null-dispatcher branches below limited to instances
     * from the no-argument constructor; the visitor may be null.
     */
    public CreateOrganizationCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        if (dispatcher == null) { throw new IllegalArgumentException(); }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Waits for the dispatcher's reply and casts it to CreateOrganizationResponse; a reply of
     * another type throws ClassCastException outside the try block, so it escapes unwrapped.
     */
    @Operation("CreateOrganization")
    public CreateOrganizationResponse call(CreateOrganizationRequest input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            InvalidDomainNameException, FailedDependencyException, InvalidAuthenticationTokenException,
            EntityAlreadyExistsException {

        // Runs before the dispatcher check; with the no-argument constructor the visitor is null
        // too, so it never runs for a call that cannot be sent.
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatch(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            // Reports the cause rather than the ExecutionException wrapper; a declared exception
            // delivered inside an ExecutionException is therefore wrapped in InternalFailure, not
            // rethrown under its own type.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, since catching the exception cleared it, so callers
            // can still detect the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            // Each of the seven declared exceptions is rethrown as is so callers can handle it by
            // type, for example EntityAlreadyExistsException when the organization exists; these
            // clauses must precede the RuntimeException and Throwable ones.
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (InvalidDomainNameException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (EntityAlreadyExistsException x) {
            throw x;
        } catch (RuntimeException e) {
            // Unchecked exceptions, such as the IllegalStateException above, pass through
            // unchanged.
            throw e;
        } catch (Throwable t) {
            // Wraps whatever is left, meaning undeclared checked exceptions and Errors;
            // InternalFailure is unchecked, as none of these methods declares it.
            throw new InternalFailure(t);
        }
        return (CreateOrganizationResponse) reply;
    }

    /**
     * Takes a prebuilt Envelope instead of a typed request but decodes the reply the same way,
     * with identical exception handling.
     */
    public CreateOrganizationResponse call(Envelope input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            InvalidDomainNameException, FailedDependencyException, InvalidAuthenticationTokenException,
            EntityAlreadyExistsException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatch(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (InvalidDomainNameException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (EntityAlreadyExistsException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (CreateOrganizationResponse) reply;
    }

    /**
     * Sends a typed request through dispatchEnvelope and returns the raw reply Envelope, leaving
     * decoding to the caller.
     */
    public Envelope callEnvelope(CreateOrganizationRequest input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            InvalidDomainNameException, FailedDependencyException, InvalidAuthenticationTokenException,
            EntityAlreadyExistsException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (InvalidDomainNameException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (EntityAlreadyExistsException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }

    /**
     * Envelope in and Envelope out; the same seven exceptions pass through and other checked
     * failures are wrapped.
     */
    public Envelope callEnvelope(Envelope input)
            throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
            InvalidDomainNameException, FailedDependencyException, InvalidAuthenticationTokenException,
            EntityAlreadyExistsException {

        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        final Object reply;
        try {
            if (dispatcher != null) {
                reply = dispatcher.dispatchEnvelope(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException x) {
            throw x;
        } catch (ServiceUnavailableException x) {
            throw x;
        } catch (UnauthorizedOperationException x) {
            throw x;
        } catch (InvalidDomainNameException x) {
            throw x;
        } catch (FailedDependencyException x) {
            throw x;
        } catch (InvalidAuthenticationTokenException x) {
            throw x;
        } catch (EntityAlreadyExistsException x) {
            throw x;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
        return (Envelope) reply;
    }

    /**
     * Starts the dispatch and returns its Future at once; any exception raised while starting,
     * including the IllegalStateException for a dispatcher-less instance, is thrown as
     * InternalFailure, and errors from the operation itself arrive later through the Future.
     */
    public Future<CreateOrganizationResponse> callAsync(CreateOrganizationRequest input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            // This also catches the InternalFailure thrown by the clause above? No: a throw inside
            // a catch clause is not handled by sibling clauses of the same try, so an interrupt
            // yields a single InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Delivers the result to a Continuation instead of returning a Future: complete on success,
     * fail on failure. An exception thrown while starting the dispatch goes straight to the
     * caller, and the continuation is not called.
     */
    public void callAsync(final CreateOrganizationRequest input, final Continuation<CreateOrganizationResponse> continuation) {
        final Future<CreateOrganizationResponse> f = callAsync(input);
        // Uses the future directly when it already accepts listeners; otherwise
        // JdkFutureAdapters.listenInPoolThread adapts it by having a pool thread wait on it.
        final ListenableFuture<CreateOrganizationResponse> listenableFuture = f instanceof ListenableFuture
            ? (ListenableFuture<CreateOrganizationResponse>) f : JdkFutureAdapters.listenInPoolThread(f);
        Futures.addCallback(listenableFuture, new FutureCallback<CreateOrganizationResponse>() {
            @Override
            public void onSuccess(CreateOrganizationResponse result) {
                continuation.complete(result);
            }

            @Override
            public void onFailure(Throwable t) {
                // Forwards the failure exactly as the future reports it, with none of the type
                // filtering or InternalFailure wrapping of the synchronous methods.
                continuation.fail(t);
            }
        });
    }

    /**
     * Asynchronous form for a prebuilt Envelope whose future still yields a
     * CreateOrganizationResponse.
     */
    public Future<CreateOrganizationResponse> callAsync(Envelope input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous form whose future yields the raw reply Envelope instead of a decoded response.
     */
    public Future<Envelope> callAsyncEnvelope(CreateOrganizationRequest input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope in and a future of Envelope out; errors while starting the dispatch are wrapped as
     * in the other asynchronous methods.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if (globalCallVisitor != null) { globalCallVisitor.apply(this); }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, input);
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Returns this call with its own type so attachments can be chained straight into a call
     * method without a cast.
     */
    @Override
    public CreateOrganizationCall addAttachment(CallAttachment attachment) {
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object overload; the base class keeps the attachment.
     */
    @Override
    @Deprecated
    public CreateOrganizationCall addAttachment(Object attachment) {
        super.addAttachment(attachment);
        return this;
    }

}
