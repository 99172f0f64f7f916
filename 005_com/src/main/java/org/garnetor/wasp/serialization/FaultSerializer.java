package org.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.Fault;

/**
 * Turns an exception into the content of a fault.
 */
public interface FaultSerializer {

    /**
     * Fills the fault (code, string, detail) from the given throwable.
     *
     * @param fault the fault to fill
     * @param throwable the exception that is reported
     */
    public void serializeFault(Fault fault, Throwable throwable);
}
