/*
 * Fault reporting a terminated sequence. It writes the default Identifier detail and, when read
 * back, is rebuilt from the sequence id found in the detail element.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.fault;

import com.ixretia.wasp.wsrm.feb2005.Utils;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

public class SequenceTerminatedFault extends Fault {
    public static final String LOCAL_NAME = "SequenceTerminated";

    public SequenceTerminatedFault(String wireId, boolean isOutput, String message) {
        super(wireId, isOutput, message);
    }

    /**
     * Reads the sequence id from the detail, which in SOAP 1.1 is the SequenceFault header block
     * and in 1.2 is the fault's Detail element.
     */
    protected static SequenceTerminatedFault createFault(boolean isOutput, SOAPEnvelope envelope, SOAPElement detail, String message)
        throws SOAPException {
        String id = Utils.getSequenceId(envelope, detail);
        return new SequenceTerminatedFault(id, isOutput, message);
    }

    final String getFaultCode() {
        return LOCAL_NAME;
    }
}
