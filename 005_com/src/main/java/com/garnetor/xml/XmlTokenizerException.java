package com.garnetor.xml;

/**
 * Thrown by XmlTokenizer when the input is not well-formed XML.
 */
public class XmlTokenizerException extends Exception {

	/**
	 * Creates an exception with a message that should name the input position.
	 */
	public XmlTokenizerException(String message) {
		super(message);
	}
}
