package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.PaginatedOrganizationActivityRequest;
import com.amazon.aws.gorillaboy.PaginatedOrganizationActivityResponse;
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
 * Client call object for the PaginatedOrganizationActivity operation. Every entry point first
 * applies the global visitor and then passes the input to the dispatcher as the only element of
 * the argument array. The overloads differ only in input type (request or envelope), in whether
 * they block, and in which dispatcher method they use.
 */
@Service("AWSGorillaBoyService")
@SuppressWarnings("deprecation")
public class PaginatedOrganizationActivityCall extends Call {

  /**
   * Null only when the call was built with the no-argument constructor.
   */
  private final Dispatcher dispatcher;

  /**
   * May be null, in which case no global settings are applied before dispatch.
   */
  private final CallVisitor globalCallVisitor;

  /**
   * Constructs a PaginatedOrganizationActivityCall with a null Dispatcher, which
   * represents a client that has not been wired up to actually service remote
   * service calls.
   */
  public PaginatedOrganizationActivityCall() {
    // Both fields stay null, so every call method on this instance fails with
    // IllegalStateException.
    this.dispatcher = null;
    this.globalCallVisitor = null;
  }

  /**
   * Dispatcher-only constructor.  Gives the call a dispatcher which will be used
   * for remote service calls, and sets a default null GlobalCallVisitor.
   *
   * @param dispatcher The dispatcher used to service remote calls.  May not be
   *                   null.
   */
  public PaginatedOrganizationActivityCall(Dispatcher dispatcher) {
    // A null dispatcher is rejected by the two-argument constructor with IllegalArgumentException.
    this(dispatcher, null);
  }

