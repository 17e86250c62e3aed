/*
 * Wraps the remote DeleteOrganization operation as a Coral Call driven by a Dispatcher. Each call
 * or callAsync first lets the optional global CallVisitor inspect the call. It then requires a
 * dispatcher supplied through a non-default constructor and sends either a
 * DeleteOrganizationRequest or an Envelope. Blocking calls pass six declared service faults and
 * runtime exceptions through and wrap other throwables in InternalFailure. Non-blocking calls hand
 * back the dispatcher's Future or adapt it to a Continuation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteOrganizationRequest;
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
public class DeleteOrganizationCall
    extends Call {

  /**
   * Null means the instance came from the no-argument constructor and cannot dispatch.
   */
  private final Dispatcher dispatcher;
  /**
   * Optional; checked for null before each use.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Any call or callAsync on this instance throws IllegalStateException, wrapped in
   * InternalFailure on the async paths.
   */
  public DeleteOrganizationCall() {
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  public DeleteOrganizationCall(Dispatcher dispatcher) {
    this(dispatcher, null);
  }

  /**
   * The dispatcher must be non-null, which guarantees the later null check never fires for this
   * instance.
   */
  public DeleteOrganizationCall(Dispatcher dispatcher,
      CallVisitor globalCallVisitor) {
    if (dispatcher == null)
      throw new IllegalArgumentException();
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Waits for the dispatch to finish; the returned object is assigned but never read, as
   * DeleteOrganization has no output.
   */
  @Operation("DeleteOrganization")
  public void call(DeleteOrganizationRequest input) throws
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    // Runs first, before the dispatcher is validated.
    if (globalCallVisitor != null)
      globalCallVisitor.apply(this);
    Object result = null;
    try {
      if (dispatcher == null)
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      
      // The dispatcher receives this Call along with a one-element argument array holding the
      // request.
      result = dispatcher.dispatch(this, new Object[]{ input });
      return;
    } catch (ExecutionException y) {
      // Only the cause of the ExecutionException is kept in the InternalFailure.
      throw new InternalFailure(y.getCause());
    } catch (InterruptedException y) {
      // Keeps the interruption visible to callers by setting the flag again before throwing.
      Thread.currentThread().interrupt();
      throw new InternalFailure(y);
    } catch (UnauthorizedResourceAccessException y) {
      throw y;
    } catch (EntityNotExistsException y) {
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
      // Covers the null-dispatcher IllegalStateException too, which therefore reaches the caller
      // unchanged.
      throw y;
    } catch (Throwable y) {
      // Everything else, Errors included, is converted to InternalFailure.
      throw new InternalFailure(y);
    }
  }
  /**
   * Accepts a prebuilt Envelope in place of a typed request; the handling is otherwise the same as
   * above.
   */
  public void call(Envelope input) throws
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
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
    } catch (EntityNotExistsException y) {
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
   * Starts the dispatch and returns at once with the dispatcher's Future.
   */
  public Future<?> callAsync(DeleteOrganizationRequest input) {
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
      // Every throwable raised while starting, declared faults included, is wrapped here.
      throw new InternalFailure(y);
    }
  }

  /**
   * The visitor runs once, inside callAsync(input); a failure there is thrown to this caller and
   * never reaches the continuation.
   */
  public void callAsync(DeleteOrganizationRequest input,
      final Continuation<Void> continuation) {
    Future<?> future = callAsync(input);
    ListenableFuture<?> lf;
    // Non-listenable Futures get a pool-thread adapter so the callback below can be registered.
    if (future instanceof ListenableFuture)
      lf = (ListenableFuture<?>)future;
    else
      lf = JdkFutureAdapters.listenInPoolThread(future);
    Futures.addCallback(lf, new FutureCallback<Object>() {
      public void onFailure(Throwable y) {
        continuation.fail(y);
      }
      public void onSuccess(Object output) {
        // Success carries no value for this operation, hence the cast to Void.
        continuation.complete((Void)output);
      }
    });
  }

  /**
   * Envelope version of the non-blocking start.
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
   * Returns the concrete type so attachment calls chain before a call.
   */
  @Override
  public DeleteOrganizationCall addAttachment(CallAttachment o) {
    super.addAttachment(o);
    return this;
  }

  /**
   * Kept for the deprecated Object form, and it likewise returns this for chaining.
   */
  @Override
  @Deprecated
  public DeleteOrganizationCall addAttachment(Object o) {
    super.addAttachment(o);
    return this;
  }

  

}
