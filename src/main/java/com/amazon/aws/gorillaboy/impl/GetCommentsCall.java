/*
 * Client-side call object for the GetComments operation. Each call method sends its one input
 * through the Dispatcher given at construction and returns a typed response, an Envelope, or a
 * Future of either. The optional CallVisitor is applied before the dispatcher is checked, and then
 * the dispatch runs. Blocking forms pass through seven declared faults, including the service's
 * own IllegalStateException and EntityNotExistsException, plus any RuntimeException; other
 * throwables become InternalFailure. Async forms hand back the dispatcher's Future, and one of
 * them routes the outcome into a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetCommentsRequest;
import com.amazon.aws.gorillaboy.GetCommentsResponse;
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
public class GetCommentsCall extends Call {

  /**
   * Carries out every dispatch. It is null only when the no-arg constructor was used, which makes
   * every call method fail.
   */
  private final Dispatcher dispatcher;

  /**
   * Applied to this call at the start of every call method when not null.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Builds an instance with neither dispatcher nor visitor. Attachments can be added, but invoking
   * it throws IllegalStateException: unchanged from blocking forms, wrapped in InternalFailure
   * from async ones.
   */
  public GetCommentsCall() {
    dispatcher = null;
    globalCallVisitor = null;
  }

  /**
   * Delegates with a null visitor.
   */
  public GetCommentsCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  public GetCommentsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
    // A null dispatcher fails fast here with a message-less IllegalArgumentException instead of on
    // the first call.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }

    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Blocking call on the typed request. The visitor runs, the dispatcher is checked, the request
   * is dispatched as the sole argument, and the reply is cast to the response.
   */
  @Operation("GetComments")
  public GetCommentsResponse call(GetCommentsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    Object reply = null;
    try {
      if (dispatcher == null) {
        // Unqualified, this is java.lang.IllegalStateException, not the service's exception of the
        // same simple name. The service clause below therefore does not match it, and it leaves
        // through the RuntimeException clause.
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      reply = dispatcher.dispatch(this, new Object[] {input});
    } catch (ExecutionException e) {
      // Unwraps the ExecutionException so the real failure becomes the InternalFailure's cause.
      throw new InternalFailure(e.getCause());
    } catch (InterruptedException e) {
      // Re-sets the interrupt flag that catching the exception cleared, so callers on this thread
      // can still detect the interruption.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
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
    // A reply of another type fails this cast with a ClassCastException outside the try, so it is
    // not wrapped; null passes through.
    return (GetCommentsResponse) reply;
  }

  /**
   * Takes a prebuilt Envelope as input but returns the typed response, with the same fault
   * handling as the request form.
   */
  public GetCommentsResponse call(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    Object reply = null;
    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      reply = dispatcher.dispatch(this, new Object[] {input});
    } catch (ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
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
    return (GetCommentsResponse) reply;
  }

  /**
   * Dispatches through dispatchEnvelope and returns the raw Envelope reply instead of a response
   * object.
   */
  public Envelope callEnvelope(GetCommentsRequest input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    Object reply = null;
    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
    } catch (ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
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
    return (Envelope) reply;
  }

  /**
   * Envelope in, Envelope out; visitor, check and fault handling match the other blocking forms.
   */
  public Envelope callEnvelope(Envelope input) throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException, EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    Object reply = null;
    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      reply = dispatcher.dispatchEnvelope(this, new Object[] {input});
    } catch (ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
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
    return (Envelope) reply;
  }

  /**
   * Returns the Future from dispatchAsync without blocking. Here no declared fault is passed
   * through: any throwable raised while starting is wrapped in InternalFailure, and failures after
   * that surface through the Future.
   */
  public Future<GetCommentsResponse> callAsync(GetCommentsRequest input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      return dispatcher.dispatchAsync(this, new Object[] {input});
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Reports the result of callAsync to the continuation: complete on success, fail with the error
   * otherwise. An exception thrown while starting goes straight to the caller, and the
   * continuation is not called.
   */
  public void callAsync(GetCommentsRequest input, final Continuation<GetCommentsResponse> continuation) {
    Future future = callAsync(input);
    ListenableFuture listenableFuture = null;
    // A ListenableFuture gets the callback attached directly. Any other Future is adapted by
    // listenInPoolThread, which waits on it from a pool thread so completion still triggers the
    // callback.
    if (future instanceof ListenableFuture) {
      listenableFuture = (ListenableFuture) future;
    } else {
      listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
    }
    Futures.addCallback(listenableFuture, new FutureCallback<GetCommentsResponse>() {

        @Override
        public void onFailure(Throwable error) {
          continuation.fail(error);
        }

        @Override
        public void onSuccess(GetCommentsResponse result) {
          continuation.complete(result);
        }
      });
  }

  /**
   * Async variant for an Envelope input that still yields the typed response.
   */
  public Future<GetCommentsResponse> callAsync(Envelope input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      return dispatcher.dispatchAsync(this, new Object[] {input});
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Async variant that yields the reply as an Envelope through dispatchEnvelopeAsync.
   */
  public Future<Envelope> callAsyncEnvelope(GetCommentsRequest input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Envelope-in, Envelope-out async variant with the same start-up wrapping.
   */
  public Future<Envelope> callAsyncEnvelope(Envelope input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetCommentsCall>apply(this);
    }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      return dispatcher.dispatchEnvelopeAsync(this, new Object[] {input});
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Stores the attachment through Call and returns this typed as GetCommentsCall, so attachments
   * chain fluently before invoking.
   */
  @Override
  public GetCommentsCall addAttachment(CallAttachment o) {
    super.addAttachment(o);
    return this;
  }

  /**
   * Deprecated untyped overload; same delegation and chaining.
   */
  @Override
  @Deprecated
  public GetCommentsCall addAttachment(Object o) {
    super.addAttachment(o);
    return this;
  }
}
