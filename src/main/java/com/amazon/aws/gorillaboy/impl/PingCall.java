package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.InvalidAuthenticationTokenException;
import com.amazon.aws.gorillaboy.PingRequest;
import com.amazon.aws.gorillaboy.PingResponse;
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
 * Client call object for the Ping operation. Every entry point applies the global visitor, checks
 * that a dispatcher is wired, and passes the input as the only element of the argument array.
 */
@Service("AWSGorillaBoyService")
@SuppressWarnings("deprecation")
public class PingCall extends Call {

  private final Dispatcher dispatcher;

  private final CallVisitor globalCallVisitor;

  /**
   * Constructs a PingCall with a null Dispatcher, which represents a client
   * that has not been wired up to actually service remote service calls.
   */
  public PingCall() {
    // Leaves the call unwired; any attempt to send it throws IllegalStateException.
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
  public PingCall(Dispatcher dispatcher) {
    // A null dispatcher is rejected by the two-argument constructor.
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
  public PingCall(Dispatcher dispatcher,
                                      CallVisitor globalCallVisitor) {
    // Keeps a null dispatcher reachable only through the no-argument constructor.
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
   * @param input The parameters used to make the service call Ping operation.
   * @return the PingResponse returned by the service Ping operation.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  @Operation("Ping")
  public PingResponse call(PingRequest input)
    throws InvalidAuthenticationTokenException {
    
    // Runs on every invocation and before the dispatcher check, so settings are re-applied each
    // time this object is used.
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      reply = this.dispatcher.dispatch(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      // Keeps only the cause, so the InternalFailure reports the underlying failure rather than
      // the ExecutionException.
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      // Sets the interrupt flag again before wrapping, so the interruption is not lost to callers.
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final InvalidAuthenticationTokenException e) {
      // The authentication token error is the only declared exception for this operation. It is
      // rethrown as is and must stay ahead of the Throwable clause that wraps everything else.
      throw e;
    } catch (final RuntimeException e) {
      // Runtime exceptions, including the IllegalStateException for an unwired call, escape
      // unchanged from the blocking methods.
      throw e;
    } catch (final Throwable e) {
      // Other checked exceptions and Errors are wrapped, so only the declared exception or
      // unchecked ones reach the caller.
      throw new InternalFailure(e);
    }
    
    // The cast is outside the try, so a mismatched reply type escapes as a ClassCastException. A
    // null reply passes through as null.
    return (PingResponse) reply;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response object.
   *
   * @param input The parameters used to make the service call.
   * @return the PingResponse returned by the service Ping operation.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public PingResponse call(Envelope input)
    throws InvalidAuthenticationTokenException {
    
    if (this.globalCallVisitor != null) globalCallVisitor.apply(this);
    Object reply = null;
    
    try {
      if (this.dispatcher == null) {
        throw new IllegalStateException("Calls must be instantiated via " +
          "client.newXXXCall()");
      }
      
      // The envelope input still goes through dispatch, so the typed response is returned.
      reply = this.dispatcher.dispatch(this, new Object[] {input});
      
    } catch (final ExecutionException e) {
      throw new InternalFailure(e.getCause());
    } catch (final InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new InternalFailure(e);
    } catch (final InvalidAuthenticationTokenException e) {
      throw e;
    } catch (final RuntimeException e) {
      throw e;
    } catch (final Throwable e) {
      throw new InternalFailure(e);
    }
    
    return (PingResponse) reply;
  }

  /**
   * Initiates a remote service invocation and blocks until it completes,
   * returning the service response envelope.
   *
   * @param input The parameters used to make the service call Ping operation.
   * @return the response envelope returned by the service Ping operation.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public Envelope callEnvelope(PingRequest input)
    throws InvalidAuthenticationTokenException {
    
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
   * @return the response envelope returned by the service Ping operation.
   * @throws InvalidAuthenticationTokenException The authentication token is
   *  invalid.
   */
  
  public Envelope callEnvelope(Envelope input)
    throws InvalidAuthenticationTokenException {
    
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
   * @param input The parameters used to make the service call Ping operation.
   * @return a future object which will contain the PingResponse object
   *  returned by the service Ping operation once complete.
   */
  
  public Future<PingResponse> callAsync(PingRequest input) {
    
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
      // The asynchronous starters wrap every throwable. Here an unwired call becomes an
      // InternalFailure carrying the IllegalStateException.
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
  
  public void callAsync(final PingRequest input,
    final Continuation<PingResponse> continuation) {
    
    // Any failure to start the call is thrown from this method, not delivered through the
    // continuation.
    final Future<PingResponse> future = callAsync(input);
    
    ListenableFuture<PingResponse> listenableFuture = null;
    if (future instanceof ListenableFuture) {
      listenableFuture = (ListenableFuture<PingResponse>) future;
    } else {
      // A plain Future is adapted by a pooled thread that blocks until it completes. The
      // instanceof check skips this when a ListenableFuture is returned.
      listenableFuture = JdkFutureAdapters.listenInPoolThread(future);
    }
    
    // With no executor given, the continuation runs on the completing thread, or at once on this
    // thread if the future is already done.
    Futures.addCallback(listenableFuture,
    	new FutureCallback<PingResponse>() {
	      public void onFailure(Throwable error) {
	    	  continuation.fail(error);
	      }
	
	      public void onSuccess(PingResponse result) {
	        continuation.complete(result);
	      }
	    });
  }
  

  /**
   * Initiates a remote service invocation and returns immediately a future
   * object which will contain the results of the service call once complete.
   *
   * @param input The parameters used to make the service call.
   * @return a future object which will contain the PingResponse object
   *  returned by the service Ping operation once complete.
   */
  
  public Future<PingResponse> callAsync(Envelope input) {
    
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
   * @param input The parameters used to make the service call Ping operation.
   * @return a future object which will contain the response envelope
   *  returned by the service Ping operation once complete.
   */
  
  public Future<Envelope> callAsyncEnvelope(PingRequest input) {
    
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
   *  returned by the service Ping operation once complete.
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
   * Narrows the return type so attachment calls can be chained on this call type.
   */
  @Override
  public PingCall addAttachment(final CallAttachment attachment) {
    super.addAttachment(attachment);
    return this;
  }

  @Override
  @Deprecated
  public PingCall addAttachment(final Object attachment) {
    super.addAttachment(attachment);
    return this;
  }

}
