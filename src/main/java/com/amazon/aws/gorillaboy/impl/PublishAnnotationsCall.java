package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.PublishAnnotationsRequest;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.coral.annotation.Operation;
import com.amazon.coral.annotation.Service;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.service.CallAttachment;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.InternalFailure;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * One call object for the PublishAnnotations operation. The request goes through the Dispatcher
 * given at construction, and the operation returns no value.
 */
@Service("AWSGorillaBoyService")
public class PublishAnnotationsCall extends com.amazon.coral.service.Call
{
    private final com.amazon.coral.client.Dispatcher dispatcher;

    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so every invocation method throws IllegalStateException before
     * anything is dispatched.
     */
    public PublishAnnotationsCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public PublishAnnotationsCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * The dispatcher is required. The visitor may be null, in which case no visitor runs.
     */
    public PublishAnnotationsCall(final com.amazon.coral.client.Dispatcher dispatcher,
                    final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    // Invocation methods

    /**
     * Synchronous call to PublishAnnotations operation.
     *
     * @param input request object
     * @throws com.amazon.aws.gorillaboy.IllegalStateException
     *             Exception thrown when receiving requests for playback that the Gorilla Boy service did not initialize.
     * @throws UnauthorizedResourceAccessException
     *             Exception thrown when receiving requests for resources that the caller does not own.
     * @throws EntityNotExistsException
     *             Exception thrown when receiving requests for resources that could not be found.
     * @throws ServiceUnavailableException
     *             Exception thrown when receiving requests that could not be fulfilled in a timely manner.
     * @throws UnauthorizedOperationException
     *             Exception thrown when the caller has not been granted permission to execute the requested operation.
     * @throws FailedDependencyException
     *             Exception thrown when the state of some of the resources does not permit the service to execute the
     *             requested operation.
     * @throws InvalidAuthenticationTokenException
     *             Exception thrown when receiving requests with invalid authentication tokens.
     */
    @Operation("PublishAnnotations")
    public void call(PublishAnnotationsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
            UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        // The visitor runs outside the try block and before the dispatcher check. Anything it
        // throws reaches the caller unwrapped, and it runs again on each invocation of the same
        // object.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // This is java.lang.IllegalStateException, not the service exception of the same
                // name. As a RuntimeException it is rethrown unchanged by the catch below.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The modeled exceptions are caught before RuntimeException and Throwable. Java
            // rejects a subclass catch placed after its superclass, so that order has to stay.
            dispatcher.dispatch(this, input);
        }
        catch (ExecutionException e) {
            // The cause is unwrapped first, so a modeled exception carried inside an
            // ExecutionException comes out as InternalFailure rather than as its own type.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag cleared by the InterruptedException, so code higher up
            // can still see the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.EntityNotExistsException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            // Unchecked exceptions, including the missing-dispatcher case above, pass through as
            // they are.
            throw ex;
        } catch (Throwable t) {
            // Any other checked exception or Error from dispatch becomes an InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Synchronous call to PublishAnnotations operation without type-binding the request or response objects.
     *
     * @param input request envelope
     * @throws com.amazon.aws.gorillaboy.IllegalStateException
     *             Exception thrown when receiving requests for playback that the Gorilla Boy service did not initialize.
     * @throws UnauthorizedResourceAccessException
     *             Exception thrown when receiving requests for resources that the caller does not own.
     * @throws EntityNotExistsException
     *             Exception thrown when receiving requests for resources that could not be found.
     * @throws ServiceUnavailableException
     *             Exception thrown when receiving requests that could not be fulfilled in a timely manner.
     * @throws UnauthorizedOperationException
     *             Exception thrown when the caller has not been granted permission to execute the requested operation.
     * @throws FailedDependencyException
     *             Exception thrown when the state of some of the resources does not permit the service to execute the
     *             requested operation.
     * @throws InvalidAuthenticationTokenException
     *             Exception thrown when receiving requests with invalid authentication tokens.
     */
    public void call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
            UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        // Same visitor, dispatcher and exception handling as the typed call, with the request
        // already in an Envelope.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            dispatcher.dispatch(this, input);
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.IllegalStateException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.EntityNotExistsException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }


    /**
     * Asynchronous call to PublishAnnotations operation.
     *
     * @param input request object
     * @return Future
     */
    public Future<?> callAsync(PublishAnnotationsRequest input) {
        // Only submission is guarded here. Failures of the operation itself surface through the
        // returned Future.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // Unlike the synchronous path, this exception, and any other thrown at submission,
                // is wrapped in InternalFailure by the last catch.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unchecked cast. The Future yields no value on success.
            return ((Future<Void>) dispatcher.dispatchAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous call to PublishAnnotations operation and registers a callback to receive its result.
     *
     * @param input request object
     * @param continuation Continuation to execute on completion
     */
    public void callAsync(PublishAnnotationsRequest input, final Continuation<Void> continuation) {
        // Exceptions from submission propagate to the caller here, and the continuation is then
        // never called.
        Future<?> future = callAsync(input);
        final com.amazon.coral.google.common.util.concurrent.ListenableFuture<java.lang.Void> listenableFuture;
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<java.lang.Void>) future;
        } else {
            // A plain Future has no completion hook, so the adapter has a pool thread wait on it
            // until it completes.
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread((Future<java.lang.Void>) future);
        }
        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
                new com.amazon.coral.google.common.util.concurrent.FutureCallback<java.lang.Void>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Receives the failure the Future completed with.
                        continuation.fail(t);
                    }
                    @Override
                    public void onSuccess(java.lang.Void v) {
                        // The value is always null for this Void operation.
                        continuation.complete(v);
                    }
                });
    }

    /**
     * Asynchronous call to PublishAnnotations operation and without type-binding the request or response objects.
     *
     * @param input request envelope
     * @return Future
     */
    public Future<?> callAsync(Envelope input) {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return ((Future<Void>) dispatcher.dispatchAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Overridden only to narrow the return type, so attachment calls can be chained on this class.
     */
    @Override
    public PublishAnnotationsCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object form.
     */
    @Override
    @Deprecated
    public PublishAnnotationsCall addAttachment(Object attachment)
    {
        super.addAttachment(attachment);
        return this;
    }
}
