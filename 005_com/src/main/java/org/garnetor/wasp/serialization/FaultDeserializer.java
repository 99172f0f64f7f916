package org.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.Fault;

/**
 * Turns a received fault back into an exception.
 */
public interface FaultDeserializer {

    /**
     * Builds the exception that the given fault reports.
     *
     * @param fault the received fault
     * @return the exception to throw to the caller
     */
    public Exception deserializeFault(Fault fault);
}
