/*
 * Fault for a refused sequence creation, which has no sequence identifier to report: it passes a
 * null wire id to Fault and writes nothing into the detail element.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.fault;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

public class CreateSequenceRefusedFault extends Fault {
    public static final String LOCAL_NAME = "CreateSequenceRefused";

    public CreateSequenceRefusedFault(boolean isOutput, String message) {
        super(null, isOutput, message);
    }

    protected static CreateSequenceRefusedFault createFault(boolean isOutput, String message) {
        return new CreateSequenceRefusedFault(isOutput, message);
    }

    final String getFaultCode() {
        return LOCAL_NAME;
    }

    /**
     * Left empty so the base class does not add an Identifier element for the null wire id.
     */
    protected void serializeDetail(SOAPEnvelope envelope, SOAPElement detail) throws SOAPException {
    }
}
