/*
 * Client-side call object for the GetAccessToken operation. Every invocation method runs the
 * optional global visitor on this call, checks that a dispatcher was supplied, and passes its
 * single input (a typed request or a raw Envelope) to the dispatcher as a one-element argument
 * array. Blocking variants cast the dispatcher's result; they rethrow the operation's declared
 * exceptions and runtime exceptions unchanged and wrap anything else in InternalFailure.
 * Asynchronous variants return the dispatcher's Future, and one of them forwards that Future's
 * outcome to a Continuation. The dispatcher and visitor are fixed at construction, so an instance
 * made with the no-argument constructor fails on every invocation.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetAccessTokenBaseResponse;
import com.amazon.aws.gorillaboy.GetAccessTokenRequest;
import com.amazon.aws.gorillaboy.InvalidCodeException;
import com.amazon.aws.gorillaboy.ServiceUnavailableException;
import com.amazon.aws.gorillaboy.UnauthorizedOperationException;
import com.amazon.aws.gorillaboy.UnauthorizedResourceAccessException;
import com.amazon.aws.gorillaboy.UserNotActiveException;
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
public class GetAccessTokenCall extends Call {
	/**
	 * Target of every dispatch; it is null only when the no-argument constructor was used, and
	 * then each invocation method throws IllegalStateException before dispatching.
	 */
	private final Dispatcher dispatcher;

	/**
	 * Optional hook applied to this call at the start of every invocation method, ahead of the
	 * dispatcher check, so it runs even when dispatch then fails; null means no hook.
	 */
	private final CallVisitor globalCallVisitor;

	/**
	 * Leaves both fields null, so the object can be created but every call, callEnvelope,
	 * callAsync or callAsyncEnvelope on it fails for lack of a dispatcher.
	 */
	public GetAccessTokenCall() {
		this.dispatcher = null;
		this.globalCallVisitor = null;
	}

	/**
	 * Creates this call object.
	 *
	 * @param dispatcher
	 *            the Dispatcher to use when invoking this call
	 */
	public GetAccessTokenCall(Dispatcher dispatcher) {
		// Delegates with no visitor, so the two-argument constructor's null check on dispatcher
		// still applies.
		this(dispatcher, null);
	}

	/**
	 * Create this call object.
	 *
	 * @param dispatcher
	 *            the Dispatcher to use when invoking this call
	 * @param globalCallVisitor
	 *            a visitor to invoke this call with
	 */
	public GetAccessTokenCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
		// A null dispatcher is rejected here rather than at invocation time, so instances built
		// through this path always have a dispatch target.
		if (dispatcher == null) {
			throw new IllegalArgumentException();
		}
		this.globalCallVisitor = globalCallVisitor;
		this.dispatcher = dispatcher;
	}

	/**
	 * <p>
	 * Invokes the call and blocks for a result. Will throw an exception if the
	 * call fails.
	 * </p>
	 *
	 * <p>
	 * <b>Java callers should normally use this version of call().</b>
	 * </p>
	 */
	@Operation("GetAccessToken")
	public GetAccessTokenBaseResponse call(GetAccessTokenRequest input)
			throws UserNotActiveException, InvalidCodeException, UnauthorizedResourceAccessException,
			ServiceUnavailableException, UnauthorizedOperationException, FailedDependencyException {
		// The visitor runs outside the try block, so anything it throws reaches the caller as-is
		// rather than wrapped in InternalFailure.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			// This is java.lang.IllegalStateException, a RuntimeException, so the RuntimeException
			// clause below rethrows it unwrapped.
			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// The request travels as the only element of the argument array; the cast of the
			// result happens after the try, so a result of another type surfaces as
			// ClassCastException.
			result = this.dispatcher.dispatch(this, new Object[] { input });
		} catch (ExecutionException e) {
			// The ExecutionException wrapper is dropped: if dispatch fails with cause X, the
			// caller receives InternalFailure(X).
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
			// Re-setting the interrupt flag keeps the interruption visible to code further up the
			// stack after it has been converted to InternalFailure.
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (UserNotActiveException e) {
			// Declared service exceptions and unchecked exceptions are rethrown unchanged so
			// callers can catch them by type; these clauses must stay ahead of the final Throwable
			// clause, which would otherwise wrap them.
			throw e;
		} catch (InvalidCodeException e) {
			throw e;
		} catch (UnauthorizedResourceAccessException e) {
			throw e;
		} catch (ServiceUnavailableException e) {
			throw e;
		} catch (UnauthorizedOperationException e) {
			throw e;
		} catch (FailedDependencyException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			// Any remaining checked exception or Error is wrapped, which keeps the method within
			// its declared throws list.
			throw new InternalFailure(t);
		}
		return (GetAccessTokenBaseResponse) result;
	}

	/**
	 * <p>
	 * Invokes the call and blocks for a result. Will throw an exception if the
	 * call fails.
	 * </p>
	 *
	 * <b>Most callers should use the
	 * {@link #call(com.amazon.aws.gorillaboy.GetAccessTokenRequest)}
	 * version of this method.</b>
	 *
	 * @see #call(com.amazon.aws.gorillaboy.GetAccessTokenRequest)
	 */
	public GetAccessTokenBaseResponse call(Envelope in) throws UserNotActiveException, InvalidCodeException,
			UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
			FailedDependencyException {
		// Same flow as call(GetAccessTokenRequest), except the dispatcher receives a caller-built
		// Envelope instead of a typed request.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			result = this.dispatcher.dispatch(this, new Object[] { in });
		} catch (ExecutionException e) {
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (UserNotActiveException e) {
			throw e;
		} catch (InvalidCodeException e) {
			throw e;
		} catch (UnauthorizedResourceAccessException e) {
			throw e;
		} catch (ServiceUnavailableException e) {
			throw e;
		} catch (UnauthorizedOperationException e) {
			throw e;
		} catch (FailedDependencyException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (GetAccessTokenBaseResponse) result;
	}

	/**
	 * Version of {@link #call(com.amazon.aws.gorillaboy.GetAccessTokenRequest)}
	 * that uses complete envelopes
	 */
	public Envelope callEnvelope(GetAccessTokenRequest input) throws UserNotActiveException, InvalidCodeException,
			UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
			FailedDependencyException {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// dispatchEnvelope replaces dispatch and the result is cast to Envelope, giving the
			// caller the whole response envelope rather than the response object.
			result = this.dispatcher.dispatchEnvelope(this, new Object[] { input });
		} catch (ExecutionException e) {
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (UserNotActiveException e) {
			throw e;
		} catch (InvalidCodeException e) {
			throw e;
		} catch (UnauthorizedResourceAccessException e) {
			throw e;
		} catch (ServiceUnavailableException e) {
			throw e;
		} catch (UnauthorizedOperationException e) {
			throw e;
		} catch (FailedDependencyException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (Envelope) result;
	}

	/**
	 * Version of {@link #call(Envelope)} that uses complete envelopes.
	 */
	public Envelope callEnvelope(Envelope in) throws UserNotActiveException, InvalidCodeException,
			UnauthorizedResourceAccessException, ServiceUnavailableException, UnauthorizedOperationException,
			FailedDependencyException {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// Pairs Envelope input with Envelope output; the error handling is the same as in the
			// other blocking variants.
			result = this.dispatcher.dispatchEnvelope(this, new Object[] { in });
		} catch (ExecutionException e) {
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (UserNotActiveException e) {
			throw e;
		} catch (InvalidCodeException e) {
			throw e;
		} catch (UnauthorizedResourceAccessException e) {
			throw e;
		} catch (ServiceUnavailableException e) {
			throw e;
		} catch (UnauthorizedOperationException e) {
			throw e;
		} catch (FailedDependencyException e) {
			throw e;
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (Envelope) result;
	}

	/**
	 * Invokes the call asynchronously, returning a Future for notification of
	 * the result.
	 */
	public Future<GetAccessTokenBaseResponse> callAsync(GetAccessTokenRequest input) {
		// Unlike the blocking variants, the Throwable clause wraps every failure raised here in
		// InternalFailure, including the missing-dispatcher IllegalStateException; problems that
		// occur after this returns can be observed only through the returned Future.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			return this.dispatcher.<GetAccessTokenBaseResponse>dispatchAsync(this, new Object[] { input });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
	}

	/**
	 * Invokes the call asynchronously and registers a continuation to complete
	 * the operation.
	 */
	public void callAsync(GetAccessTokenRequest input, final Continuation<GetAccessTokenBaseResponse> continuation) {
		// Going through callAsync(input) means the visitor and dispatcher checks run here as well,
		// and anything they throw reaches this method's caller directly rather than the
		// continuation.
		final Future<GetAccessTokenBaseResponse> resultFuture = callAsync(input);
		ListenableFuture<GetAccessTokenBaseResponse> listenableResultFuture = null;
        // A plain Future cannot take callbacks, so JdkFutureAdapters.listenInPoolThread adapts it
        // by waiting on a pool thread; a ListenableFuture from the dispatcher is used as-is and
        // needs no extra thread.
        if (resultFuture instanceof ListenableFuture<?> )
        	listenableResultFuture = (ListenableFuture<GetAccessTokenBaseResponse>) resultFuture;
        else
        	listenableResultFuture = JdkFutureAdapters.listenInPoolThread(resultFuture);
		// For the one future, a successful result completes the continuation, and any failure,
		// including cancellation, is passed to fail().
		Futures.addCallback(listenableResultFuture, new FutureCallback<GetAccessTokenBaseResponse>() {
			public void onFailure(final Throwable error) {
				continuation.fail(error);
			}

			public void onSuccess(final GetAccessTokenBaseResponse result) {
				continuation.complete(result);
			}
		});
	}

	/**
	 * Invokes the call asynchronously, returning a Future for notification of
	 * the result.
	 */
	public Future<GetAccessTokenBaseResponse> callAsync(Envelope in) {
		// Envelope-input counterpart of callAsync(GetAccessTokenRequest); no continuation overload
		// takes an Envelope.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			return this.dispatcher.<GetAccessTokenBaseResponse>dispatchAsync(this, new Object[] { in });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
	}

	/**
	 * Version of
	 * {@link #callAsync(com.amazon.aws.gorillaboy.GetAccessTokenRequest)} that
	 * returns a Future of the complete response envelope.
	 */
	public Future<Envelope> callAsyncEnvelope(GetAccessTokenRequest input) {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// dispatchEnvelopeAsync yields a Future of the full response envelope instead of the
			// response object.
			return this.dispatcher.<Envelope>dispatchEnvelopeAsync(this, new Object[] { input });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
	}

	/**
	 * Version of {@link #callAsync(Envelope)} that returns a Future of the
	 * complete response envelope.
	 */
	public Future<Envelope> callAsyncEnvelope(Envelope in) {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			return this.dispatcher.<Envelope>dispatchEnvelopeAsync(this, new Object[] { in });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
	}

	/**
	 * Adds an attachment to this call and returns this call for chaining.
	 */
	@Override
	public GetAccessTokenCall addAttachment(CallAttachment hook) {
		// The return type is narrowed to this class so attachments can be chained before invoking,
		// for example call.addAttachment(a).call(request).
		super.addAttachment(hook);
		return this;
	}

	/**
	 * Deprecated untyped overload that forwards to the superclass and returns this call for the
	 * same chaining.
	 */
	@Override
	@Deprecated
	public GetAccessTokenCall addAttachment(Object hook) {
		super.addAttachment(hook);
		return this;
	}
}
