package com.garnetor.wasp.serialization;

import com.ixretia.saaj.soap.bc.FaultImpl;

import javax.xml.rpc.soap.SOAPFaultException;
import javax.xml.soap.Detail;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPFault;

import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.xmlrpc.Fault;

/**
 * Turns a received fault that no other fault deserializer takes into a JAX-RPC
 * SOAPFaultException, an unchecked exception whose message is the fault string and which keeps
 * the fault code, the fault actor and (for a fault read from a SOAP message) the fault detail.
 */
public class DefaultFaultDeserializer implements FaultDeserializer {

    public Exception deserializeFault(Fault fault) {
        Detail detail = null;
        if (fault instanceof FaultImpl) {
            SOAPElement element = ((FaultImpl) fault).getSOAPElement();
            if (element instanceof SOAPFault) {
                detail = ((SOAPFault) element).getDetail();
            }
        }
        return new SOAPFaultException(fault.getFaultCode(), fault.getFaultString(), fault.getFaultActor(), detail);
    }
}
