/*
 * Client-side handle for the CompleteDocumentVersionUpload call, which yields no value. Each call
 * method runs the optional global CallVisitor, checks that a Dispatcher was injected, and
 * dispatches this call with a one-element argument array. The two blocking variants take a request
 * or a raw Envelope, drop any reply, and let the eight declared service exceptions and runtime
 * exceptions pass while other throwables become InternalFailure. The asynchronous variants return
 * the dispatcher's Future, one of them adapting it to a Continuation of Void, and the
 * addAttachment overloads return this for chaining.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.CompleteDocumentVersionUploadRequest;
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
public class CompleteDocumentVersionUploadCall extends Call
{
    /**
     * Optional hook applied to this call before each dispatch; null means none.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Null only after the no-argument constructor, in which case every call method fails.
     */
    private final Dispatcher dispatcher;
    
    /**
     * With no dispatcher, any call method throws IllegalStateException, which the asynchronous
     * forms wrap in InternalFailure.
     */
    public CompleteDocumentVersionUploadCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }
    
    public CompleteDocumentVersionUploadCall(final Dispatcher dispatcher) {
        this(dispatcher, null);
    }
    
    /**
     * A null dispatcher is rejected here; the visitor may be null.
     */
    public CompleteDocumentVersionUploadCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }
    
    @Operation("CompleteDocumentVersionUpload")
    public void call(final CompleteDocumentVersionUploadRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.InvalidOperationException {
        if (this.globalCallVisitor != null) {
            // The visitor runs before the dispatcher check, so it sees the call even when
            // dispatching then fails.
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                // The unqualified name here is a different type from the fully qualified
                // com.amazon.aws.gorillaboy.IllegalStateException that the method declares and
                // catches below.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Any reply the dispatcher returns is dropped, because the method returns void.
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.InvalidOperationException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Same flow for a caller-built Envelope, with identical exception mapping.
     */
    public void call(final Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException, com.amazon.aws.gorillaboy.InvalidOperationException {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        Object reply = null;
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.EntityNotExistsException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        }
        catch (final com.amazon.aws.gorillaboy.InvalidOperationException e) {
            throw e;
        }
        catch (final RuntimeException e) {
            throw e;
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Returns the dispatcher's Future untyped; every throwable raised while starting the dispatch,
     * including a missing dispatcher, is wrapped in InternalFailure.
     */
    public Future<?> callAsync(final CompleteDocumentVersionUploadRequest input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * A failure to start the dispatch is thrown from here rather than given to the continuation;
     * afterwards exactly one of complete or fail runs.
     */
    public void callAsync(final CompleteDocumentVersionUploadRequest input, final Continuation<Void> continuation) {
        final Future future = this.callAsync(input);
        ListenableFuture listenableFuture = null;
        // A Future that is not listenable is adapted by listenInPoolThread, which occupies a pool
        // thread waiting on it.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        }
        else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }
        Futures.addCallback(listenableFuture, new FutureCallback() {
            public void onSuccess(final Object result) {
                // The raw result is cast to Void before completing the continuation.
                continuation.complete((Void)result);
            }
            
            public void onFailure(final Throwable error) {
                // The error is passed on as the future reports it, without InternalFailure
                // wrapping.
                continuation.fail(error);
            }
        });
    }
    
    /**
     * Asynchronous form for a caller-built Envelope with the same start-up error wrapping.
     */
    public Future<?> callAsync(final Envelope input) {
        if (this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return this.dispatcher.dispatchAsync(this, new Object[]{input});
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        }
        catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }
    
    /**
     * Returns this class so attachment calls can be chained before a call method.
     */
    @Override
    public CompleteDocumentVersionUploadCall addAttachment(final CallAttachment o) {
        super.addAttachment(o);
        return this;
    }
    
    /**
     * Deprecated Object-typed overload with the same chaining.
     */
    @Deprecated
    @Override
    public CompleteDocumentVersionUploadCall addAttachment(final Object o) {
        super.addAttachment(o);
        return this;
    }
}
