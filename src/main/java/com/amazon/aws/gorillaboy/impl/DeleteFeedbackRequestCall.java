package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.DeleteFeedbackRequestRequest;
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
 *  Client call for invocations of the DeleteFeedbackRequest operation.
 */
@Service("AWSGorillaBoyService")
public class DeleteFeedbackRequestCall extends Call {
  /**
   * Null only when the call was built by the no-arg constructor. Every invoke method checks it
   * before dispatching.
   */
  private final Dispatcher dispatcher;
  /**
   * Optional. When set, it is applied to this call at the start of every invocation, so a reused
   * call is visited again each time.
   */
  private final CallVisitor globalCallVisitor;
  
  /**
   *  Creates a call without a dispatcher; invoking it throws an IllegalStateException.
   */
  public DeleteFeedbackRequestCall() {
    // Leaves the call unusable: each invoke method throws on the null dispatcher instead of
    // dispatching.
    this.dispatcher = null;
    globalCallVisitor = null;
  }

  /**
   *  Used when call is not going to be decorated by a CallVisitor.
   *  
   *  @param dispatcher Used for dispatching the operation. Cannot be null.
   */
  public DeleteFeedbackRequestCall(final Dispatcher dispatcher) {
    // Delegates so that the null-dispatcher check below also covers this constructor.
    this(dispatcher, null);
  }

  /**
   *  Used when call is to be decorated by the CallVisitor which was provided.
   *  
   *  @param dispatcher Used for dispatching the operation. Cannot be null.
   *  @param globalCallVisitor Applied to the call before each dispatch.
   *         May be null.
   */
  public DeleteFeedbackRequestCall(final Dispatcher dispatcher, final CallVisitor globalCallVisitor) {
    // Rejects a missing dispatcher at construction, so only the no-arg constructor yields a call
    // that fails later, at invocation.
    if(dispatcher == null) {
      throw new IllegalArgumentException();
    }
    
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   *  <p>Invokes the DeleteFeedbackRequest operation on the service. Blocks until the operation completes or an 
   *  exception is encountered.</p>
   * 
   *  @throws com.amazon.aws.gorillaboy.IllegalStateException 
   *  @throws UnauthorizedResourceAccessException 
   *  @throws EntityNotExistsException 
   *  @throws ServiceUnavailableException 
   *  @throws UnauthorizedOperationException 
   *  @throws FailedDependencyException 
   *  @throws InvalidAuthenticationTokenException 
   */
  @Operation("DeleteFeedbackRequest")
  public void call(final DeleteFeedbackRequestRequest input) throws 
      com.amazon.aws.gorillaboy.IllegalStateException,
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    // Runs before the try block, so an exception from the visitor reaches the caller unwrapped.
    if(globalCallVisitor != null) { globalCallVisitor.apply(this); }

    Object reply = null;
    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }

