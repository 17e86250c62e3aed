/*
 * Wraps the GetDocumentVersion operation behind blocking, future-returning and callback-driven
 * entry points that share one dispatcher and one optional visitor. Each entry point applies the
 * visitor, then hands this call and a one-element array holding the input to the dispatcher.
 * Blocking forms rethrow the seven declared service exceptions and unchecked exceptions unchanged,
 * and wrap the rest in InternalFailure. Async forms wrap every failure to start the dispatch, and
 * the callback form reports the outcome to a continuation.
 */
package com.amazon.aws.gorillaboy.impl;

/**
 * Ties this call to the named service; call(request) carries the operation name below.
 */
@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class GetDocumentVersionCall extends com.amazon.coral.service.Call {

    /**
     * Set once at construction and used by every entry point. It is null only with the no-argument
     * constructor, which makes every call attempt fail.
     */
    private final com.amazon.coral.client.Dispatcher dispatcher;
    /**
     * May be null; when present it is applied before each dispatch, so it runs again every time
     * the same object is invoked.
     */
    private final com.amazon.coral.client.CallVisitor globalCallVisitor;

    /**
     * An instance built this way has no dispatcher. Blocking calls then throw
     * IllegalStateException, and async calls throw it wrapped in InternalFailure.
     */
    public GetDocumentVersionCall() {
        dispatcher = null;
        globalCallVisitor = null;
    }
    
    /**
     * A convenience form with no visitor; it still gets the null-dispatcher check of the full
     * constructor.
     */
    public GetDocumentVersionCall(com.amazon.coral.client.Dispatcher dispatcher) {
        this(dispatcher, null);
    }

    public GetDocumentVersionCall(com.amazon.coral.client.Dispatcher dispatcher, com.amazon.coral.client.CallVisitor globalCallVisitor) {
        // A missing dispatcher is caught at construction rather than at the first call.
        if (dispatcher == null) {
            throw new IllegalArgumentException();
        }
        this.globalCallVisitor = globalCallVisitor;
        this.dispatcher = dispatcher;
    }

    /**
     * Blocking form for a typed request. It returns the dispatcher's result cast to the response
     * type, or null if the dispatcher returned null.
     */
    @com.amazon.coral.annotation.Operation("GetDocumentVersion")
    public com.amazon.aws.gorillaboy.GetDocumentVersionResponse call(com.amazon.aws.gorillaboy.GetDocumentVersionRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
        // An exception thrown by the visitor is outside the try block, so it is neither translated
        // nor followed by a dispatch.
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        Object result = null;
        try {
            if (dispatcher != null) {
                // The single input is always the only element of the argument array.
                result = dispatcher.dispatch(this, new Object[] { input });
            } else {
                // This method uses two different IllegalStateException types: the unqualified one
                // thrown here, and the service's own type named in full in the throws list and the
                // first catch clause. Keep the full qualification when editing, because the
                // unqualified name does not refer to the service type.
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch (java.util.concurrent.ExecutionException e) {
            // The ExecutionException itself is dropped and only its cause is wrapped. A declared
            // service exception that comes back this way is therefore reported as InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(e.getCause());
        } catch (InterruptedException e) {
            // Sets the interrupt flag again before wrapping, because catching the exception
            // cleared it.
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
            // This and the following clauses rethrow each declared service exception, including
            // EntityNotExistsException, with its original type. They must stay ahead of the
            // Throwable clause.
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.EntityNotExistsException e) {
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
            // Unchecked exceptions, such as the missing-dispatcher error above, leave unchanged.
            throw e;
        } catch (Throwable t) {
            // Only throwables that are neither declared nor unchecked reach this clause, for
            // example Errors; they are wrapped in InternalFailure.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
        return (com.amazon.aws.gorillaboy.GetDocumentVersionResponse) result;
    }

    /**
     * Accepts a prebuilt envelope but uses dispatch, not dispatchEnvelope, so the caller still
     * receives a typed response and the same seven declared exceptions.
     */
    public com.amazon.aws.gorillaboy.GetDocumentVersionResponse call(com.amazon.coral.envelope.Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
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
        } catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.EntityNotExistsException e) {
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
        return (com.amazon.aws.gorillaboy.GetDocumentVersionResponse) result;
    }

    /**
     * Typed request, raw envelope result: dispatchEnvelope is used, and the outcome is cast to
     * Envelope after the same exception translation.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.aws.gorillaboy.GetDocumentVersionRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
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
        } catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.EntityNotExistsException e) {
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
     * Neither the input nor the output is converted here; both stay envelopes.
     */
    public com.amazon.coral.envelope.Envelope callEnvelope(com.amazon.coral.envelope.Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException, com.amazon.aws.gorillaboy.EntityNotExistsException, com.amazon.aws.gorillaboy.ServiceUnavailableException, com.amazon.aws.gorillaboy.UnauthorizedOperationException, com.amazon.aws.gorillaboy.FailedDependencyException, com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException {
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
        } catch(com.amazon.aws.gorillaboy.IllegalStateException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException e) {
            throw e;
        } catch(com.amazon.aws.gorillaboy.EntityNotExistsException e) {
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
     * Returns as soon as the dispatch has started. Exceptions declared by the operation are not
     * thrown here; they surface through the future.
     */
    @SuppressWarnings("unchecked")
    public java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentVersionResponse> callAsync(com.amazon.aws.gorillaboy.GetDocumentVersionRequest input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                // Going through Future<?> allows the retyping cast; the response type is not
                // checked until a value is read from the future.
                return (java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentVersionResponse>) (java.util.concurrent.Future<?>) dispatcher.dispatchAsync(this, new Object[] { input });
            } else {
                throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
            }
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new com.amazon.coral.service.InternalFailure(e);
        } catch (Throwable t) {
            // Every throwable here becomes InternalFailure, runtime exceptions included, because
            // this method has no separate RuntimeException clause.
            throw new com.amazon.coral.service.InternalFailure(t);
        }
    }

    /**
     * Layers a continuation over callAsync(request). A failure to start the dispatch is thrown to
     * the caller before any listener is registered, so the continuation never hears of it.
     */
    public void callAsync(com.amazon.aws.gorillaboy.GetDocumentVersionRequest input, final com.amazon.coral.service.Continuation<com.amazon.aws.gorillaboy.GetDocumentVersionResponse> continuation) {
        java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentVersionResponse> future = callAsync(input);

        com.amazon.coral.google.common.util.concurrent.ListenableFuture<com.amazon.aws.gorillaboy.GetDocumentVersionResponse> listenableFuture;

        // A future that already accepts listeners needs no adapter.
        if (future instanceof com.amazon.coral.google.common.util.concurrent.ListenableFuture) {
            listenableFuture = (com.amazon.coral.google.common.util.concurrent.ListenableFuture<com.amazon.aws.gorillaboy.GetDocumentVersionResponse>) future;
        } else {
            // Any other future is watched by a pool thread that blocks until it completes, so each
            // such call holds one pool thread for its whole duration.
            listenableFuture = com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(future);
        }

        com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture, new com.amazon.coral.google.common.util.concurrent.FutureCallback<com.amazon.aws.gorillaboy.GetDocumentVersionResponse>() {

            public void onFailure(Throwable t) {
                // Passes on the future's failure directly, without the exception translation used
                // by the blocking methods.
                continuation.fail(t);
            }

            public void onSuccess(com.amazon.aws.gorillaboy.GetDocumentVersionResponse result) {
                // Passes the typed response on; it may be null if the dispatcher completed the
                // future with null.
                continuation.complete(result);
            }
        });
    }

    /**
     * Envelope input with a typed response future, the async counterpart of call(Envelope).
     */
    @SuppressWarnings("unchecked")
    public java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentVersionResponse> callAsync(com.amazon.coral.envelope.Envelope input) {
        if (globalCallVisitor != null) {
            globalCallVisitor.apply(this);
        }
        try {
            if (dispatcher != null) {
                return (java.util.concurrent.Future<com.amazon.aws.gorillaboy.GetDocumentVersionResponse>) (java.util.concurrent.Future<?>) dispatcher.dispatchAsync(this, new Object[] { input });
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
     * Returns the dispatcher's envelope future unchanged; its type already fits, so no unchecked
     * cast is needed.
     */
    public java.util.concurrent.Future<com.amazon.coral.envelope.Envelope> callAsyncEnvelope(com.amazon.aws.gorillaboy.GetDocumentVersionRequest input) {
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
     * Envelope-to-envelope async form; failures to start the dispatch are wrapped the same way as
     * in the other async methods.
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
    public GetDocumentVersionCall addAttachment(com.amazon.coral.service.CallAttachment attachment) {
        // The superclass stores the attachment. Returning this as GetDocumentVersionCall keeps the
        // specific type, so a chain can go on to call() without a cast.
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
    public GetDocumentVersionCall addAttachment(Object attachment) {
        // Deprecated form that takes any object; apart from the parameter type passed to the
        // superclass it behaves like the overload above.
        super.addAttachment(attachment);
        return this;
    }
}
