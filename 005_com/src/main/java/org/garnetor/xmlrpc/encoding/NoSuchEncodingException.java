package org.garnetor.xmlrpc.encoding;

/**
 * Thrown when no encoding tokenizer or writer is known for a requested encoding style.
 */
public class NoSuchEncodingException extends Exception {

    /**
     * Creates an exception with a message, usually naming the encoding.
     */
    public NoSuchEncodingException(String message) {
        super(message);
    }
}