      // The request travels as the single element of the argument array.
      reply = dispatcher.dispatch(this, new Object[] {input});
      return;
    } catch(ExecutionException e) {
      // Future captures exceptions and wraps in ExecutionException, the cause contains the actual exception thrown
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
      // Restores the interrupt flag before wrapping, so code further up the stack can still see
      // the interruption.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
      // Declared service exceptions pass through unchanged so callers can catch them by type.
      // These catches must stay above the RuntimeException and Throwable ones.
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
    } catch(Throwable t) {
      // Anything else, such as an Error or an undeclared checked exception, is wrapped in
      // InternalFailure.
      throw new InternalFailure(t);
    }
  }

  /** @see #call(DeleteFeedbackRequestRequest) */
  public void call(final Envelope input) throws 
      com.amazon.aws.gorillaboy.IllegalStateException,
      UnauthorizedResourceAccessException,
      EntityNotExistsException,
      ServiceUnavailableException,
      UnauthorizedOperationException,
      FailedDependencyException,
      InvalidAuthenticationTokenException {
    // Carries no @Operation annotation. It dispatches the envelope the same way the typed overload
    // dispatches the request.
    if(globalCallVisitor != null) { globalCallVisitor.apply(this); }

    Object reply = null;
    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }

      reply = dispatcher.dispatch(this, new Object[] {input});
      return;
    } catch(ExecutionException e) {
      // Future captures exceptions and wraps in ExecutionException, the cause contains the actual exception thrown
      throw new InternalFailure(e.getCause());
    } catch(InterruptedException e) {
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
    } catch(Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   *  <p>Invokes the DeleteFeedbackRequest operation asynchronously. The caller can either wait for the result using 
   *  the returned Future object or attach a continuation by using 
   *  {@code #callAsync(DeleteFeedbackRequestRequest, Continuation)}.</p>
   * 
   *  @return A Future associated with a pending server call. This Future can be used to wait for the outcome of the 
   *  call.
   */
  public java.util.concurrent.Future<?> callAsync(final DeleteFeedbackRequestRequest input) {
    // The continuation overload also enters here, so the visitor is applied once per async
    // invocation, not twice.
    if(globalCallVisitor != null) { globalCallVisitor.apply(this); }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }

      return dispatcher.dispatchAsync(this, new Object[] {input});
    } catch(InterruptedException e) {
      // Restores the interrupt flag, as in the blocking path.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch(Throwable t) {
      // Unlike the blocking overloads, every other exception here, including the dispatcher
      // check's own exception, is wrapped in InternalFailure.
      throw new InternalFailure(t);
    }
  }

  /**
   *  Asynchronous version of {@code #call(DeleteFeedbackRequestRequest)} which takes a Continuation which will be 
   *  notified when the request completes.
   * 
   *  @param continuation Notified when the asynchronous call completes, can be used to capture and process the 
   *         successful results and/or error cases.
   */
  public void callAsync(final DeleteFeedbackRequestRequest input, final Continuation<Void> continuation) {
    // A synchronous failure from callAsync propagates to this method's caller, and the
    // continuation is not told of it.
    Future<?> future = callAsync(input);

    ListenableFuture<?> listenableFuture = null;
        // A plain Future is adapted by a pool thread that blocks on it until completion, so each
        // pending call of that kind holds a thread.
        if (future instanceof ListenableFuture) {
            listenableFuture = (ListenableFuture<?>) future;
        } else {
            listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
        }

    // With no executor argument, the callback runs on whichever thread completes the future, or
    // right here if it is already done.
    Futures.addCallback(
        listenableFuture,
        new FutureCallback() {
          // Receives the cause rather than the ExecutionException, so service exceptions reach the
          // continuation as their own type.
          public void onFailure(Throwable error) {
            continuation.fail(error);
          }

          public void onSuccess(Object result) {
            // The operation has no result, so the value is expected to be null. A non-null value
            // would fail the cast.
            continuation.complete((Void) result); 
          }
        });
  }

  /** @see #callAsync(DeleteFeedbackRequestRequest) */
  public java.util.concurrent.Future<?> callAsync(final Envelope input) {
    if(globalCallVisitor != null) { globalCallVisitor.apply(this); }

    try {
      if (dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
      }

      return dispatcher.dispatchAsync(this, new Object[] {input});
    } catch(InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch(Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   *  Add the given attachment to the call.
   * 
   *  @param attachment The new attachment to be added 
   * 
   *  @return Call object for method chaining.
   */
  @Override
  public DeleteFeedbackRequestCall addAttachment(final CallAttachment attachment) {
    // Narrows the return type so that chained calls keep this class's type and its call methods.
    super.addAttachment(attachment);
    return this;
  }
  
  /**
   *  Add the given attachment to the call.
   * 
   *  @param attachment The new attachment to be added 
   * 
   *  @return Call object for method chaining.
   */
  @Override @Deprecated
  public DeleteFeedbackRequestCall addAttachment(final Object attachment) {
    // Gives the same chaining for the deprecated untyped attachment.
    super.addAttachment(attachment);
    return this;
  }
}
