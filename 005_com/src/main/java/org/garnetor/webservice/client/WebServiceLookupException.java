package org.garnetor.webservice.client;

import org.garnetor.util.WrappedException;

/**
 * Thrown when a service cannot be looked up through the older client API.
 */
public class WebServiceLookupException extends WrappedException {
    /**
     * @param message the description of the failure
     */
    public WebServiceLookupException(String message) {
        super(message);
    }

    /**
     * @param reason the exception that made the lookup fail
     */
    public WebServiceLookupException(Throwable reason) {
        super(reason);
    }

    /**
     * @param message the description of the failure
     * @param reason the exception that made the lookup fail
     */
    public WebServiceLookupException(String message, Throwable reason) {
        super(message, reason);
    }
}
