package com.garnetor.wasp.server.adaptor;

import org.garnetor.util.WrappedException;

/**
 * Thrown by the raw adaptor when a request cannot be processed.
 */
public class RawAdaptorException extends WrappedException {
    /**
     * @param reason the exception that caused the failure
     */
    public RawAdaptorException(Throwable reason) {
        super(reason);
    }
}
