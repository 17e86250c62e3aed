package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.PublishCommentsRequest;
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
 * One call object for the PublishComments operation. The request goes through the Dispatcher given
 * at construction, and no value is returned.
 */
@Service("AWSGorillaBoyService")
public class PublishCommentsCall extends com.amazon.coral.service.Call
{
    private final com.amazon.coral.client.Dispatcher dispatcher;

    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Both fields stay null, so every invocation method throws IllegalStateException without
     * dispatching.
     */
    public PublishCommentsCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public PublishCommentsCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * A null dispatcher is rejected at once. A null visitor just means no visitor runs.
     */
    public PublishCommentsCall(final com.amazon.coral.client.Dispatcher dispatcher,
                    final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    // Invocation methods

    /**
     * Synchronous call to PublishComments operation.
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
    @Operation("PublishComments")
    public void call(PublishCommentsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException,
            UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException,
            UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException
    {
        // Runs before the try block and before the dispatcher check. Its exceptions are not
        // wrapped, and it runs on every invocation of the same object.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // This is java.lang.IllegalStateException, not the service exception of that name.
                // The RuntimeException catch rethrows it unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The modeled exception catches must stay ahead of RuntimeException and Throwable.
            // Java does not compile a subclass catch after its superclass.
            dispatcher.dispatch(this, input);
        }
        catch (ExecutionException e) {
            // Only the cause is wrapped, so a modeled exception arriving inside an
            // ExecutionException reaches the caller as InternalFailure.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag, which was cleared when InterruptedException was thrown.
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
            // Unchecked exceptions pass through unwrapped.
            throw ex;
        } catch (Throwable t) {
            // Remaining checked exceptions and Errors become InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Synchronous call to PublishComments operation without type-binding the request or response objects.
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
        // Same handling as the typed call, for a request already in an Envelope.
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
     * Asynchronous call to PublishComments operation.
     *
     * @param input request object
     * @return Future
     */
    public Future<?> callAsync(PublishCommentsRequest input) {
        // Guards submission only. The outcome of the operation arrives through the returned
        // Future.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // Here every Throwable at submission, this one included, is wrapped in
                // InternalFailure, unlike the synchronous path.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unchecked cast. The Future carries no value on success.
            return ((Future<Void>) dispatcher.dispatchAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous call to PublishComments operation and registers a callback to receive its result.
     *
     * @param input request object
     * @param continuation Continuation to execute on completion
     */
    public void callAsync(PublishCommentsRequest input, final Continuation<Void> continuation) {
        // A failure at submission is thrown to the caller, and the continuation is never invoked.
        Future<?> future = callAsync(input);
        final com.amazon.coral.google.common.util.concurrent.ListenableFuture<java.lang.Void> listenableFuture;
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<java.lang.Void>) future;
        } else {
            // A plain Future cannot notify listeners, so the adapter blocks a pool thread on it
            // until completion.
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread((Future<java.lang.Void>) future);
        }
        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
                new com.amazon.coral.google.common.util.concurrent.FutureCallback<java.lang.Void>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Gets the Throwable the Future failed with.
                        continuation.fail(t);
                    }
                    @Override
                    public void onSuccess(java.lang.Void v) {
                        // Always null for this Void operation.
                        continuation.complete(v);
                    }
                });
    }

    /**
     * Asynchronous call to PublishComments operation and without type-binding the request or response objects.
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
     * Narrows the return type so attachments can be chained on this class.
     */
    @Override
    public PublishCommentsCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object overload.
     */
    @Override
    @Deprecated
    public PublishCommentsCall addAttachment(Object attachment)
    {
        super.addAttachment(attachment);
        return this;
    }
}
