/*
 * Wraps the UnlockStatus reported for an unlock request. The status is null until set, and the
 * setter returns this for chaining.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class UnlockSnowballResult {
	
	private UnlockStatus status;

	@Override
	public String toString() {
		return "UnlockSnowballResult(status=" + getStatus() + ")";
	}

	public UnlockStatus getStatus() {
		return this.status;
	}

	public UnlockSnowballResult setStatus(UnlockStatus status) {
		this.status = status;
		return this;
	}
}
