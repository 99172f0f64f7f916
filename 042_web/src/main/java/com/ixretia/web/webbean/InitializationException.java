package com.ixretia.web.webbean;

import com.ixretia.web.WebException;

/**
 * A web bean, task or framework part cannot be set up.
 */
public class InitializationException extends WebException {

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable nested) {
        super(message, nested);
    }
}
