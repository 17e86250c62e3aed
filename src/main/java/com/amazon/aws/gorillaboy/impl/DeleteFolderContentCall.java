/*
 * Wraps the remote DeleteFolderContent operation as a Coral Call that hands its input to a
 * Dispatcher. Each entry point first runs the optional global CallVisitor on this call. It then
 * requires a dispatcher, which only the one- and two-argument constructors supply, and dispatches
 * either a typed request or a prebuilt Envelope. The sync overloads block and sort failures by
 * type, and the Future-returning overloads wrap every start-up failure in InternalFailure. The
 * Continuation variant builds on the typed callAsync and bridges its Future to callbacks.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteConflictException;
import com.amazon.aws.gorillaboy.DeleteFolderContentRequest;
import com.amazon.aws.gorillaboy.EntityNotExistsException;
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
public class DeleteFolderContentCall
    extends Call {

  /**
   * Null only when the no-argument constructor was used; every call and callAsync then fails
   * before any dispatch.
   */
  private final Dispatcher dispatcher;
  /**
   * Optional hook; null means nothing runs before dispatch.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Leaves both fields null, so any later call or callAsync hits the null-dispatcher
   * IllegalStateException.
   */
  public DeleteFolderContentCall() {
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  public DeleteFolderContentCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  /**
   * Rejects a null dispatcher up front, so a call built this way never reaches the null-dispatcher
   * branch; the visitor may be null.
   */
  public DeleteFolderContentCall(Dispatcher dispatcher,
      CallVisitor globalCallVisitor) {
    if (dispatcher == null)
      throw new IllegalArgumentException();
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Blocks on the dispatcher and discards its result, because the operation returns nothing.
   */
  @Operation("DeleteFolderContent")
  public void call(DeleteFolderContentRequest input) throws
      com.amazon.aws.gorillaboy.IllegalStateException,
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
      DeleteConflictException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    // The visitor runs before the dispatcher check, so it also sees calls that then fail for lack
    // of a dispatcher.
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    Object result = null;
    try {
      // This is java.lang.IllegalStateException, a RuntimeException, so it reaches the caller
      // unwrapped through the RuntimeException rethrow below.
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      
      result = dispatcher.dispatch(this, new Object[]{ input });
      return;
    } catch (ExecutionException y) {
      // Unwraps once: InternalFailure carries the underlying cause, not the ExecutionException
      // itself.
      throw new InternalFailure(y.getCause());
    } catch (InterruptedException y) {
      // Restores the interrupt flag cleared by the InterruptedException, so code further up can
      // still see it.
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException y) {
      throw y;
    } catch (UnauthorizedResourceAccessException y) {
      throw y;
    } catch (EntityNotExistsException y) {
      throw y;
    } catch (DeleteConflictException y) {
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
   * Same flow as the typed overload, but it dispatches a prebuilt Envelope and carries no
   * Operation annotation.
   */
  public void call(Envelope input) throws
      com.amazon.aws.gorillaboy.IllegalStateException,
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
      DeleteConflictException,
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
    } catch (com.amazon.aws.gorillaboy.IllegalStateException y) {
      throw y;
    } catch (UnauthorizedResourceAccessException y) {
      throw y;
    } catch (EntityNotExistsException y) {
      throw y;
    } catch (DeleteConflictException y) {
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
   * Returns the dispatcher's Future without waiting; only failures while starting the dispatch are
   * thrown here.
   */
  public Future<?> callAsync(DeleteFolderContentRequest input) {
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
      // Unlike the sync path, every throwable is wrapped here, including the null-dispatcher
      // IllegalStateException.
      throw new InternalFailure(y);
    }
  }

  /**
   * A failure while starting is thrown to this caller from callAsync(input), not passed to
   * continuation.fail.
   */
  public void callAsync(DeleteFolderContentRequest input,
      final Continuation<Void> continuation) {
    Future<?> future = callAsync(input);
    ListenableFuture<?> lf;
    // A plain Future has no listener support, so it is adapted with a helper that blocks on it in
    // a pool thread.
    if (future instanceof ListenableFuture)
      lf = (ListenableFuture<?>)future;
    else
      lf = JdkFutureAdapters.listenInPoolThread(future);
    Futures.addCallback(lf, new FutureCallback<Object>() {
      public void onFailure(Throwable y) {
        continuation.fail(y);
      }
      public void onSuccess(Object output) {
        // The operation has no output, so the value is cast to Void before completing.
        continuation.complete((Void)output);
      }
    });
  }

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
   * Narrows the return type to this class so attachments can be chained before call or callAsync.
   */
  @Override
  public DeleteFolderContentCall addAttachment(CallAttachment o) {
    super.addAttachment(o);
    return this;
  }

  @Override
  @Deprecated
  public DeleteFolderContentCall addAttachment(Object o) {
    super.addAttachment(o);
    return this;
  }

  

}
