/*
 * Exposes one service operation as a call object that passes a typed request or a raw envelope, as
 * the only element of an argument array, to a dispatcher supplied at construction. Each blocking
 * or future-returning entry point applies the optional global visitor to this call first, then
 * checks for a dispatcher, then dispatches. The blocking forms rethrow the seven declared service
 * exceptions and unchecked exceptions as they are and wrap other throwables in InternalFailure.
 * The future forms wrap anything thrown before the future is obtained. A continuation overload
 * adapts the returned future and reports its outcome to the continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteConflictException;
import com.amazon.aws.gorillaboy.DeleteUserRequest;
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
 * Deletes a user.
 * <p>
 * Available as {@code AWSGorillaBoyService.DeleteUser()}.
 * </p>
 */
@Service("AWSGorillaBoyService")
public class DeleteUserCall extends Call {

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
  public DeleteUserCall() {
    // Both fields stay null here, so this instance cannot dispatch; every call method throws at
    // its dispatcher check.
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Constructor
   *
   * @param dispatcher the method dispatcher
   */
  public DeleteUserCall(final Dispatcher dispatcher) {
    // Passes a null visitor, which the call methods treat as no visitor at all.
    this(dispatcher, null);
  }

  /**
   * Constructor
   *
   * @param dispatcher        the method dispatcher
   * @param globalCallVisitor the global call visitor
   */
  public DeleteUserCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
    // Rejects a null dispatcher up front; a null visitor is allowed.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Deletes a user.
   */
  @Operation("DeleteUser")
  public void call(final DeleteUserRequest request)
          throws UnauthorizedResourceAccessException, EntityNotExistsException, DeleteConflictException,
          ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
          InvalidAuthenticationTokenException {
    // The visitor is applied first on every invocation, before the dispatcher is checked, so it
    // also sees calls that go on to fail.
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        // Refers to java.lang.IllegalStateException; being unchecked, it is rethrown unchanged by
        // the RuntimeException clause below.
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The dispatcher receives the request as its single argument; the value it returns is kept
      // locally and not returned.
      output = this.dispatcher.dispatch(this, new Object[]{request});
    } catch (final ExecutionException e) {
      // Only the cause is wrapped in InternalFailure, so a declared exception carried inside an
      // ExecutionException does not reach the caller under its own type.
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      // Sets the interrupt flag again, since catching the exception cleared it, so callers can
      // still detect the interruption.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final EntityNotExistsException e) {
      throw e;
    } catch (final DeleteConflictException e) {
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
      // Unchecked exceptions, the missing-dispatcher error included, propagate as they are.
      throw e;
    } catch (final Throwable t) {
      // Any remaining throwable, such as an Error or an undeclared checked exception, becomes an
      // InternalFailure.
      throw new InternalFailure(t);
    }
  }

  /**
   * Generic call
   */
  public void call(final Envelope envelope)
          throws UnauthorizedResourceAccessException, EntityNotExistsException, DeleteConflictException,
          ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException,
          InvalidAuthenticationTokenException {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    Object output = null;
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // The envelope is dispatched as the only argument, under the same visitor step, dispatcher
      // check and exception mapping as the typed call.
      output = this.dispatcher.dispatch(this, new Object[]{envelope});
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final UnauthorizedResourceAccessException e) {
      throw e;
    } catch (final EntityNotExistsException e) {
      throw e;
    } catch (final DeleteConflictException e) {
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
   * Deletes a user asynchronously.
   */
  public Future<?> callAsync(final DeleteUserRequest request) {
    if (this.globalCallVisitor != null) {
      this.globalCallVisitor.apply(this);
    }
    try {
      // In the async form, this error is caught by the Throwable clause and wrapped, so a caller
      // sees InternalFailure rather than IllegalStateException.
      if (this.dispatcher == null) {
        throw new IllegalStateException(
                "Calls must be instantiated via client.newXXXCall()");
      }
      // Returned directly; this method does not wait, and later failures are visible only through
      // the future.
      return this.dispatcher.dispatchAsync(this, new Object[]{request});
    } catch (final InterruptedException e) {
      // Restores the interrupt status before wrapping.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Deletes a user asynchronously, reporting the outcome to the continuation.
   */
  public void callAsync(final DeleteUserRequest request, final Continuation<Void>
          continuation) {
    // Starts through the future-returning overload, so the visitor runs once; a failure to start
    // is thrown from here and never reaches the continuation.
    final Future<?> f = this.callAsync(request);
    final ListenableFuture<Void> future;
    // A ListenableFuture accepts callbacks as is; any other Future is adapted with
    // listenInPoolThread, which waits for completion on a pool thread.
    if (f instanceof ListenableFuture) {
      future = (ListenableFuture<Void>) f;
    } else {
      future = JdkFutureAdapters.listenInPoolThread((Future<Void>) f);
    }
    // Completion is forwarded: a failed future calls continuation.fail with its throwable, and a
    // successful one calls continuation.complete.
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
      // Sends the raw envelope with the same wrapping rules as the typed async overload.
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
  public DeleteUserCall addAttachment(final CallAttachment attachment) {
    // Returns this as the concrete call type, so attachments can be added in a chain.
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
  public DeleteUserCall addAttachment(final Object attachment) {
    // The Object overload also delegates to the base class and returns this for chaining.
    super.addAttachment(attachment);
    return this;
  }
}
