/*
 * Turns one service operation into a callable object: the typed request or a raw envelope is
 * placed in a one-element array and handed to the dispatcher supplied at construction, either
 * blocking or returning a future. Each entry point applies the optional global visitor to this
 * call, then requires a dispatcher, then dispatches. Blocking calls pass the five declared service
 * exceptions and unchecked exceptions through unchanged and wrap other throwables in
 * InternalFailure. Future-returning calls wrap any failure raised before a future exists. The
 * continuation overload sits on top of the future overload and forwards the future's outcome.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteResourcePermissionRequest;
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

/**
 * Deletes a resource permission.
 * <p>
 * Available as {@code AWSGorillaBoyService.DeleteResourcePermission()}.
 * </p>
 */
@Service("AWSGorillaBoyService")
public class DeleteResourcePermissionCall extends Call {

  /**
   * Reference to the method dispatcher
   */
  private final Dispatcher dispatcher;

  /**
   * Reference to the global visitor
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Default constructor
   */
  public DeleteResourcePermissionCall() {
    // With no dispatcher set, construction succeeds but every later call or callAsync fails at its
    // dispatcher check.
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Constructor
   *
   * @param dispatcher the method dispatcher
   */
  public DeleteResourcePermissionCall(final Dispatcher dispatcher) {
    // Chains to the two-argument constructor with no visitor, so dispatcher validation happens in
    // one place.
    this(dispatcher, null);
  }

  /**
   * Constructor
   *
   * @param dispatcher        the method dispatcher
   * @param globalCallVisitor the global call visitor
   */
  public DeleteResourcePermissionCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
    // A null dispatcher is rejected immediately; the visitor may be null and is then skipped at
    // call time.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Deletes a resource permission.
   */
  @Operation("DeleteResourcePermission")
  public void call(final DeleteResourcePermissionRequest request)
          throws UnauthorizedResourceAccessException, ServiceUnavailableException,
          UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    // Applied before anything else, so the visitor observes every attempt, including ones that
    // fail because the dispatcher is missing.
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        // This is java.lang.IllegalStateException; it is unchecked and leaves through the
        // RuntimeException clause below unchanged.
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The request is wrapped in a one-element array for the dispatcher; the stored result is not
      // returned.
      output = this.dispatcher.dispatch(this, new Object[]{request});
    } catch (final ExecutionException e) {
      // The wrapper is discarded and its cause wrapped in InternalFailure, so even a declared
      // service exception delivered this way does not keep its own type.
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      // Re-marks the thread as interrupted, since the status was cleared when the exception was
      // caught, then wraps it.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final ServiceUnavailableException e) {
      throw e;
    } catch (final UnauthorizedOperationException e) {
      throw e;
    } catch (final FailedDependencyException e) {
      throw e;
    } catch (final InvalidAuthenticationTokenException e) {
      throw e;
    } catch (final RuntimeException e) {
      // Unchecked exceptions, including the missing-dispatcher error, propagate without wrapping.
      throw e;
    } catch (final Throwable t) {
      // Everything else is wrapped, so callers only have to handle the declared exceptions plus
      // unchecked ones.
      throw new InternalFailure(t);
    }
  }

  /**
   * Generic call
   */
  public void call(final Envelope envelope)
          throws UnauthorizedResourceAccessException, ServiceUnavailableException,
          UnauthorizedOperationException, FailedDependencyException, InvalidAuthenticationTokenException {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The raw envelope is dispatched as the sole argument; visitor, dispatcher check and
      // exception mapping match the typed request overload.
      output = this.dispatcher.dispatch(this, new Object[]{envelope});
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final ServiceUnavailableException e) {
      throw e;
    } catch (final UnauthorizedOperationException e) {
      throw e;
    } catch (final FailedDependencyException e) {
      throw e;
    } catch (final InvalidAuthenticationTokenException e) {
      throw e;
    } catch (final RuntimeException e) {
      throw e;
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Deletes a resource permission asynchronously.
   */
  public Future<?> callAsync(final DeleteResourcePermissionRequest request) {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    try {
      // A missing dispatcher ends in the Throwable clause here, so the caller receives
      // InternalFailure instead of the bare IllegalStateException the blocking form throws.
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // Any failure the dispatcher reports through this future is left to whoever inspects the
      // future.
      return this.dispatcher.dispatchAsync(this, new Object[]{request});
    } catch (final InterruptedException e) {
      // The interrupt status is restored before wrapping so it is not lost.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Deletes a resource permission asynchronously, reporting the outcome to the continuation.
   */
  public void callAsync(final DeleteResourcePermissionRequest request, final Continuation<Void>
          continuation) {
    // Uses the future-returning overload to start the work; an exception thrown while starting
    // propagates to this method's caller and the continuation is never notified.
    final Future<?> f = this.callAsync(request);
    final ListenableFuture<Void> future;
    // Callbacks need a ListenableFuture; a plain Future is adapted with listenInPoolThread, which
    // uses a pool thread that waits on the future.
    if (f instanceof ListenableFuture) {
      future = (ListenableFuture<Void>) f;
    } else {
      future = JdkFutureAdapters.listenInPoolThread((Future<Void>) f);
    }
    // When the future completes, the callback hands a failure to continuation.fail and a success
    // to continuation.complete.
    Futures.addCallback(future, new FutureCallback<Void>() {
      @Override
      public void onFailure(final Throwable t) {
        continuation.fail(t);
      }

      @Override
      public void onSuccess(final Void response) {
        continuation.complete(response);
      }
    });
  }

  /**
   * Generic async call
   */
  public Future<?> callAsync(final Envelope envelope) {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The envelope travels alone in the argument array, with the same failure wrapping as the
      // typed async overload.
      return this.dispatcher.dispatchAsync(this, new Object[]{envelope});
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * @see Call#addAttachment(CallAttachment)
   */
  @Override
  public DeleteResourcePermissionCall addAttachment(final CallAttachment attachment) {
    // The covariant return lets attachment calls be chained on this concrete type.
    super.addAttachment(attachment);
    return this;
  }

  /**
   * Add an attachment to the call.
   * <p>
   * <em>Note:</em> {@link #addAttachment(CallAttachment)} is preferred
   *
   * @param attachment The attachment to add
   */
  @Deprecated
  @Override
  public DeleteResourcePermissionCall addAttachment(final Object attachment) {
    // The untyped overload delegates to the base class and returns this.
    super.addAttachment(attachment);
    return this;
  }
}
