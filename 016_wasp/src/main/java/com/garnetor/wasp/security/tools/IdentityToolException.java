package com.garnetor.wasp.security.tools;

/**
 * Failure of an IdentityTool operation (local or remote protected store).
 */
public class IdentityToolException extends Exception {

	public IdentityToolException(String message) {
		super(message);
	}

	public IdentityToolException(String message, Throwable cause) {
		super(message, cause);
	}

	public IdentityToolException(Throwable cause) {
		super(cause != null ? cause.getMessage() : null, cause);
	}
}
