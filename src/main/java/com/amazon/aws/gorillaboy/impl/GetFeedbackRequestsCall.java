/*
 * Client-side invocation object for the GetFeedbackRequests operation. Each entry point hands its
 * single input, wrapped in a one-element array, to the injected dispatcher and returns the reply
 * cast to the response or Envelope type. The variants differ in three ways: typed request or raw
 * Envelope input, typed or Envelope output, and blocking, future-based or continuation-based
 * completion. Every call and callAsync variant first lets the optional visitor see the call and
 * then requires a dispatcher, which only the dispatcher-taking constructors supply. Blocking
 * variants let the three declared service exceptions and unchecked exceptions through and wrap
 * anything else in InternalFailure. Asynchronous variants wrap every exception raised while
 * starting the dispatch.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.GetFeedbackRequestsRequest;
import com.amazon.aws.gorillaboy.GetFeedbackRequestsResponse;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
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
public class GetFeedbackRequestsCall extends Call {
    /**
     * Optional hook applied to this call object at the start of every invocation; null means the
     * step is skipped.
     */
    private final CallVisitor globalCallVisitor;
    /**
     * Performs the actual request; it is null only after the no-argument constructor, and then
     * every invocation fails.
     */
    private final Dispatcher dispatcher;

    /**
     * Leaves both fields null, so the object can exist and carry attachments, but any call or
     * callAsync throws IllegalStateException when invoked rather than at construction.
     */
    public GetFeedbackRequestsCall() {
        this.dispatcher = null;
        this.globalCallVisitor = null;
    }

    /**
     * Delegates with a null visitor, so invocations skip the visitor step.
     */
    public GetFeedbackRequestsCall(Dispatcher dispatcher) {
        this(dispatcher, (CallVisitor)null);
    }

    public GetFeedbackRequestsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
        // A missing dispatcher is rejected here, which guarantees that the later runtime null
        // check passes for objects built this way.
        if(dispatcher == null) {
            throw new IllegalArgumentException();
        } else {
            this.globalCallVisitor = globalCallVisitor;
            this.dispatcher = dispatcher;
        }
    }

    /**
     * Blocking typed invocation. The dispatcher returns an Object that is cast after the try
     * block, so a reply of another type surfaces as an unwrapped ClassCastException.
     */
    @Operation("GetFeedbackRequests")
    public GetFeedbackRequestsResponse call(GetFeedbackRequestsRequest input) throws UnauthorizedResourceAccessException, UnauthorizedOperationException, InvalidAuthenticationTokenException {
        // Runs outside the try, so an exception from the visitor propagates unwrapped; it also
        // runs before the dispatcher check, so it fires even on an unusable call object.
        if(this.globalCallVisitor != null) {
            this.globalCallVisitor.apply(this);
        }

        Object reply = null;

        try {
            if(this.dispatcher == null) {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }

            // The input is passed as the sole element of the argument array.
            reply = this.dispatcher.dispatch(this, new Object[]{input});
        } catch (ExecutionException e) {
            throw new InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Restores the interrupt flag before wrapping, so callers further up can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new InternalFailure(e);
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (GetFeedbackRequestsResponse)reply;
    }

    /**
     * Same flow as the typed call, but the Envelope input goes to the dispatcher as is; the reply
     * is still cast to the typed response.
     */
    public GetFeedbackRequestsResponse call(Envelope input) throws UnauthorizedResourceAccessException, UnauthorizedOperationException, InvalidAuthenticationTokenException {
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
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
            throw e;
        } catch (InvalidAuthenticationTokenException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new InternalFailure(e);
        }

        return (GetFeedbackRequestsResponse)reply;
    }

    /**
     * Uses dispatchEnvelope and returns the raw Envelope reply instead of a typed response;
     * exception handling matches call.
     */
    public Envelope callEnvelope(GetFeedbackRequestsRequest input) throws UnauthorizedResourceAccessException, UnauthorizedOperationException, InvalidAuthenticationTokenException {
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
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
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
     * Envelope in, Envelope out; otherwise identical to the other callEnvelope.
     */
    public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, UnauthorizedOperationException, InvalidAuthenticationTokenException {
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
        } catch (UnauthorizedResourceAccessException e) {
            throw e;
        } catch (UnauthorizedOperationException e) {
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
     * Non-blocking typed invocation that returns the dispatcher's future; outcomes after dispatch
     * starts arrive through that future, not as exceptions here.
     */
    public Future<GetFeedbackRequestsResponse> callAsync(GetFeedbackRequestsRequest input) {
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
     * Callback form of callAsync. Visitor and dispatch run inside callAsync, so a failure to start
     * is thrown straight from this method and the continuation is never called.
     */
    public void callAsync(GetFeedbackRequestsRequest input, final Continuation<GetFeedbackRequestsResponse> continuation) {
        Future future = this.callAsync(input);
        ListenableFuture listenableFuture = null;
        // A listenable future takes the callback directly; a plain Future is adapted with a pool
        // thread that waits on it until it finishes.
        if(future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture)future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

        Futures.addCallback(listenableFuture, new FutureCallback() {
            // For each future, either fail or complete is invoked, never both.
            public void onFailure(Throwable error) {
                continuation.fail(error);
            }

            public void onSuccess(Object result) {
                // The cast happens here, so a reply of another type fails inside the callback
                // rather than at dispatch.
                continuation.complete((GetFeedbackRequestsResponse)result);
            }
        });
    }

    /**
     * Envelope-input counterpart of callAsync; the returned future is still typed as the response.
     */
    public Future<GetFeedbackRequestsResponse> callAsync(Envelope input) {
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
    public Future<Envelope> callAsyncEnvelope(GetFeedbackRequestsRequest input) {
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
     * Envelope in, future of Envelope out; same visitor, dispatcher check and wrapping as the
     * other async variants.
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
     * Overridden only to narrow the return type so attachments can be chained before invoking, as
     * in call.addAttachment(a).call(request).
     */
    @Override
    public GetFeedbackRequestsCall addAttachment(CallAttachment o) {
        super.addAttachment(o);
        return this;
    }

    /**
     * Untyped variant with the same chaining behaviour.
     */
    @Override
    @Deprecated
    public GetFeedbackRequestsCall addAttachment(Object o) {
        super.addAttachment(o);
        return this;
    }
}
