/*
 * Wraps the GetUserGroups operation in a call object that sends a request or an Envelope to a
 * Dispatcher, either blocking or through a Future. Each call method runs the same steps in order.
 * It applies the optional CallVisitor to this instance, checks that a dispatcher exists, then
 * dispatches this call with a one-element argument array holding the input. Blocking methods pass
 * the five declared service exceptions and any RuntimeException through unchanged and wrap all
 * other throwables in InternalFailure. Asynchronous methods wrap whatever is thrown before the
 * Future is returned. The dispatcher and visitor are fixed at construction and shared by every
 * call made through the instance.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetUserGroupsRequest;
import com.amazon.aws.gorillaboy.GetUserGroupsResponse;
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
public class GetUserGroupsCall extends Call {

  /**
   * Receives every dispatch. It is null only after the no-argument constructor, and then each call
   * method fails at its dispatcher check.
   */
  private final Dispatcher dispatcher;
  /**
   * Optional hook applied to this call object at the start of each call method; when null, no hook
   * runs.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Builds an instance with neither dispatcher nor visitor, so failure is deferred until a call
   * method is invoked, where the dispatcher check throws IllegalStateException.
   */
  public GetUserGroupsCall() {
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Delegates with a null visitor, so a null dispatcher is still rejected by the two-argument
   * constructor.
   */
  public GetUserGroupsCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  /**
   * Rejects a null dispatcher with IllegalArgumentException at construction, so the
   * IllegalStateException branch in the call methods is reached only by instances from the
   * no-argument constructor; a null visitor is allowed.
   */
  public GetUserGroupsCall(Dispatcher dispatcher,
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
  @Operation("GetUserGroups")
  public GetUserGroupsResponse call(GetUserGroupsRequest input) 
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    // This runs outside the try block, so an exception thrown by the visitor escapes unwrapped and
    // no dispatch happens.
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    GetUserGroupsResponse ret = null;
    try {
      // The IllegalStateException is thrown inside the try, so it is caught by the
      // RuntimeException clause below and rethrown as is, not wrapped.
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      // The input is the only element of the argument array. If the dispatcher returns another
      // type, the cast throws ClassCastException, which is also rethrown unchanged; a null result
      // is returned as null.
      ret = (GetUserGroupsResponse) dispatcher.dispatch(this, new
          Object[] {input});
    } catch(ExecutionException e) {
      // Only the cause is kept. A declared service exception that arrives wrapped in an
      // ExecutionException therefore reaches the caller as InternalFailure, not as its own type.
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
      // Catching InterruptedException clears the thread's interrupt flag, so it is set again here
      // for code further up the stack to see.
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
   * Same steps and exception handling as the request form, except the Envelope itself goes into
   * the argument array and the result is still cast to the response type.
   */
  public GetUserGroupsResponse call(Envelope input)
    throws UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    GetUserGroupsResponse ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      ret = (GetUserGroupsResponse) dispatcher.dispatch(this,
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
   * Uses dispatchEnvelope instead of dispatch, so the caller gets an Envelope back rather than a
   * response object; the exception handling matches call.
   */
  public Envelope callEnvelope(GetUserGroupsRequest input)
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
   * Envelope in, Envelope out: combines the Envelope argument of the second call overload with the
   * dispatchEnvelope path.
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
  public Future<GetUserGroupsResponse> callAsync(GetUserGroupsRequest
      input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<GetUserGroupsResponse> ret = null;
    // Unlike the blocking methods, everything caught here is wrapped in InternalFailure, including
    // the IllegalStateException for a missing dispatcher. Failures that happen after the Future is
    // returned reach the caller only through that Future.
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
   * Adapts the Future form to a Continuation: success calls complete with the response and failure
   * calls fail. An InternalFailure thrown while obtaining the Future propagates from this method,
   * and the continuation is never invoked.
   */
  public void callAsync(GetUserGroupsRequest input,
      Continuation<GetUserGroupsResponse> continuation) {
    Future<GetUserGroupsResponse> future =
      callAsync(input);
    ListenableFuture<GetUserGroupsResponse> listenableFuture = null;
    // A ListenableFuture is used directly. A plain Future has no completion hook, so
    // listenInPoolThread waits on it in a pool thread and then notifies listeners.
    if(future instanceof ListenableFuture<?>) {
      listenableFuture = (ListenableFuture<GetUserGroupsResponse>)future;
    } else {
      listenableFuture =
        com.amazon.coral.google.common.util.concurrent.JdkFutureAdapters.listenInPoolThread(
            ((Future<GetUserGroupsResponse>)future));
    }
    // The callback runs when the future completes, turning its outcome into exactly one of fail or
    // complete on the continuation.
    com.amazon.coral.google.common.util.concurrent.Futures.addCallback(listenableFuture,
        new FutureCallback<GetUserGroupsResponse>() {
          public void onFailure(Throwable t) {
            continuation.fail(t);
          }
          public void onSuccess(GetUserGroupsResponse result) {
            continuation.complete(result);
          }
        });
  }

  /**
   * Asynchronous counterpart of call(Envelope): the Envelope is dispatched with dispatchAsync and
   * the Future yields a response object.
   */
  public Future<GetUserGroupsResponse> callAsync(Envelope
      input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<GetUserGroupsResponse> ret = null;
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
  public Future<Envelope> callAsyncEnvelope(GetUserGroupsRequest input) {
    if(globalCallVisitor != null) {
      globalCallVisitor.apply(this);
    }

    Future<Envelope> ret = null;
    try {
      if(dispatcher == null) {
        throw new IllegalStateException(
            "Calls must be instantiated via client.newXXXCall()");
      }
      // dispatchEnvelopeAsync makes the Future yield an Envelope instead of a decoded response;
      // the wrapping rules match callAsync.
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
   * Envelope-in, Envelope-out asynchronous form, with the same visitor, dispatcher check and
   * wrapping as the request variant.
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
   * Covariant override that returns this call type, so attachments can be chained before invoking
   * a call method; the attachment itself is handled by the parent class.
   */
  @Override
  public GetUserGroupsCall addAttachment
    (CallAttachment attachment) {
    super.addAttachment(attachment);
    return this;
  }

  /**
   * The deprecated Object overload is kept chainable the same way and forwards to the parent's
   * Object form.
   */
  @Override
  @Deprecated
  public GetUserGroupsCall addAttachment(Object attachment) {
    super.addAttachment(attachment);
    return this;
  }
}
