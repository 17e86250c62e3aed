/*
 * Wraps one UnlockStatus as a response; before a status is set, toString prints
 * GetUnlockStatusResult(status=null).
 */
package com.amazon.aws.awsie.snowball.controller.model;

import lombok.Getter;
import lombok.experimental.Accessors;

@Accessors(chain = true)
public class GetUnlockStatusResult {

	@Getter
	private UnlockStatus status;

	@Override
	public String toString() {
		return "GetUnlockStatusResult(status=" + this.getStatus() + ")";
	}

	public GetUnlockStatusResult setStatus(UnlockStatus status) {
		this.status = status;
		return this;
	}
}
