package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.AuthenticationFailedException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.RefreshAccessTokenRequest;
import com.amazon.aws.gorillaboy.RefreshAccessTokenResponse;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.SessionWipedException;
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
 * One call object for the RefreshAccessToken operation. Unlike the publish calls, it returns a
 * response, either bound to RefreshAccessTokenResponse or as a raw Envelope, synchronously or
 * through a Future.
 */
@Service("AWSGorillaBoyService")
public class RefreshAccessTokenCall extends com.amazon.coral.service.Call
{
    private final com.amazon.coral.client.Dispatcher dispatcher;

    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Both fields stay null, so every invocation method throws IllegalStateException without
     * dispatching.
     */
    public RefreshAccessTokenCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    public RefreshAccessTokenCall(final com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    /**
     * The dispatcher must not be null. The visitor may be null, and then no visitor runs.
     */
    public RefreshAccessTokenCall(final com.amazon.coral.client.Dispatcher dispatcher,
                    final com.amazon.coral.client.CallVisitor globalCallVisitor) {
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    // Invocation methods

    /**
     * Synchronous call to RefreshAccessToken operation.
     *
     * @param input request object
     * @throws UnauthorizedResourceAccessException
     *             Caller is unauthorized to access essential resources required to fulfill the request.
     * @throws ServiceUnavailableException
     *             Requests to access the service are unable to be fulfilled at this time.
     * @throws SessionWipedException
     *             Access is denied to the provided session ID because the session has been terminated. A new session
     *             needs to be established with the service in order for the caller to continue accessing it's data.
     * @throws UnauthorizedOperationException
     *             Caller does not have permission to access the service.
     * @throws AuthenticationFailedException
     *             Caller credentials failed to authenticate with the service.
     * @throws FailedDependencyException
     *             The service is unable to fulfill the request because the required services/dependencies are not
     *             operating normally at this time.
     * @return RefreshAccessTokenResponse
     */
    @Operation("RefreshAccessToken")
    public RefreshAccessTokenResponse call(RefreshAccessTokenRequest input) throws UnauthorizedResourceAccessException,
            ServiceUnavailableException, SessionWipedException, UnauthorizedOperationException,
            AuthenticationFailedException, FailedDependencyException
    {
        // Runs outside the try block and before the dispatcher check. Its exceptions reach the
        // caller unwrapped, and it is applied again on every invocation, including each of the
        // eight invocation methods below.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // This is java.lang.IllegalStateException. Being a RuntimeException, it is
                // rethrown unchanged by the catch below.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // The cast is inside the try. A result of another type raises ClassCastException,
            // which the RuntimeException catch rethrows as is. A null result is returned as null.
            return (RefreshAccessTokenResponse) dispatcher.dispatch(this, input);
        }
        catch (ExecutionException e) {
            // Only the cause is wrapped, so a modeled exception arriving inside an
            // ExecutionException reaches the caller as InternalFailure, not as its own type.
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Re-sets the interrupt flag cleared by the InterruptedException, so callers can still
            // observe the interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.SessionWipedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.AuthenticationFailedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            // The modeled exceptions above must stay ahead of this catch and the Throwable one.
            // Java does not compile a subclass catch after its superclass.
            throw ex;
        } catch (Throwable t) {
            // Other checked exceptions and Errors from dispatch become InternalFailure.
            throw new InternalFailure(t);
        }
    }

    /**
     * Synchronous call to RefreshAccessToken operation.
     *
     * @param input request object
     * @throws UnauthorizedResourceAccessException
     *             Caller is unauthorized to access essential resources required to fulfill the request.
     * @throws ServiceUnavailableException
     *             Requests to access the service are unable to be fulfilled at this time.
     * @throws SessionWipedException
     *             Access is denied to the provided session ID because the session has been terminated. A new session
     *             needs to be established with the service in order for the caller to continue accessing it's data.
     * @throws UnauthorizedOperationException
     *             Caller does not have permission to access the service.
     * @throws AuthenticationFailedException
     *             Caller credentials failed to authenticate with the service.
     * @throws FailedDependencyException
     *             The service is unable to fulfill the request because the required services/dependencies are not
     *             operating normally at this time.
     * @return RefreshAccessTokenResponse
     */
    public RefreshAccessTokenResponse call(Envelope input) throws UnauthorizedResourceAccessException,
            ServiceUnavailableException, SessionWipedException, UnauthorizedOperationException,
            AuthenticationFailedException, FailedDependencyException
    {
        // Same visitor, dispatcher check and exception handling as the typed call.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Envelope in, typed response out. The dispatcher result is cast exactly as in the
            // typed call.
            return (RefreshAccessTokenResponse) dispatcher.dispatch(this, input);
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.SessionWipedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.AuthenticationFailedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Synchronous call to RefreshAccessToken operation and without type-binding the request or response objects.
     *
     * @param input request object
     * @throws UnauthorizedResourceAccessException
     *             Caller is unauthorized to access essential resources required to fulfill the request.
     * @throws ServiceUnavailableException
     *             Requests to access the service are unable to be fulfilled at this time.
     * @throws SessionWipedException
     *             Access is denied to the provided session ID because the session has been terminated. A new session
     *             needs to be established with the service in order for the caller to continue accessing it's data.
     * @throws UnauthorizedOperationException
     *             Caller does not have permission to access the service.
     * @throws AuthenticationFailedException
     *             Caller credentials failed to authenticate with the service.
     * @throws FailedDependencyException
     *             The service is unable to fulfill the request because the required services/dependencies are not
     *             operating normally at this time.
     * @return Envelope
     */
    public Envelope callEnvelope(RefreshAccessTokenRequest input) throws UnauthorizedResourceAccessException,
            ServiceUnavailableException, SessionWipedException, UnauthorizedOperationException,
            AuthenticationFailedException, FailedDependencyException
    {
        // Same handling as the typed call, but the dispatcher is asked for the response without
        // binding it to RefreshAccessTokenResponse.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // A result that is not an Envelope fails this cast with ClassCastException, rethrown
            // unchanged.
            return (Envelope) dispatcher.dispatchEnvelope(this, input);
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.SessionWipedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.AuthenticationFailedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Synchronous call to RefreshAccessToken operation without type-binding the request or response objects.
     *
     * @param input request object
     * @throws UnauthorizedResourceAccessException
     *             Caller is unauthorized to access essential resources required to fulfill the request.
     * @throws ServiceUnavailableException
     *             Requests to access the service are unable to be fulfilled at this time.
     * @throws SessionWipedException
     *             Access is denied to the provided session ID because the session has been terminated. A new session
     *             needs to be established with the service in order for the caller to continue accessing it's data.
     * @throws UnauthorizedOperationException
     *             Caller does not have permission to access the service.
     * @throws AuthenticationFailedException
     *             Caller credentials failed to authenticate with the service.
     * @throws FailedDependencyException
     *             The service is unable to fulfill the request because the required services/dependencies are not
     *             operating normally at this time.
     * @return Envelope
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException,
            ServiceUnavailableException, SessionWipedException, UnauthorizedOperationException,
            AuthenticationFailedException, FailedDependencyException
    {
        // Raw request and raw response. The handling is otherwise identical to the other
        // synchronous forms.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return (Envelope) dispatcher.dispatchEnvelope(this, input);
        }
        catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch( com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.ServiceUnavailableException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.SessionWipedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.UnauthorizedOperationException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.AuthenticationFailedException ex) {
            throw ex;
        } catch(  com.amazon.aws.gorillaboy.FailedDependencyException ex) {
            throw ex;
        } catch (RuntimeException ex) {
            throw ex;
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }


    /**
     * Asynchronous call to RefreshAccessToken operation.
     *
     * @param input request object
     * @return Future
     */
    public Future<RefreshAccessTokenResponse> callAsync(RefreshAccessTokenRequest input) {
        // Only submission is guarded. Failures of the operation surface through the returned
        // Future.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                // Every Throwable at submission, this one and the modeled exceptions included, is
                // wrapped in InternalFailure, unlike the synchronous path.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unchecked generic cast. A result of another type is not detected here but fails with
            // ClassCastException where the caller uses the value from get().
            return ((Future<RefreshAccessTokenResponse>) dispatcher.dispatchAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous call to RefreshAccessToken operation and registers a callback to receive its result.
     *
     * @param input request object
     * @param continuation Continuation to execute on completion
     */
    public void callAsync(RefreshAccessTokenRequest input, final Continuation<RefreshAccessTokenResponse> continuation) {
        // A failure at submission propagates from here to the caller, and the continuation is
        // never called.
        Future<RefreshAccessTokenResponse> future = callAsync(input);
        final com.amazon.coral.google.common.util.concurrent.ListenableFuture<RefreshAccessTokenResponse> listenableFuture;
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<RefreshAccessTokenResponse>) future;
        } else {
            // A plain Future cannot notify listeners, so the adapter blocks a pool thread on it
            // until completion.
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future);
        }
        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
                new com.amazon.coral.google.common.util.concurrent.FutureCallback<RefreshAccessTokenResponse>() {
                    @Override
                    public void onFailure(Throwable t) {
                        // Receives the Throwable the Future failed with.
                        continuation.fail(t);
                    }
                    @Override
                    public void onSuccess(RefreshAccessTokenResponse v) {
                        // Receives whatever value the Future completed with, null included.
                        continuation.complete(v);
                    }
                });
    }

    /**
     * Asynchronous call to RefreshAccessToken operation.
     *
     * @param input request envelope
     * @return Future
     */
    public Future<RefreshAccessTokenResponse> callAsync(Envelope input) {
        // Same submission handling as the typed async call, for a request already in an Envelope.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return ((Future<RefreshAccessTokenResponse>) dispatcher.dispatchAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous call to RefreshAccessToken operation and without type-binding the request or response objects.
     *
     * @param input request object
     * @return Future
     */
    public Future<Envelope> callAsyncEnvelope(RefreshAccessTokenRequest input) {
        // Asynchronous counterpart of callEnvelope. The Future yields the unbound response
        // Envelope.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            // Unchecked cast. A non-Envelope result only fails where the caller uses the value
            // from get().
            return ((Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, input));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Asynchronous call to RefreshAccessToken operation and without type-binding the request or response objects.
     *
     * @param input request envelope
     * @return Future
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        // Raw request and raw response, with the same submission handling as the other async
        // forms.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }
        try {
            if (this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
            return ((Future<Envelope>) dispatcher.dispatchEnvelopeAsync(this, input));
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
    public RefreshAccessTokenCall addAttachment(CallAttachment callAttachment) {
        super.addAttachment(callAttachment);
        return this;
    }

    /**
     * Same chaining for the deprecated Object overload.
     */
    @Override
    @Deprecated
    public RefreshAccessTokenCall addAttachment(Object attachment)
    {
        super.addAttachment(attachment);
        return this;
    }
}
