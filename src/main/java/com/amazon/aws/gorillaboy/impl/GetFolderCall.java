/*
 * Client-side invocation object for the GetFolder operation. Each entry point passes its single
 * input, in a one-element array, to the injected dispatcher and returns the reply cast to the
 * response or Envelope type. Variants cover typed or Envelope input, typed or Envelope output, and
 * blocking, future-based or continuation-based completion. Every call and callAsync variant first
 * applies the optional visitor and then requires a dispatcher, which only the dispatcher-taking
 * constructors supply. Blocking variants rethrow the eight declared service exceptions and any
 * unchecked exception unchanged and wrap the rest in InternalFailure. Asynchronous variants wrap
 * every exception raised while starting the dispatch.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetFolderRequest;
import com.amazon.aws.gorillaboy.GetFolderResponse;
import com.amazon.aws.gorillaboy.InvalidArgumentException;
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
public class GetFolderCall extends Call {
    /**
     * Optional hook run against this call object at the start of every invocation; null means the
     * step is skipped.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Carries out the request; it is null only after the no-argument constructor, and then every
     * invocation fails.
     */
    private final Dispatcher dispatcher;

    /**
     * Leaves both fields null, so the object can be created and given attachments, but any
     * invocation throws IllegalStateException.
     */
    public GetFolderCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor.
     */
    public GetFolderCall(Dispatcher dispatcher) {
        this(dispatcher, (CallVisitor)null);
    }

    public GetFolderCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // Rejecting a null dispatcher here is what lets objects built through this path pass the
        // runtime check in every invocation.
        if(dispatcher == null) {
            throw new IllegalArgumentException();
        } else {
            this.globalCallVisitor = globalCallVisitor;
            this.dispatcher = dispatcher;
        }
    }

    /**
     * Blocking typed invocation. Its throws list includes the service's own IllegalStateException,
     * a different class from java.lang.IllegalStateException, which is why it is fully qualified.
     */
    @Operation("GetFolder")
    public GetFolderResponse call(GetFolderRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        // Outside the try, so an exception from the visitor is not wrapped; it also runs before
        // the dispatcher check.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if(this.dispatcher == null) {
                // This unqualified name is java.lang.IllegalStateException, which the service-type
                // clause cannot catch. It therefore falls to the RuntimeException clause and is
                // rethrown unchanged.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The input is passed as the sole element of the argument array, and the Object reply
            // is cast only after the try, so a wrong reply type gives an unwrapped
            // ClassCastException.
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping so callers can still observe the
            // interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (GetFolderResponse)reply;
    }

    /**
     * Envelope-input form of call: the Envelope goes to the dispatcher as is, the reply is still
     * cast to GetFolderResponse, and the exception handling is the same.
     */
    public GetFolderResponse call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            reply = this.dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (GetFolderResponse)reply;
    }

    /**
     * Uses dispatchEnvelope and returns the raw Envelope reply; the visitor, dispatcher check and
     * exception mapping match call.
     */
    public Envelope callEnvelope(GetFolderRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            reply = this.dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (Envelope)reply;
    }

    /**
     * Envelope in, Envelope out, with the same eight-exception pass-through as the other blocking
     * variants.
     */
    public Envelope callEnvelope(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, InvalidArgumentException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            reply = this.dispatcher.dispatchEnvelope(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch (InvalidArgumentException e) {
            throw e;
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (EntityNotExistsException e) {
            throw e;
        } catch (ServiceUnavailableException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (FailedDependencyException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (Envelope)reply;
    }

    /**
     * Non-blocking typed invocation that returns the dispatcher's future; failures after dispatch
     * starts are delivered through the future, not thrown here.
     */
    public Future<GetFolderResponse> callAsync(GetFolderRequest input) {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            } else {
                return this.dispatcher.dispatchAsync(this, new Object[]{input});
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Callback form. Visitor and dispatch happen inside callAsync, so if starting fails the
     * exception is thrown from this method and the continuation never hears of it.
     */
    public void callAsync(GetFolderRequest input, final Continuation<GetFolderResponse> continuation) {
        Future future = this.callAsync(input);
        ListenableFuture listenableFuture = null;
        // A listenable future accepts the callback directly; a plain Future is adapted with a pool
        // thread that blocks on it until it finishes.
        if(future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        Futures.addCallback(listenableFuture, new FutureCallback() {
            // For each future, exactly one of fail or complete is invoked.
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object result) {
                // The reply is cast only here, so a reply of the wrong type fails inside the
                // callback rather than when the dispatch starts.
                continuation.complete((GetFolderResponse)result);
            }
        });
    }

    /**
     * Envelope-input counterpart of callAsync; the future is still typed as GetFolderResponse.
     */
    public Future<GetFolderResponse> callAsync(Envelope input) {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            } else {
                return this.dispatcher.dispatchAsync(this, new Object[]{input});
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Uses dispatchEnvelopeAsync, so the future yields the raw Envelope reply.
     */
    public Future<Envelope> callAsyncEnvelope(GetFolderRequest input) {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            } else {
                return this.dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Envelope in, future of Envelope out; same checks and wrapping as the other async variants.
     */
    public Future<Envelope> callAsyncEnvelope(Envelope input) {
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            } else {
                return this.dispatcher.dispatchEnvelopeAsync(this, new Object[]{input});
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (Throwable t) {
            throw new InternalFailure(t);
        }
    }

    /**
     * Overridden only to narrow the return type, so attachments can be chained before the call, as
     * in call.addAttachment(a).callAsync(request).
     */
    @Override
    public GetFolderCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Untyped variant with the same chaining; it adds nothing beyond the parent's behaviour.
     */
    @Override
    @Deprecated
    public GetFolderCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
