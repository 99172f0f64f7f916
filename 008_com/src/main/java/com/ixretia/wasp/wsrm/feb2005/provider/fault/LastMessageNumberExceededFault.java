/*
 * Fault reporting that a message number passed the sequence's last number. Only the sequence
 * identifier is written to and read from the detail, so a fault rebuilt from a received message
 * has message number -1.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.fault;

import com.ixretia.wasp.wsrm.feb2005.Utils;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

public class LastMessageNumberExceededFault extends Fault {
    public static final String LOCAL_NAME = "LastMessageNumberExceeded";
    private long messageNumber ;

    public LastMessageNumberExceededFault(String wireId, boolean isOutput, long messageNumber, String message) {
        super(wireId, isOutput, message);
        this.messageNumber = messageNumber ;
    }

    protected static LastMessageNumberExceededFault createFault(
        boolean isOutput, SOAPEnvelope envelope, SOAPElement detail, String message)
        throws SOAPException {
        String id = Utils.getSequenceId(envelope, detail);

        // The received detail gives only the identifier, so -1 marks the message number as
        // unknown.
        LastMessageNumberExceededFault fault = new LastMessageNumberExceededFault(
            id, isOutput, -1, message);
        return fault;
    }

    final String getFaultCode() {
        return LOCAL_NAME;
    }

    public long getMessageNumber() {
        return messageNumber ;
    }
}
