package com.garnetor.wasp.server.adaptor;

import org.garnetor.util.WrappedException;

/**
 * Thrown by the XML adaptor when a message cannot be read, processed or answered.
 */
public class XMLAdaptorException extends WrappedException {
    /**
     * @param message the description of the failure
     */
    public XMLAdaptorException(String message) {
        super(message);
    }

    /**
     * @param message the description of the failure
     * @param reason the exception that caused it
     */
    public XMLAdaptorException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * @param reason the exception that caused the failure
     */
    public XMLAdaptorException(Throwable reason) {
        super(reason);
    }
}
