package com.garnetor.wasp.serialization;

import org.garnetor.wasp.SoapFaultException;
import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.Fault;

/**
 * Reports any exception as a server fault whose fault string is the exception's message (or,
 * without a message, its class name). A SoapFaultException is reported as the fault it carries
 * (code, string, actor and detail).
 */
public class DefaultFaultSerializer implements FaultSerializer {

    public void serializeFault(Fault fault, Throwable throwable) {
        if (throwable instanceof SoapFaultException) {
            new SoapFaultSerializer().serializeFault(fault, throwable);
            return;
        }
        fault.setFaultCode(Constants.SERVER_FAULT_CODE);
        String message = throwable == null ? null : throwable.getMessage();
        if (message == null) {
            message = throwable == null ? "Unknown error" : throwable.getClass().getName();
        }
        fault.setFaultString(message);
    }
}
