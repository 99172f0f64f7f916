package org.ixretia.wasp.webservice;

import org.garnetor.util.WrappedException;

/**
 * Thrown when a service endpoint cannot be published or unpublished.
 */
public class PublishException extends WrappedException {
    /**
     * @param message the description of the failure
     */
    public PublishException(String message) {
        super(message);
    }

    /**
     * @param reason the exception that made publishing fail
     */
    public PublishException(Throwable reason) {
        super(reason);
    }

    /**
     * @param message the description of the failure
     * @param reason the exception that made publishing fail
     */
    public PublishException(String message, Throwable reason) {
        super(message, reason);
    }
}
