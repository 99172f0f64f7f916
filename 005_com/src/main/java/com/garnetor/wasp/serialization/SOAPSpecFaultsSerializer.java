/*
 * Turns an exception into a SOAP 1.1 fault. MustUnderstand, version-mismatch and root-not-envelope
 * failures each get their own fault code and fault string, and any other cause goes to a new
 * DefaultFaultSerializer made on each call.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.soap.MustUnderstandException;
import com.garnetor.soap.RootNotEnvelopeException;
import com.garnetor.soap.VersionMismatchException;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xmlrpc.Constants;
import org.garnetor.xmlrpc.Fault;

public class SOAPSpecFaultsSerializer implements FaultSerializer {

    public void serializeFault(Fault fault, Throwable cause) {

        if (cause instanceof MustUnderstandException) {

            fault.setFaultCode(Constants.MUST_UNDERSTAND_FAULT_CODE);

            StringBuffer reason = new StringBuffer("do not understand headers: ");
            // Lists the header QNames with commas between them, as in "do not understand headers:
            // {ns}a, {ns}b"; a null array leaves only the prefix.
            QName causeHeaders[] = ((MustUnderstandException)cause).getCauseHeaders();

            for (int i = 0; causeHeaders != null && i < causeHeaders.length; i++) {
                reason.append(causeHeaders[i].toString());
                if (i < causeHeaders.length - 1)
                    reason.append(", ");
            }

            fault.setFaultString(reason.toString());
        } else if (cause instanceof VersionMismatchException) {

            fault.setFaultCode(Constants.VERSION_MISMATCH_FAULT_CODE);

            fault.setFaultString("received something that is not a SOAP Envelope");
        } else if (cause instanceof RootNotEnvelopeException) {

            // A root element that is not an Envelope is reported as a client fault that carries
            // the exception's own message.
            fault.setFaultCode(Constants.CLIENT_FAULT_CODE);

            fault.setFaultString(cause.getMessage());

        } else {
            new DefaultFaultSerializer().serializeFault(fault, cause);
        }
    }
}
