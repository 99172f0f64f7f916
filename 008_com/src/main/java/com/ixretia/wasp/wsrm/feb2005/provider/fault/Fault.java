/*
 * Base exception for WS-RM faults, able both to write itself into a SOAP message and to be rebuilt
 * from a received SOAP fault. syndicate creates an empty message from the given factory and hands
 * it to serialize, which writes either the SOAP 1.1 or the 1.2 layout and calls the subclass hooks
 * getFaultCode and serializeDetail. deserialize reads the fault code, checks that its prefix maps
 * to the WS-RM namespace, and dispatches on the local name to one subclass's createFault. The
 * isOutput flag picks the client/sender or the server/receiver side of the SOAP fault code.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.fault;

import com.ixretia.wasp.wsrm.feb2005.Utils;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPConstants;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPFault;
import javax.xml.soap.SOAPHeader;

import org.ixretia.wasp.soap.WaspSOAPMessage;

public abstract class Fault extends Exception {
    private String wireId;
    private boolean isOutput;

    public Fault(String wireId, boolean isOutput, String message) {
        super(message);
        this.wireId = wireId;
        this.isOutput = isOutput;
    }

    public WaspSOAPMessage syndicate(MessageFactory messageFactory) throws SOAPException  {
        WaspSOAPMessage response = (WaspSOAPMessage)messageFactory.createMessage();
        return serialize(response);
    }

    public String getWireId() {
        return wireId;
    }

    public boolean isOutput() {
        return isOutput;
    }

    /**
     * Fills the given message with a WS-RM fault.
     * Note that either the SOAP 1.1 or the SOAP 1.2 form is written, depending on the message.
     */
    protected WaspSOAPMessage serialize(WaspSOAPMessage message) throws SOAPException {
        boolean isSoap11;
        SOAPEnvelope envelope;
        SOAPFault fault;
        envelope = message.getSOAPPart().getEnvelope();
        fault = envelope.getBody().addFault();
        // The fault code text is written as "wsrm:" plus the local name, so the prefix is declared
        // on the envelope where every fault element can resolve it.
        envelope.addNamespaceDeclaration("wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
        // The SOAP version is taken from the namespace of the newly added Fault element, which
        // follows the envelope's version.
        isSoap11 = (fault.getElementName().getURI()).equals(SOAPConstants.URI_NS_SOAP_ENVELOPE);

        if (isSoap11) {
            // In SOAP 1.1 the WS-RM fault code and detail go into a SequenceFault header block,
            // because the 1.1 fault code is the plain Client/Server value.
            SOAPElement sequenceFault = envelope.getHeader().addChildElement("SequenceFault", null, "http://schemas.xmlsoap.org/ws/2005/02/rm");
            SOAPElement faultCode = sequenceFault.addChildElement("FaultCode", null, "http://schemas.xmlsoap.org/ws/2005/02/rm");
            faultCode.addTextNode("wsrm:" + getFaultCode());
            serializeDetail(envelope, sequenceFault);
            // Make SOAPFault.faultCode syntacticaly correct.
            fault.setFaultCode(
                    fault.getElementName().getPrefix()
                    + ":"
                    + (this.isOutput() ? "Client" : "Server"));
        } else {
            // 1.2
            String prefix = fault.getElementName().getPrefix();
            // In SOAP 1.2 the WS-RM code becomes a Subcode under Code, so a fault reads Code/Value
            // = "env:Sender" with Subcode/Value = "wsrm:UnknownSequence" when isOutput is true and
            // the fault prefix is env.
            SOAPElement e = fault.addChildElement("Code", prefix);
            e.addChildElement("Value", prefix).addTextNode(prefix + ":" + (this.isOutput() ? "Sender" : "Receiver"));
            e = e.addChildElement("Subcode", prefix);
            e.addChildElement("Value", prefix).addTextNode("wsrm:" + getFaultCode());
            SOAPElement detailElement = fault.addDetail();
            serializeDetail(envelope, detailElement);
        }

        // setFaultString receives "" instead of null when the exception has no message.
        String faultString = this.getMessage();
        if (faultString == null) {
            faultString = "";
        }
        fault.setFaultString(faultString);

        return message;
    }

    public static Fault deserialize(WaspSOAPMessage soapMessage) throws SOAPException {
        SOAPEnvelope envelope;
        SOAPElement detail, faultCode;
        boolean isSoap11;
        boolean isOutput;

        // Any element missing from the message, such as no Fault, no SequenceFault header or no
        // Subcode, surfaces as a NullPointerException that the catch below turns into a
        // SOAPException.
        try {
            envelope = soapMessage.getSOAPPart().getEnvelope();
            isSoap11 = (envelope.getElementName().getURI()).equals(SOAPConstants.URI_NS_SOAP_ENVELOPE);
            faultCode = null;
            detail = null;

            SOAPBody body = envelope.getBody();
            SOAPFault fault = body.getFault();
            String actor = fault.getFaultCode();
            if (isSoap11) {
                SOAPHeader header = envelope.getHeader();
                detail = Utils.getElement(header,
                    envelope.createName("SequenceFault", null, "http://schemas.xmlsoap.org/ws/2005/02/rm"));
                faultCode = Utils.getElement(detail,
                    envelope.createName("FaultCode", null, "http://schemas.xmlsoap.org/ws/2005/02/rm"));
                // With SOAP 1.1, isOutput is true when the fault code ends with "Server"; with
                // 1.2, when it ends with "Receiver".
                isOutput = actor.endsWith("Server");
            } else {
                // SOAP 1.2
                fault.getFaultCode();
                String prefix = fault.getElementName().getPrefix();
                String uri = fault.getElementName().getURI();
                SOAPElement element = Utils.getElement(fault, envelope.createName("Code", prefix, uri));
                element = Utils.getElement(element, envelope.createName("Subcode", prefix, uri));
                faultCode = Utils.getElement(element, envelope.createName("Value", prefix, uri));
                detail = (SOAPElement)fault.getDetail();
                isOutput = actor.endsWith("Receiver");
            }

            String faultString = fault.getFaultString();

            // faultCode has at least 2 parts : "prefix:LocalPart" 
            String faultCodeString = faultCode.getValue();
            if (faultCodeString == null || faultCodeString.length() == 0) {
                throw new SOAPException("There is no Subcode!!");
            }
            // For "wsrm:UnknownSequence" the colon is at index 4, so the prefix is "wsrm" and the
            // local part is "UnknownSequence".
            int colon = faultCodeString.indexOf(':');
            if(colon < 0) {
                throw new SOAPException("There is no prefix in the Subcode " + faultCodeString);
            }

            // The prefix of the fault code must map to the WS-RM namespace
            String faultPrefix = faultCodeString.substring(0, colon);
            // The prefix is resolved against the FaultCode element's namespace scope; an unbound
            // prefix giving null ends in the NullPointerException handler.
            String faultURI = faultCode.getNamespaceURI(faultPrefix);
            if (faultURI.equals("http://schemas.xmlsoap.org/ws/2005/02/rm") == false) {
                throw new SOAPException("The Subcode is from a wrong namespace " + faultURI);
            }

            String localPart = faultCodeString.substring(colon + 1);
            if (localPart.equals(SequenceTerminatedFault.LOCAL_NAME)) {
                return SequenceTerminatedFault.createFault(isOutput, envelope, detail, faultString);
            } else if (localPart.equals(UnknownSequenceFault.LOCAL_NAME)) {
                return UnknownSequenceFault.createFault(isOutput, envelope, detail, faultString);
            } else if (localPart.equals(InvalidAcknowledgementFault.LOCAL_NAME)) {
                return InvalidAcknowledgementFault.createFault(isOutput, envelope, detail, faultString);
            } else if (localPart.equals(LastMessageNumberExceededFault.LOCAL_NAME)) {
                return LastMessageNumberExceededFault.createFault(isOutput, envelope, detail, faultString);
            } else if (localPart.equals(CreateSequenceRefusedFault.LOCAL_NAME)) {
                // CreateSequenceRefused is built from the fault string alone, since it carries no
                // identifier or detail.
                return CreateSequenceRefusedFault.createFault(isOutput, faultString);
            } else {
                throw new SOAPException("Unknown fault type " + localPart);
            }
        }
        catch (NullPointerException ex) {
            throw new SOAPException(ex);
        } 
    }

    /**
     * Default detail is an Identifier element holding the wire id; subclasses override this to
     * wrap it or drop it.
     */
    protected void serializeDetail(SOAPEnvelope envelope, SOAPElement detail) throws SOAPException {
        SOAPElement identifier = detail.addChildElement(Constants.identifierName);
        identifier.addTextNode(this.getWireId());
    }

    abstract String getFaultCode();
}
