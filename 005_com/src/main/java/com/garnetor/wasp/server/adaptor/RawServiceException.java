package com.garnetor.wasp.server.adaptor;

/**
 * Thrown by the raw adaptor when the raw service itself fails while processing a request.
 */
public class RawServiceException extends RawAdaptorException {
    /**
     * @param reason the exception that caused the failure
     */
    public RawServiceException(Throwable reason) {
        super(reason);
    }
}
