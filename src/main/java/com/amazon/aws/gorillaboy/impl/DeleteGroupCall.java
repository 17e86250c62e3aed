/*
 * Wraps the remote DeleteGroup operation as a Coral Call that passes its input to a Dispatcher.
 * Every entry point applies the optional global CallVisitor, then checks for a dispatcher and
 * dispatches either a DeleteGroupRequest or a raw Envelope. Synchronous calls rethrow five
 * declared service faults and runtime exceptions as they are and wrap anything else in
 * InternalFailure. Asynchronous calls return the dispatcher's Future, or feed it to a
 * Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteGroupRequest;
import com.amazon.aws.gorillaboy.FailedDependencyException;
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
public class DeleteGroupCall
    extends Call {

  /**
   * Stays null only for the no-argument constructor, which makes the instance unable to dispatch.
   */
  private final Dispatcher dispatcher;
  /**
   * May be null; when set, it sees this call before every dispatch attempt.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Produces an instance on which every call and callAsync fails with IllegalStateException.
   */
  public DeleteGroupCall() {
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  public DeleteGroupCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  /**
   * A null dispatcher is refused with IllegalArgumentException at construction instead of failing
   * at call time.
   */
  public DeleteGroupCall(Dispatcher dispatcher,
      CallVisitor globalCallVisitor) {
    if (dispatcher == null)
      throw new IllegalArgumentException();
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Synchronous dispatch whose result is ignored, since DeleteGroup yields no output.
   */
  @Operation("DeleteGroup")
  public void call(DeleteGroupRequest input) throws
      UnauthorizedResourceAccessException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    // Applied even when the dispatcher check below is about to fail.
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    Object result = null;
    try {
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      
      // The request travels as the single element of the argument array.
      result = dispatcher.dispatch(this, new Object[]{ input });
      return;
    } catch (ExecutionException y) {
      // The ExecutionException is dropped and only its cause goes into the InternalFailure.
      throw new InternalFailure(y.getCause());
    } catch (InterruptedException y) {
      // Re-sets the thread's interrupt status before converting the interruption into
      // InternalFailure.
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (UnauthorizedResourceAccessException y) {
      throw y;
    } catch (ServiceUnavailableException y) {
      throw y;
    } catch (UnauthorizedOperationException y) {
      throw y;
    } catch (FailedDependencyException y) {
      throw y;
    } catch (InvalidAuthenticationTokenException y) {
      throw y;
    } catch (RuntimeException y) {
      throw y;
    } catch (Throwable y) {
      // Errors and other non-runtime throwables end up here and are wrapped.
      throw new InternalFailure(y);
    }
  }
  /**
   * Envelope form of the blocking call, with the same visitor, dispatcher check and exception
   * sorting.
   */
  public void call(Envelope input) throws
      UnauthorizedResourceAccessException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    Object result = null;
    try {
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      result = dispatcher.dispatch(this, new Object[]{ input });
      return;
    } catch (ExecutionException y) {
      throw new InternalFailure(y.getCause());
    } catch (InterruptedException y) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (UnauthorizedResourceAccessException y) {
      throw y;
    } catch (ServiceUnavailableException y) {
      throw y;
    } catch (UnauthorizedOperationException y) {
      throw y;
    } catch (FailedDependencyException y) {
      throw y;
    } catch (InvalidAuthenticationTokenException y) {
      throw y;
    } catch (RuntimeException y) {
      throw y;
    } catch (Throwable y) {
      throw new InternalFailure(y);
    }
  }

  /**
   * Non-blocking start; the returned Future is whatever the dispatcher produces.
   */
  public Future<?> callAsync(DeleteGroupRequest input) {
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    try {
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      return dispatcher.dispatchAsync(this, new Object[] { input });
    } catch (InterruptedException y) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (Throwable y) {
      // Here, declared service faults and the missing-dispatcher error alike surface as
      // InternalFailure.
      throw new InternalFailure(y);
    }
  }

  /**
   * Outcomes of the dispatched work arrive through the continuation, while start-up failures are
   * still thrown directly.
   */
  public void callAsync(DeleteGroupRequest input,
      final Continuation<Void> continuation) {
    Future<?> future = callAsync(input);
    ListenableFuture<?> lf;
    // A ListenableFuture is used directly; any other Future is adapted so a callback can be
    // attached.
    if (future instanceof ListenableFuture)
      lf = (ListenableFuture<?>)future;
    else
      lf = JdkFutureAdapters.listenInPoolThread(future);
    Futures.addCallback(lf, new FutureCallback<Object>() {
      public void onFailure(Throwable y) {
        // Failures of the dispatched work are handed to the continuation unchanged.
        continuation.fail(y);
      }
      public void onSuccess(Object output) {
        continuation.complete((Void)output);
      }
    });
  }

  /**
   * Envelope counterpart of the Future-returning callAsync.
   */
  public Future<?> callAsync(Envelope input) {
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    try {
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      return dispatcher.dispatchAsync(this, new Object[] { input });
    } catch (InterruptedException y) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (Throwable y) {
      throw new InternalFailure(y);
    }
  }

  /**
   * Returns this as a DeleteGroupCall so calls like addAttachment(a).call(request) chain.
   */
  @Override
  public DeleteGroupCall addAttachment(CallAttachment o) {
    super.addAttachment(o);
    return this;
  }

  @Override
  @Deprecated
  public DeleteGroupCall addAttachment(Object o) {
    super.addAttachment(o);
    return this;
  }

  

}
