package org.ixretia.wasp.client;

import org.garnetor.security.util.RuntimeWrappedException;

/**
 * Thrown when a SOAP message cannot be sent to a service or its response cannot be received.
 * The cause is kept as the wrapped exception; an InterruptedIOException cause means the
 * response did not come in time.
 */
public class XMLInvocationException extends RuntimeWrappedException {
    /**
     * @param message the description of the failure
     */
    public XMLInvocationException(String message) {
        super(message);
    }

    /**
     * @param reason the exception that made the invocation fail
     */
    public XMLInvocationException(Throwable reason) {
        super(reason);
    }
}
