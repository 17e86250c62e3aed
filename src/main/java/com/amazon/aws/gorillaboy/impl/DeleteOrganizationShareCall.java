/*
 * Wraps one service operation in a call object that hands its single argument, either a typed
 * request or a raw envelope, to the dispatcher given at construction, either blocking or returning
 * a future. Every entry point first applies the optional global visitor to this call, then checks
 * that a dispatcher is present, then dispatches the argument inside a one-element array. The
 * blocking variants let the declared service exceptions and any unchecked exception through
 * unchanged and wrap every other throwable in InternalFailure. The future-returning variants wrap
 * any failure raised before a future exists. The continuation variant is built on the future
 * variant.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteOrganizationShareRequest;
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

/**
 * Deletes an organization share.
 * <p>
 * Available as {@code AWSGorillaBoyService.DeleteOrganizationShare()}.
 * </p>
 */
@Service("AWSGorillaBoyService")
public class DeleteOrganizationShareCall extends Call {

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
  public DeleteOrganizationShareCall() {
    // The no-argument form leaves the dispatcher null, so every call or callAsync on such an
    // instance fails at the dispatcher check rather than here.
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Constructor
   *
   * @param dispatcher the method dispatcher
   */
  public DeleteOrganizationShareCall(final Dispatcher dispatcher) {
    // Delegates with a null visitor, so the visitor step is skipped on every invocation of this
    // instance.
    this(dispatcher, null);
  }

  /**
   * Constructor
   *
   * @param dispatcher        the method dispatcher
   * @param globalCallVisitor the global call visitor
   */
  public DeleteOrganizationShareCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
    // Only the dispatcher is required; a null visitor is accepted and simply skipped when calls
    // run.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Deletes an organization share.
   */
  @Operation("DeleteOrganizationShare")
  public void call(final DeleteOrganizationShareRequest request)
          throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
          EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
          FailedDependencyException, InvalidAuthenticationTokenException {
    // The visitor runs before the dispatcher check, so it sees this call even when the call then
    // fails for lack of a dispatcher; it runs once per invocation.
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        // The unqualified name resolves to java.lang.IllegalStateException, not the service
        // exception with the same simple name, which is why the catch below spells the service
        // type out in full; being unchecked, this error reaches the caller unwrapped.
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The request travels as the only element of the argument array; the dispatcher's return
      // value is stored, but this method returns nothing.
      output = this.dispatcher.dispatch(this, new Object[]{request});
    } catch (final ExecutionException e) {
      // Only the cause is kept and wrapped, so a service exception reported this way surfaces as
      // InternalFailure rather than as its declared type.
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      // Catching the interrupt clears the thread's interrupt status, so it is set again before
      // wrapping, letting code further up still see that the thread was interrupted.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
      // Declared service exceptions are rethrown as they are so callers can catch each one by
      // type; these clauses must stay ahead of the broader RuntimeException and Throwable handlers
      // below.
      throw e;
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final EntityNotExistsException e) {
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
      // Unchecked exceptions, including the missing-dispatcher error above, pass through without
      // wrapping.
      throw e;
    } catch (final Throwable t) {
      // Any other throwable, such as an undeclared checked exception or an Error, is wrapped so
      // the throws list stays limited to the declared service exceptions.
      throw new InternalFailure(t);
    }
  }

  /**
   * Generic call
   */
  public void call(final Envelope envelope)
          throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
          EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
          FailedDependencyException, InvalidAuthenticationTokenException {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The envelope is dispatched as the sole argument, with the same visitor step, dispatcher
      // check and exception mapping as the typed overload.
      output = this.dispatcher.dispatch(this, new Object[]{envelope});
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final com.amazon.aws.gorillaboy.IllegalStateException e) {
      throw e;
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final EntityNotExistsException e) {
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
   * Deletes an organization share asynchronously.
   */
  public Future<?> callAsync(final DeleteOrganizationShareRequest request) {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    try {
      // Unlike the blocking form, the missing-dispatcher error here is caught by the Throwable
      // clause below and reaches the caller as InternalFailure.
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The future is returned as the dispatcher produced it; failures after this point are not
      // seen by this method.
      return this.dispatcher.dispatchAsync(this, new Object[]{request});
    } catch (final InterruptedException e) {
      // The interrupt flag is restored before wrapping, because catching the exception cleared it.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Deletes an organization share asynchronously, reporting the outcome to the continuation.
   */
  public void callAsync(final DeleteOrganizationShareRequest request, final Continuation<Void>
          continuation) {
    // Starting goes through the future-returning overload, so the visitor runs once, and a failure
    // to start escapes this method as InternalFailure without reaching the continuation.
    final Future<?> f = this.callAsync(request);
    final ListenableFuture<Void> future;
    // A ListenableFuture is used directly; a plain Future is adapted by listenInPoolThread, which
    // occupies a pool thread waiting on the future until it completes.
    if (f instanceof ListenableFuture) {
      future = (ListenableFuture<Void>) f;
    } else {
      future = JdkFutureAdapters.listenInPoolThread((Future<Void>) f);
    }
    // Bridges the future's outcome to the continuation: a failed future is passed to fail and a
    // successful one to complete.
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
      // Same steps as the typed async overload, with the raw envelope as the only dispatched
      // argument.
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
  public DeleteOrganizationShareCall addAttachment(final CallAttachment attachment) {
    // Returns this typed as the concrete call, so attachments can be chained before call or
    // callAsync.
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
  public DeleteOrganizationShareCall addAttachment(final Object attachment) {
    // Delegates to the base class for untyped attachments and returns this, just like the typed
    // overload.
    super.addAttachment(attachment);
    return this;
  }
}
