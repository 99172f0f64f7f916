package com.garnetor.wasp.server.adaptor;

/**
 * Thrown by the XML adaptor when a handler stopped the processing of a request on purpose; the
 * service is then not called, and the message in the context, if any, is the reply.
 */
public class XMLAdaptorStopException extends XMLAdaptorException {
    /**
     * Creates the exception.
     */
    public XMLAdaptorStopException() {
        super("Processing stopped by a handler");
    }
}
