package org.ixretia.wasp.webservice;

import org.garnetor.util.WrappedException;

/**
 * Thrown when a service cannot be looked up or a client proxy cannot be created.
 */
public class LookupException extends WrappedException {
    /**
     * @param message the description of the failure
     */
    public LookupException(String message) {
        super(message);
    }

    /**
     * @param reason the exception that made the lookup fail
     */
    public LookupException(Throwable reason) {
        super(reason);
    }

    /**
     * @param message the description of the failure
     * @param reason the exception that made the lookup fail
     */
    public LookupException(String message, Throwable reason) {
        super(message, reason);
    }
}
