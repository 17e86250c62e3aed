/*
 * Error body with a readable message, an optional underlying error string and a Type category;
 * chained setters build it in one expression.
 */
package com.amazon.aws.awsie.snowball.controller.model;

public class ErrorResponse {
	/**
	 * Human readable error message.
	 */
	private String message;
	
	/**
	 * The error associated with the response if available
	 */
	private String error;
	
	
	/**
	 * OTHER covers failures outside the named categories; a null type means none was set.
	 */
	public static enum Type {
		INTERNAL_SERVER_ERROR,
		NEED_UNLOCK,
		CLUSTER_BOOTSTRAP_FAILED,
		CLUSTER_OPERATION_FAILED,
		OTHER,
	}
	
	private Type type;
	
	public String getMessage() {
		return message;
	}
	
	public String getError() {
		return error;
	}
	
	public Type getType() {
		return type;
	}

	public ErrorResponse setMessage(String message) {
		this.message = message;
		return this;
	}

	public ErrorResponse setError(String error) {
		this.error = error;
		return this;
	}

	public ErrorResponse setType(Type type) {
		this.type = type;
		return this;
	}
}
