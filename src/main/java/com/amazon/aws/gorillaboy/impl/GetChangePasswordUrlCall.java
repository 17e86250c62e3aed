/*
 * Client-side call object for the GetChangePasswordUrl operation. Each call method passes its one
 * input to the Dispatcher given at construction and returns the reply as a response, an Envelope,
 * or a Future of either. Every method first applies the optional global CallVisitor to this
 * instance and only then checks the dispatcher, so the visitor runs even on an instance that
 * cannot dispatch. Blocking forms let the declared faults and any RuntimeException through
 * unchanged and wrap everything else in InternalFailure. Attachments are stored by the Call base
 * class and return this for chaining.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetChangePasswordUrlRequest;
import com.amazon.aws.gorillaboy.GetChangePasswordUrlResponse;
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
public class GetChangePasswordUrlCall extends Call {

  /**
   * Performs every dispatch. It is null only after the no-arg constructor, and then each call
   * method throws before anything is sent.
   */
  private final Dispatcher dispatcher;

  /**
   * Optional hook applied to this call at the start of every call method; null skips it.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Leaves both fields null. The instance can still hold attachments, but any call method fails:
   * the blocking forms rethrow the IllegalStateException as-is, and the asynchronous forms wrap it
   * in InternalFailure.
   */
  public GetChangePasswordUrlCall() {
    dispatcher = null;
    globalCallVisitor = null;
  }

  /**
   * Same as the two-argument constructor with no visitor.
   */
  public GetChangePasswordUrlCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  public GetChangePasswordUrlCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
    // Rejects a null dispatcher here with a message-less IllegalArgumentException, so the null
    // check inside the call methods can only trip for the no-arg constructor.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }

    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Blocking call on the typed request. Order is visitor, dispatcher check, dispatch with the
   * input as the only argument, then a cast of the reply.
   */
  @Operation("GetChangePasswordUrl")
  public GetChangePasswordUrlResponse call(GetChangePasswordUrlRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
    }

    Object reply = null;
    try {
      if (dispatcher == null) {
        // This is java.lang.IllegalStateException, a RuntimeException, so it leaves through the
        // RuntimeException clause below without being wrapped.
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }
      reply = dispatcher.dispatch(this, new Object[] {input});
    } catch (ExecutionException e) {
      // The cause, not the ExecutionException wrapper, becomes the InternalFailure's cause, so
      // callers find the original error one level down.
      throw new InternalFailure(e.getCause());
    } catch (InterruptedException e) {
      // Catching the interruption clears the thread's interrupt flag; setting it again lets code
      // higher up this thread still see it.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (UnauthorizedResourceAccessException e) {
      // Each declared fault is rethrown unchanged so callers can catch it by its own type instead
      // of digging it out of InternalFailure.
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
      // Any remaining throwable, such as another checked exception or an Error, is wrapped with
      // the original kept as cause.
      throw new InternalFailure(e);
    }
    // The cast sits outside the try, so a reply of another type raises ClassCastException directly
    // rather than InternalFailure. A null reply is returned as null.
    return (GetChangePasswordUrlResponse) reply;
  }

  /**
   * Same flow as the request overload, but takes a prebuilt Envelope as input and still returns
   * the typed response.
   */
  public GetChangePasswordUrlResponse call(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
    } catch (UnauthorizedResourceAccessException e) {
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
    return (GetChangePasswordUrlResponse) reply;
  }

  /**
   * Uses dispatchEnvelope, so the reply comes back as an Envelope instead of a response object;
   * exception handling matches call.
   */
  public Envelope callEnvelope(GetChangePasswordUrlRequest input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
    } catch (UnauthorizedResourceAccessException e) {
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
   * Envelope in and Envelope out, with the same visitor, check and exception handling as the other
   * blocking forms.
   */
  public Envelope callEnvelope(Envelope input) throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
    } catch (UnauthorizedResourceAccessException e) {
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
   * Returns the dispatcher's Future without waiting. Only failures while starting the dispatch are
   * handled here, and all of them are wrapped in InternalFailure, including the missing-dispatcher
   * IllegalStateException. Later failures arrive through the Future.
   */
  public Future<GetChangePasswordUrlResponse> callAsync(GetChangePasswordUrlRequest input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
   * Starts the call through callAsync, then reports the outcome to the continuation: complete with
   * the response on success, fail with the error otherwise. If starting throws, the
   * InternalFailure reaches the caller and the continuation is never invoked.
   */
  public void callAsync(GetChangePasswordUrlRequest input, final Continuation<GetChangePasswordUrlResponse> continuation) {
    Future future = callAsync(input);
    ListenableFuture listenableFuture = null;
    // A Future that already accepts listeners is used directly. A plain JDK Future is adapted by
    // listenInPoolThread, which blocks on it from a pool thread so the callback still fires when
    // it finishes.
    if (future instanceof ListenableFuture) {
      listenableFuture = (ListenableFuture) future;
    } else {
      listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
    }
    Futures.addCallback(listenableFuture, new FutureCallback<GetChangePasswordUrlResponse>() {

        @Override
        public void onFailure(Throwable error) {
          continuation.fail(error);
        }

        @Override
        public void onSuccess(GetChangePasswordUrlResponse result) {
          continuation.complete(result);
        }
      });
  }

  /**
   * Async form for an Envelope input that yields the typed response.
   */
  public Future<GetChangePasswordUrlResponse> callAsync(Envelope input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
   * Async form that yields the reply as an Envelope via dispatchEnvelopeAsync.
   */
  public Future<Envelope> callAsyncEnvelope(GetChangePasswordUrlRequest input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
   * Envelope-in, Envelope-out async form.
   */
  public Future<Envelope> callAsyncEnvelope(Envelope input) {
    if (globalCallVisitor != null) {
      globalCallVisitor.<GetChangePasswordUrlCall>apply(this);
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
   * Delegates storage to Call and returns this as the concrete type, so attachments can be chained
   * before a call method is invoked.
   */
  @Override
  public GetChangePasswordUrlCall addAttachment(CallAttachment o) {
    super.addAttachment(o);
    return this;
  }

  /**
   * Deprecated untyped overload with the same chaining result.
   */
  @Override
  @Deprecated
  public GetChangePasswordUrlCall addAttachment(Object o) {
    super.addAttachment(o);
    return this;
  }
}
