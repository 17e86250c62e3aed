/*
 * Client-side call object for the GetAnnotations operation, built the same way as
 * GetAccessTokenCall. Each invocation method applies the optional global visitor, requires a
 * dispatcher, and passes its single input (a GetAnnotationsRequest or an Envelope) as a
 * one-element argument array. The four blocking methods differ only in input type and in whether
 * dispatch or dispatchEnvelope is used; all of them rethrow the seven declared service exceptions
 * and runtime exceptions unchanged and wrap other failures in InternalFailure. The asynchronous
 * methods return the dispatcher's Future, and one overload forwards that Future's outcome to a
 * Continuation. The service defines its own IllegalStateException, so that type is always written
 * fully qualified to keep it apart from java.lang.IllegalStateException.
 */
package com.amazon.aws.gorillaboy.impl;

import com.amazon.aws.gorillaboy.EntityNotExistsException;
import com.amazon.aws.gorillaboy.FailedDependencyException;
import com.amazon.aws.gorillaboy.GetAnnotationsRequest;
import com.amazon.aws.gorillaboy.GetAnnotationsResponse;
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
public class GetAnnotationsCall extends Call {
	/**
	 * Dispatch target shared by all eight invocation methods; it is null only after the
	 * no-argument constructor, in which case every invocation fails before anything is sent.
	 */
	private final Dispatcher dispatcher;

	/**
	 * Applied to this call before each invocation, even one that then fails for lack of a
	 * dispatcher; null disables it.
	 */
	private final CallVisitor globalCallVisitor;

	/**
	 * Produces an instance with no dispatcher and no visitor, so it can hold attachments but every
	 * invocation on it fails.
	 */
	public GetAnnotationsCall() {
		this.dispatcher = null;
		this.globalCallVisitor = null;
	}

