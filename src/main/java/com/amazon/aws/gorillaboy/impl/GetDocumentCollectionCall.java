/*
 * Wraps the GetDocumentCollection operation behind blocking, future-returning and callback-driven
 * entry points. Each entry point puts its single input into a one-element argument array and hands
 * it, with this call object, to the dispatcher. Every entry point first lets the optional visitor
 * act on the call, then dispatches, then translates failures. In the blocking forms, the declared
 * service exceptions and runtime exceptions pass through unchanged, while interruption, execution
 * wrappers and other throwables become InternalFailure. Both fields are fixed at construction and
 * read by every entry point, so the visitor runs again on each invocation.
 */
package com.amazon.aws.gorillaboy.impl;

@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class GetDocumentCollectionCall extends com.amazon.coral.service.Call {

    /**
     * Target of every dispatch. It is null only after the no-argument constructor, and then each
     * entry point throws instead of dispatching.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;
    /**
     * Optional hook applied to this call at the start of every entry point; null skips it.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * Leaves both fields null, so the object can be built but cannot dispatch. Blocking forms then
     * throw IllegalStateException, and the future-returning forms throw it wrapped in
     * InternalFailure.
     */
    public GetDocumentCollectionCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }
    
    /**
     * Delegates with no visitor, so a null dispatcher is still rejected by the two-argument
     * constructor.
     */
    public GetDocumentCollectionCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public GetDocumentCollectionCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        // Rejecting null here means only the no-argument constructor yields an instance without a
        // dispatcher; the visitor alone may be null.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking form for a typed request. The dispatcher's result is cast after the try block, so a
     * result of another type fails with a ClassCastException that none of the catch clauses
     * translates.
     */
    @com.amazon.coral.annotation.Operation("GetDocumentCollection")
    public com.amazon.aws.gorillaboy.GetDocumentCollectionResponse call(com.amazon.aws.gorillaboy.GetDocumentCollectionRequest input) throws com.amazon.aws.gorillaboy.InvalidArgumentException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
        // Runs outside the try block, so an exception from the visitor reaches the caller
        // untranslated and nothing is dispatched.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        try {
            if (dispatcher != null) {
                // The argument array always has exactly one element, the input, even when the
                // input is null.
                result = dispatcher.dispatch(this, new Object[] { input });
            } else {
                // This IllegalStateException is unchecked, so it leaves through the
                // RuntimeException clause unchanged rather than being wrapped.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (java.util.concurrent.ExecutionException e) {
            // Only the cause is kept. A service exception that arrives inside an
            // ExecutionException is therefore reported as InternalFailure, not as its declared
            // type.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Catching InterruptedException clears the thread's interrupt flag, so it is set again
            // here for code further up the stack to see.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch(com.amazon.aws.gorillaboy.InvalidArgumentException e) {
            // The declared service exceptions are rethrown as they are; they sit before the
            // Throwable clause, which would otherwise wrap them.
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch(RuntimeException e) {
            // Unchecked exceptions from the dispatcher pass through unwrapped.
            throw e;
        } catch (Throwable t) {
            // Anything left, such as an Error or an undeclared checked exception, becomes
            // InternalFailure, so callers only see the declared types or unchecked ones.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
        return (com.amazon.aws.gorillaboy.GetDocumentCollectionResponse) result;
    }

    /**
     * Same translation as the typed form, but for a prebuilt envelope. It still uses dispatch
     * rather than dispatchEnvelope, so the caller gets the typed response.
     */
    public com.amazon.aws.gorillaboy.GetDocumentCollectionResponse call(com.amazon.coral.envelope.Envelope input) throws com.amazon.aws.gorillaboy.InvalidArgumentException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        try {
            if (dispatcher != null) {
                result = dispatcher.dispatch(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch(com.amazon.aws.gorillaboy.InvalidArgumentException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch(RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
        return (com.amazon.aws.gorillaboy.GetDocumentCollectionResponse) result;
    }

    /**
     * Sends a typed request but asks dispatchEnvelope for the raw response envelope; the exception
     * handling matches call().
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.aws.gorillaboy.GetDocumentCollectionRequest input) throws com.amazon.aws.gorillaboy.InvalidArgumentException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        try {
            if (dispatcher != null) {
                result = dispatcher.dispatchEnvelope(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch(com.amazon.aws.gorillaboy.InvalidArgumentException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch(RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    /**
     * Envelope in, envelope out: this method converts neither the request nor the response to
     * typed objects.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.coral.envelope.Envelope input) throws com.amazon.aws.gorillaboy.InvalidArgumentException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        try {
            if (dispatcher != null) {
                result = dispatcher.dispatchEnvelope(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (java.util.concurrent.ExecutionException e) {
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch(com.amazon.aws.gorillaboy.InvalidArgumentException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.ServiceUnavailableException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedOperationException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.FailedDependencyException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException e) {
            throw e;
        } catch(RuntimeException e) {
            throw e;
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
        return (com.amazon.coral.envelope.Envelope) result;
    }

    /**
     * Only failures to start the dispatch are thrown here; the outcome of the operation itself
     * arrives through the returned future.
     */
    @SuppressWarnings("unchecked")
    public java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse> callAsync(com.amazon.aws.gorillaboy.GetDocumentCollectionRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                // The cast goes through Future<?> to retype the dispatcher's future as a response
                // future. The element type is not checked at runtime, so a wrong type shows up
                // only when the future's value is read.
                return (java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse>) (java.util.concurrent.Future<?>) dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            // There is no separate RuntimeException clause here, so every throwable is wrapped in
            // InternalFailure, including the missing-dispatcher IllegalStateException.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Callback form built on callAsync(request). If the dispatch cannot start, InternalFailure is
     * thrown to the caller and the continuation is never called. Otherwise, fail or complete is
     * called once the future finishes.
     */
    public void callAsync(com.amazon.aws.gorillaboy.GetDocumentCollectionRequest input, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse> continuation) {
        java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse> future = callAsync(input);

        com.amazon.coral.google.common.util.concurrent.ListenableFuture<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse> listenableFuture;

        // A future that already accepts listeners is used directly, with no adapter.
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse>) future;
        } else {
            // A plain future is adapted with listenInPoolThread, which keeps a pool thread blocked
            // on the future until it finishes and then notifies listeners.
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future);
        }

        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture, new com.amazon.coral.google.common.util.concurrent.FutureCallback<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse>() {

            public void onFailure(Throwable t) {
                // The failure reaches the continuation as the future reports it, without the
                // InternalFailure translation the blocking forms apply.
                continuation.fail(t);
            }

            public void onSuccess(com.amazon.aws.gorillaboy.GetDocumentCollectionResponse result) {
                continuation.complete(result);
            }
        });
    }

    /**
     * Takes an envelope but still yields a typed response future, mirroring call(Envelope).
     */
    @SuppressWarnings("unchecked")
    public java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse> callAsync(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                return (java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentCollectionResponse>) (java.util.concurrent.Future<?>) dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * The dispatcher's envelope future is returned as it is; no cast is needed because its type
     * already matches the return type.
     */
    public java.util.concurrent.Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.GetDocumentCollectionRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Envelope-to-envelope async form; failures to start the dispatch are wrapped as in the other
     * async methods.
     */
    public java.util.concurrent.Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                return dispatcher.dispatchEnvelopeAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }


    /**
     * Add an attachment to the call.
     *
     * @param attachment CallAttachement that will be added to the request
     * @return the call object to make other attachment configurations.
     */
    @Override
    public GetDocumentCollectionCall addAttachment(com.amazon.coral.service.CallAttachment attachment) {
        // The superclass keeps the attachment. Returning this typed as GetDocumentCollectionCall
        // lets attachments be chained and the call invoked in one expression.
        super.addAttachment(attachment);
        return this;
    }

    /**
     * Add an attachment to the call.
     *
     * @param attachment CallAttachement that will be added to the request
     * @return the call object to make other attachment configurations.
     */
    @Override
    @Deprecated
    public GetDocumentCollectionCall addAttachment(Object attachment) {
        // Deprecated overload for any object; it also returns this for chaining and differs only
        // in the parameter type passed to the superclass.
        super.addAttachment(attachment);
        return this;
    }
}