  /**
   * Two-argument constructor.  Gives the call a dispatcher which will be used to
   * service remote service calls, and a GlobalCallVisitor which will be applied
   * to any calls before dispatching.
   *
   * @param dispatcher The dispatcher used to service remote calls.  May not be
   *                   null.
   * @param globalCallVisitor The GlobalCallVisitor which will be used to apply
   *                          service-global settings on each call before
   *                          dispatching.  May be null.
   *
   * @throws IllegalArgumentException if dispatcher is null
   */
  public PaginatedOrganizationActivityCall(Dispatcher dispatcher,
                                      CallVisitor globalCallVisitor) {
    // Rejecting null here keeps the unwired state reachable only through the no-argument
    // constructor. The exception carries no message.
    if (dispatcher == null) {
      throw new IllegalArgumentException();
    }
    this.globalCallVisitor = globalCallVisitor;
    this.dispatcher = dispatcher;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response object.
   *
   * @param input The parameters used to make the service call
   *  PaginatedOrganizationActivity operation.
   * @return the PaginatedOrganizationActivityResponse returned by the service
   *  PaginatedOrganizationActivity operation.
   * @throws UnauthorizedResourceAccessException Access to the requested
   *  resource is not authorized.
   * @throws EntityNotExistsException The requested entity does not exist.
   * @throws ServiceUnavailableException The service is unavailable.
   * @throws UnauthorizedOperationException The authenticated user does not have
   *  access to the PaginatedOrganizationActivity operation.
   * @throws FailedDependencyException A dependency of the service failed.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  @Operation("PaginatedOrganizationActivity")
  public PaginatedOrganizationActivityResponse call(PaginatedOrganizationActivityRequest input)
    throws UnauthorizedResourceAccessException, EntityNotExistsException,
      ServiceUnavailableException, UnauthorizedOperationException,
      FailedDependencyException, InvalidAuthenticationTokenException {
    
    // The visitor is applied on every invocation and before the dispatcher check. Settings are
    // therefore re-applied each time the same call object is used, even when it is unwired.
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      // Only the no-argument constructor leaves the dispatcher null. Such a call can be built and
      // given attachments but never sent.
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      reply = this.dispatcher.dispatch(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      // Only the cause is kept, so the InternalFailure points at the underlying failure rather
      // than the ExecutionException around it.
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      // Throwing InterruptedException cleared the interrupt flag; setting it again lets code
      // further up the stack see the interruption.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final UnauthorizedResourceAccessException e) {
      // The declared service exceptions are rethrown unchanged so callers can catch them by type.
      // These clauses must stay ahead of the Throwable clause, which would otherwise wrap them.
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
      // Runtime exceptions pass through unwrapped. This includes the IllegalStateException thrown
      // above for an unwired call, so blocking callers see it as is rather than as an
      // InternalFailure.
      throw e;
    } catch (final Throwable e) {
      // Any other checked exception or Error is wrapped, so callers only ever see the declared
      // service exceptions or unchecked ones.
      throw new InternalFailure(e);
    }
    
    // The cast sits outside the try, so a reply of another type would escape as a
    // ClassCastException rather than an InternalFailure. A null reply is returned as null.
    return (PaginatedOrganizationActivityResponse) reply;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response object.
   *
   * @param input The parameters used to make the service call.
   * @return the PaginatedOrganizationActivityResponse returned by the service
   *  PaginatedOrganizationActivity operation.
   * @throws UnauthorizedResourceAccessException Access to the requested
   *  resource is not authorized.
   * @throws EntityNotExistsException The requested entity does not exist.
   * @throws ServiceUnavailableException The service is unavailable.
   * @throws UnauthorizedOperationException The authenticated user does not have
   *  access to the PaginatedOrganizationActivity operation.
   * @throws FailedDependencyException A dependency of the service failed.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public PaginatedOrganizationActivityResponse call(Envelope input)
    throws UnauthorizedResourceAccessException, EntityNotExistsException,
      ServiceUnavailableException, UnauthorizedOperationException,
      FailedDependencyException, InvalidAuthenticationTokenException {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      // This overload takes an envelope but still uses dispatch and returns the typed response.
      reply = this.dispatcher.dispatch(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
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
    } catch (final Throwable e) {
      throw new InternalFailure(e);
    }
    
    return (PaginatedOrganizationActivityResponse) reply;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response envelope.
   *
   * @param input The parameters used to make the service call
   *  PaginatedOrganizationActivity operation.
   * @return the response envelope returned by the service
   *  PaginatedOrganizationActivity operation.
   * @throws UnauthorizedResourceAccessException Access to the requested
   *  resource is not authorized.
   * @throws EntityNotExistsException The requested entity does not exist.
   * @throws ServiceUnavailableException The service is unavailable.
   * @throws UnauthorizedOperationException The authenticated user does not have
   *  access to the PaginatedOrganizationActivity operation.
   * @throws FailedDependencyException A dependency of the service failed.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public Envelope callEnvelope(PaginatedOrganizationActivityRequest input)
    throws UnauthorizedResourceAccessException, EntityNotExistsException,
      ServiceUnavailableException, UnauthorizedOperationException,
      FailedDependencyException, InvalidAuthenticationTokenException {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      // Uses dispatchEnvelope, and the reply is cast to Envelope rather than to the response type.
      reply = this.dispatcher.dispatchEnvelope(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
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
    } catch (final Throwable e) {
      throw new InternalFailure(e);
    }
    
    return (Envelope) reply;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response envelope.
   *
   * @param input The parameters used to make the service call.
   * @return the response envelope returned by the service
   *  PaginatedOrganizationActivity operation.
   * @throws UnauthorizedResourceAccessException Access to the requested
   *  resource is not authorized.
   * @throws EntityNotExistsException The requested entity does not exist.
   * @throws ServiceUnavailableException The service is unavailable.
   * @throws UnauthorizedOperationException The authenticated user does not have
   *  access to the PaginatedOrganizationActivity operation.
   * @throws FailedDependencyException A dependency of the service failed.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public Envelope callEnvelope(Envelope input)
    throws UnauthorizedResourceAccessException, EntityNotExistsException,
      ServiceUnavailableException, UnauthorizedOperationException,
      FailedDependencyException, InvalidAuthenticationTokenException {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      reply = this.dispatcher.dispatchEnvelope(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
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
    } catch (final Throwable e) {
      throw new InternalFailure(e);
    }
    
    return (Envelope) reply;
  }

  /**
   * Initiates a remote service invocation and returns immediately a future
   * object which will contain the results of the service call once complete.
   *
   * @param input The parameters used to make the service call
   *  PaginatedOrganizationActivity operation.
   * @return a future object which will contain the PaginatedOrganizationActivityResponse
   *  object returned by the service PaginatedOrganizationActivity operation once
   *  complete.
   */
  
  public Future<PaginatedOrganizationActivityResponse> callAsync(PaginatedOrganizationActivityRequest input) {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      return this.dispatcher.dispatchAsync(this,  new Object[] { input });
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      // Unlike the blocking variants, this clause also wraps RuntimeExceptions. An unwired call
      // therefore surfaces here as an InternalFailure whose cause is the IllegalStateException.
      throw new InternalFailure(t);
    }
  }

  /**
   * Initiates a remote service invocation and invokes the continuation once it
   * completes.
   *
   * @param input The parameters used to make the service call.
   * @param continuation The continuation to invoke on completion.
   */
  
  public void callAsync(final PaginatedOrganizationActivityRequest input,
    final Continuation<PaginatedOrganizationActivityResponse> continuation) {
    
    // Any failure while starting the call, including an unwired call, is thrown to the caller
    // directly and never reaches the continuation. Only the outcome of the returned future is
    // delivered to the continuation.
    final Future<PaginatedOrganizationActivityResponse> future = callAsync(input);
    
    ListenableFuture<PaginatedOrganizationActivityResponse> listenableFuture = null;
    if (future instanceof ListenableFuture) {
      listenableFuture = (ListenableFuture<PaginatedOrganizationActivityResponse>) future;
    } else {
      // A plain Future gives no completion signal, so the adapter uses a pooled thread that waits
      // on it. The instanceof check above avoids that cost when a ListenableFuture is returned.
      listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
    }
    
    // No executor is given, so the continuation runs on the thread that completes the future. If
    // the future is already done, it runs at once on this thread.
    Futures.addCallback(listenableFuture,
    	new FutureCallback<PaginatedOrganizationActivityResponse>() {
	      public void onFailure(Throwable error) {
	    	  continuation.fail(error);
	      }
	
	      public void onSuccess(PaginatedOrganizationActivityResponse result) {
	        continuation.complete(result);
	      }
	    });
  }
  

  /**
   * Initiates a remote service invocation and returns immediately a future
   * object which will contain the results of the service call once complete.
   *
   * @param input The parameters used to make the service call.
   * @return a future object which will contain the PaginatedOrganizationActivityResponse
   *  object returned by the service PaginatedOrganizationActivity operation once
   *  complete.
   */
  
  public Future<PaginatedOrganizationActivityResponse> callAsync(Envelope input) {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      return this.dispatcher.dispatchAsync(this,  new Object[] { input });
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Initiates a remote service invocation and returns immediately a future
   * object which will contain the results of the service call once complete.
   *
   * @param input The parameters used to make the service call
   *  PaginatedOrganizationActivity operation.
   * @return a future object which will contain the response envelope
   *  returned by the service PaginatedOrganizationActivity operation once
   *  complete.
   */
  
  public Future<Envelope> callAsyncEnvelope(PaginatedOrganizationActivityRequest input) {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      return this.dispatcher.dispatchEnvelopeAsync(this,
        new Object[] { input });
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Initiates a remote service invocation and returns immediately a future
   * object which will contain the results of the service call once complete.
   *
   * @param input The parameters used to make the service call.
   * @return a future object which will contain the response envelope
   *  returned by the service PaginatedOrganizationActivity operation once
   *  complete.
   */
  
  public Future<Envelope> callAsyncEnvelope(Envelope input) {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      return this.dispatcher.dispatchEnvelopeAsync(this,
        new Object[] { input });
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final Throwable t) {
      throw new InternalFailure(t);
    }
  }

  /**
   * Overridden only to narrow the return type, so attachments can be chained on this call type.
   */
  @Override
  public PaginatedOrganizationActivityCall addAttachment(final CallAttachment attachment) {
    super.addAttachment(attachment);
    return this;
  }

  /**
   * Same narrowing for the deprecated Object form; the class-level warning suppression covers the
   * call to the deprecated super method.
   */
  @Override
  @Deprecated
  public PaginatedOrganizationActivityCall addAttachment(final Object attachment) {
    super.addAttachment(attachment);
    return this;
  }

}