	/**
	 * Creates this call object.
	 *
	 * @param dispatcher
	 *            the Dispatcher to use when invoking this call
	 */
	public GetAnnotationsCall(Dispatcher dispatcher) {
		// Passes a null visitor on to the two-argument constructor, so the dispatcher null check
		// is not skipped.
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
	public GetAnnotationsCall(Dispatcher dispatcher, CallVisitor globalCallVisitor) {
		// The null check runs before either field is assigned, so a rejected dispatcher never
		// leaves a half-built instance.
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
	@Operation("GetAnnotations")
	public GetAnnotationsResponse call(GetAnnotationsRequest input)
			throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
					EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
					FailedDependencyException, InvalidAuthenticationTokenException {
		// The visitor is applied outside the try block, so its exceptions are not wrapped in
		// InternalFailure.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			// The unqualified name here resolves to java.lang.IllegalStateException, which the
			// RuntimeException clause below rethrows unwrapped; the service's
			// IllegalStateException is a different type.
			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// The request is the only element of the argument array, and the cast below happens
			// outside the try, so a result of another type throws ClassCastException straight to
			// the caller.
			result = this.dispatcher.dispatch(this, new Object[] { input });
		} catch (ExecutionException e) {
			// The wrapper is discarded: a dispatch that fails with cause X reaches the caller as
			// InternalFailure(X).
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
			// Restoring the interrupt flag lets callers up the stack still see the interruption
			// once it has become an InternalFailure.
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (com.amazon.aws.gorillaboy.IllegalStateException e) {
			// Caught by its full name so it cannot be confused with
			// java.lang.IllegalStateException; like the other six declared exceptions, it is
			// rethrown unchanged and must come before the Throwable clause.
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
			// Unchecked exceptions, such as the missing-dispatcher error above, pass through as
			// they are.
			throw e;
		} catch (Throwable t) {
			// Any other checked exception or Error is wrapped so the method stays within its
			// declared throws list.
			throw new InternalFailure(t);
		}
		return (GetAnnotationsResponse) result;
	}

	/**
	 * <p>
	 * Invokes the call and blocks for a result. Will throw an exception if the
	 * call fails.
	 * </p>
	 *
	 * <b>Most callers should use the
	 * {@link #call(com.amazon.aws.gorillaboy.GetAnnotationsRequest)} version of
	 * this method.</b>
	 *
	 * @see #call(com.amazon.aws.gorillaboy.GetAnnotationsRequest)
	 */
	public GetAnnotationsResponse call(Envelope in)
			throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
					EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
					FailedDependencyException, InvalidAuthenticationTokenException {
		// Identical to call(GetAnnotationsRequest) apart from taking a caller-built Envelope as
		// the dispatched argument.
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
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (GetAnnotationsResponse) result;
	}

	/**
	 * Version of
	 * {@link #call(com.amazon.aws.gorillaboy.GetAnnotationsRequest)} that uses
	 * complete envelopes
	 */
	public Envelope callEnvelope(GetAnnotationsRequest input)
			throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
					EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
					FailedDependencyException, InvalidAuthenticationTokenException {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// dispatchEnvelope replaces dispatch, and the result is cast to Envelope, so the
			// caller gets the complete response envelope.
			result = this.dispatcher.dispatchEnvelope(this, new Object[] { input });
		} catch (ExecutionException e) {
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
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
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (Envelope) result;
	}

	/**
	 * Version of {@link #call(Envelope)} that uses complete envelopes.
	 */
	public Envelope callEnvelope(Envelope in)
			throws com.amazon.aws.gorillaboy.IllegalStateException, UnauthorizedResourceAccessException,
					EntityNotExistsException, ServiceUnavailableException, UnauthorizedOperationException,
					FailedDependencyException, InvalidAuthenticationTokenException {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		Object result = null;
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// Envelope in and Envelope out; the exception handling matches the other three
			// blocking methods.
			result = this.dispatcher.dispatchEnvelope(this, new Object[] { in });
		} catch (ExecutionException e) {
			throw new InternalFailure(e.getCause());
		} catch (InterruptedException e) {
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
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
		return (Envelope) result;
	}

	/**
	 * Invokes the call asynchronously, returning a Future for notification of
	 * the result.
	 */
	public Future<GetAnnotationsResponse> callAsync(GetAnnotationsRequest input) {
		// Here the Throwable clause wraps every failure in InternalFailure, including the
		// missing-dispatcher IllegalStateException that the blocking methods let through; later
		// problems can be seen only through the returned Future.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			return this.dispatcher.<GetAnnotationsResponse>dispatchAsync(this, new Object[] { input });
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
	public void callAsync(GetAnnotationsRequest input, final Continuation<GetAnnotationsResponse> continuation) {
		// Reusing callAsync(input) runs the visitor and dispatcher checks here too, and their
		// exceptions go to this method's caller, not to the continuation.
		final Future<GetAnnotationsResponse> resultFuture = callAsync(input);
		ListenableFuture<GetAnnotationsResponse> listenableResultFuture = null;
        // A ListenableFuture from the dispatcher is used directly; any other Future is adapted by
        // listenInPoolThread, which ties up a pool thread waiting for it to finish.
        if (resultFuture instanceof ListenableFuture<?> )
        	listenableResultFuture = (ListenableFuture<GetAnnotationsResponse>) resultFuture;
        else
        	listenableResultFuture = JdkFutureAdapters.listenInPoolThread(resultFuture);
		// On success the continuation is completed with the response; any failure, cancellation
		// included, goes to continuation.fail.
		Futures.addCallback(listenableResultFuture, new FutureCallback<GetAnnotationsResponse>() {
			public void onFailure(final Throwable error) {
				continuation.fail(error);
			}

			public void onSuccess(final GetAnnotationsResponse result) {
				continuation.complete(result);
			}
		});
	}

	/**
	 * Invokes the call asynchronously, returning a Future for notification of
	 * the result.
	 */
	public Future<GetAnnotationsResponse> callAsync(Envelope in) {
		// Envelope-input counterpart of callAsync(GetAnnotationsRequest); it has no continuation
		// overload.
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			return this.dispatcher.<GetAnnotationsResponse>dispatchAsync(this, new Object[] { in });
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InternalFailure(e);
		} catch (Throwable t) {
			throw new InternalFailure(t);
		}
	}

	/**
	 * Version of
	 * {@link #callAsync(com.amazon.aws.gorillaboy.GetAnnotationsRequest)} that
	 * returns a Future of the complete response envelope.
	 */
	public Future<Envelope> callAsyncEnvelope(GetAnnotationsRequest input) {
		if (this.globalCallVisitor != null)
			this.globalCallVisitor.apply(this);
		try {

			if (this.dispatcher == null)
				throw new IllegalStateException("Calls must be instantiated via client.newXXXCall()");
			// dispatchEnvelopeAsync returns a Future of the whole response envelope rather than of
			// GetAnnotationsResponse.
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
			// Combines Envelope input with a Future of the Envelope result; failures before
			// dispatch are wrapped as in the other asynchronous methods.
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
	public GetAnnotationsCall addAttachment(CallAttachment hook) {
		// Narrowing the return type to GetAnnotationsCall lets attachments be chained before
		// invoking, for example call.addAttachment(a).callAsync(request).
		super.addAttachment(hook);
		return this;
	}

	/**
	 * Deprecated untyped overload; it forwards to the superclass and returns this call for the
	 * same chaining.
	 */
	@Override
	@Deprecated
	public GetAnnotationsCall addAttachment(Object hook) {
		super.addAttachment(hook);
		return this;
	}
}
