/*
 * Wraps the GetUsers operation in a call object that hands either a request or an Envelope to a
 * Dispatcher, in blocking or Future-returning form. Every call method follows one sequence: apply
 * the optional CallVisitor to this instance, verify a dispatcher was supplied, then dispatch this
 * call with the input as the single array argument. In the blocking methods, the five declared
 * service exceptions and any RuntimeException escape unchanged, and all other throwables become
 * InternalFailure. In the asynchronous methods, anything thrown before the Future is returned
 * becomes InternalFailure. Both collaborators are set once in the constructor and reused by each
 * call.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetUsersRequest;
import com.amazon.aws.gorillaboy.GetUsersResponse;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.coral.annotation.Operation;
import com.amazon.coral.client.CallVisitor;
import com.amazon.coral.client.Dispatcher;
import com.amazon.coral.envelope.Envelope;
import com.amazon.coral.google.common.util.concurrent.FutureCallback;
import com.amazon.coral.google.common.util.concurrent.ListenableFuture;
import com.amazon.coral.service.Call;
import com.amazon.coral.service.CallAttachment;
import com.amazon.coral.service.Continuation;
import com.amazon.coral.service.InternalFailure;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

@com.amazon.coral.annotation.Service("AWSGorillaBoyService")
public class GetUsersCall extends Call {

  /**
   * Target of every dispatch. It stays null only for instances built with the no-argument
   * constructor, and each call method on such an instance fails at its dispatcher check.
   */
  private final Dispatcher dispatcher;
  /**
   * Hook applied to this call object before each dispatch; it may be null, and then it is skipped.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Leaves both fields null, so the instance constructs without error but any call method on it
   * throws at the dispatcher check.
   */
  public GetUsersCall() {
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Forwards with a null visitor, so the null-dispatcher check below still applies.
   */
  public GetUsersCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  /**
   * A null dispatcher fails here with IllegalArgumentException, so later IllegalStateException
   * checks only catch instances from the no-argument constructor; a null visitor is accepted.
   */
  public GetUsersCall(Dispatcher dispatcher,
      CallVisitor globalCallVisitor) {
    if(dispatcher == null) {
      throw new IllegalArgumentException();
    }
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /*
   * Api call
   */
  @Operation("GetUsers")
  public GetUsersResponse call(GetUsersRequest input) 
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    // Applied before the try block, so a visitor exception propagates as thrown and prevents the
    // dispatch.
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    GetUsersResponse ret = null;
    try {
      // This exception is raised inside the try, so the RuntimeException clause rethrows it
      // unchanged instead of wrapping it.
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      // The request becomes the only element of the argument array. The cast turns an unexpected
      // result type into a ClassCastException that is rethrown as is, and a null result is
      // returned as null.
      ret = (GetUsersResponse) dispatcher.dispatch(this, new
          Object[] {input});
    } catch(ExecutionException e) {
      // Keeps only the cause, so a declared service exception wrapped in an ExecutionException
      // reaches the caller as InternalFailure rather than as its own type.
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
      // Restores the interrupt flag cleared by catching InterruptedException, so callers can still
      // detect the interruption.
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
    } catch ( RuntimeException e) {
      throw e;
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Same sequence as the request overload, but the Envelope is placed in the argument array and
   * the result is still cast to the response type.
   */
  public GetUsersResponse call(Envelope input)
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    GetUsersResponse ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = (GetUsersResponse) dispatcher.dispatch(this,
          new Object[] {input});
    } catch(ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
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
    } catch ( RuntimeException e) {
      throw e;
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Takes a request but returns the raw Envelope from dispatchEnvelope; the exception handling is
   * identical to call.
   */
  public Envelope callEnvelope(GetUsersRequest input)
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Envelope ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = (Envelope) dispatcher.dispatchEnvelope(this, new Object[] {input});
    } catch(ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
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
    } catch ( RuntimeException e) {
      throw e;
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Pairs an Envelope input with the dispatchEnvelope path, so no response object is produced at
   * either end.
   */
  public Envelope callEnvelope(Envelope input)
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Envelope ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = (Envelope) dispatcher.dispatchEnvelope(this, new Object[] {input});
    } catch(ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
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
    } catch ( RuntimeException e) {
      throw e;
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /*
   * Api call:
   */
  public Future<GetUsersResponse> callAsync(GetUsersRequest
      input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<GetUsersResponse> ret = null;
    // Unlike the blocking forms, everything thrown here, including the missing-dispatcher
    // IllegalStateException, is wrapped in InternalFailure. Later failures surface only through
    // the returned Future.
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = dispatcher.dispatchAsync(this, new Object[]{input});
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Bridges the Future to a Continuation: success invokes complete and failure invokes fail. If
   * obtaining the Future throws InternalFailure, that exception leaves this method and the
   * continuation is not called.
   */
  public void callAsync(GetUsersRequest input,
      Continuation<GetUsersResponse> continuation) {
    Future<GetUsersResponse> future =
      callAsync(input);
    ListenableFuture<GetUsersResponse> listenableFuture = null;
    // A plain Future cannot notify anyone, so listenInPoolThread blocks on it in a pool thread to
    // provide a callback; a ListenableFuture needs no adapter.
    if(future instanceof ListenableFuture<?>) {
      listenableFuture = (ListenableFuture<GetUsersResponse>)future;
    } else {
      listenableFuture =
        com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(
            ((Future<GetUsersResponse>)future));
    }
    // Registers the callback so that completion of the future triggers exactly one of the
    // continuation's two methods.
    com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
        new FutureCallback<GetUsersResponse>() {
          public void onFailure(Throwable t) {
            continuation.fail(t);
          }
          public void onSuccess(GetUsersResponse result) {
            continuation.complete(result);
          }
        });
  }

  /**
   * Asynchronous form taking an Envelope; the Future still yields a decoded response, with the
   * same wrapping as the request overload.
   */
  public Future<GetUsersResponse> callAsync(Envelope
      input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<GetUsersResponse> ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = dispatcher.dispatchAsync(this, new Object[]{input});
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /*
   * Api call:
   */
  public Future<Envelope> callAsyncEnvelope(GetUsersRequest input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<Envelope> ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      // dispatchEnvelopeAsync gives a Future of Envelope instead of a response object; the checks
      // and wrapping match callAsync.
      ret = dispatcher.dispatchEnvelopeAsync(this, new
          Object[]{input});
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Fully envelope-based asynchronous variant, with the same visitor step, dispatcher check and
   * wrapping.
   */
  public Future<Envelope> callAsyncEnvelope(Envelope input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<Envelope> ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = dispatcher.dispatchEnvelopeAsync(this, new
          Object[]{input});
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (Throwable t) {
      throw new InternalFailure(t);
    }
    return ret;
  }

  /**
   * Narrows the return type to this class and returns this, so attachment calls can be chained
   * before a call method; storage is left to the parent.
   */
  @Override
  public GetUsersCall addAttachment
    (CallAttachment attachment) {
    super.addAttachment(attachment);
    return this;
  }

  /**
   * Deprecated Object variant, chainable in the same way and forwarded to the parent's matching
   * overload.
   */
  @Override
  @Deprecated
  public GetUsersCall addAttachment(Object attachment) {
    super.addAttachment(attachment);
    return this;
  }
}
