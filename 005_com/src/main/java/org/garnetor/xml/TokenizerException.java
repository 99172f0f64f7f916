package org.garnetor.xml;

/**
 * Thrown when a tokenizer meets malformed input or is asked for data its current state does not
 * have.
 */
public class TokenizerException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public TokenizerException(String message) {
        super(message);
    }

    /**
     * Creates an exception caused by another throwable.
     */
    public TokenizerException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates an exception with a message and a cause.
     */
    public TokenizerException(String message, Throwable cause) {
        super(message, cause);
    }
}
