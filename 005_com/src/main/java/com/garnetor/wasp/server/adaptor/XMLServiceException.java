package com.garnetor.wasp.server.adaptor;

/**
 * Thrown by the XML adaptor when the XML service itself fails while processing a message.
 */
public class XMLServiceException extends XMLAdaptorException {
    /**
     * @param reason the exception that caused the failure
     */
    public XMLServiceException(Throwable reason) {
        super(reason);
    }
}
