/*
 * Shared stop signal for a stream: the flag stays true until stop records the exception and clears
 * it.
 */
package com.amazon.aws.awsie.snowball.model;

public class SnowballStreamContext {
	private Exception exception = null;
	private boolean keepRunning = true;
	
	public SnowballStreamContext() {
		this.keepRunning = true;
		this.exception = null;
	}
	
	public Exception getException() {
		return this.exception;
	}
	
	public boolean getKeepRunning() {
		return this.keepRunning;
	}
	
	/**
	 * Passing null stops the stream without recording a cause.
	 */
	public void stop(Exception e) {
		this.exception = e;
		this.keepRunning = false;
	}
}
