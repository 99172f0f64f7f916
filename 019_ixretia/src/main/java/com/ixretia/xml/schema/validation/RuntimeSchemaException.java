package com.ixretia.xml.schema.validation;

import org.garnetor.xml.schema.SchemaException;

/**
 * Exception class we use when we want to propagate error from validator which
 * might happen in given runtime context, or error that allows user to retry
 * the action
 *
 */
public class RuntimeSchemaException extends RuntimeException {

	SchemaException reason;

	public SchemaException getReason() {

		return reason;
	}

	/**
	 * The wrapped exception is not set as the cause, so getReason is the only way to reach it.
	 */
	public RuntimeSchemaException(SchemaException reason) {

		this.reason = reason;
	}

}
