package org.garnetor.wasp;

/**
 * Thrown when an XML protocol is asked for that is not registered.
 */
public class UnknownProtocolException extends RuntimeException {
    /**
     * @param cause the failure met while looking the protocol up
     */
    public UnknownProtocolException(Throwable cause) {
        super(cause);
    }
}
