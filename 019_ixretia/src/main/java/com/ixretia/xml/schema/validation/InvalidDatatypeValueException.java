package com.ixretia.xml.schema.validation;

import org.garnetor.xml.schema.Type;

/**
 * exception to be thrown in case when invalid value for given datatype is
 * found.
 * <P>
 * <B>Usage</B>: This exception is intended to be used throughout all the listeners. It is
 * supposed that listeners are in closer relation to the datatype definition
 * so they may have more options to indicate what is wrong with the data
 * content.
 */
public class InvalidDatatypeValueException extends Exception {

	Type type;
	String value;
	String message;
	Object[] args;	// alternative implementation - custom constructor

	public InvalidDatatypeValueException(Type type, String value) {

		this.type = type;
		this.value = value;
	}

	public InvalidDatatypeValueException(String message, Type type, String value) {

		this(type, value);
		this.message = message;
	}

	public InvalidDatatypeValueException(String message) {

		this.message = message;
	}

	/**
	 * The message argument is not stored. toString uses args only when there are exactly two of
	 * them, read as value then type.
	 */
	public InvalidDatatypeValueException(String UNUSED_MESSAGE, Object[] args) {

		this.args = args;
	}

	public Type getType() { return type; }
	public String getValue() { return value; }

	public String toString() {

		if (args != null) {

			if (args.length == 2) {

				return "invalid value: '"+args[0]+"' given as content of type "+args[1];
			}
		}

		// With no message and no two-element args, this prints value and type, which are null
		// after the args constructor.
		return (message != null ? message :
						"Invalid value given: "+value+"should be of type: "+type);
	}
}
