/*
 * Represents a WS-RM AckRequested SOAP header that carries one sequence identifier. The envelope
 * constructor parses it by reading the Identifier child, keeping its text and detaching the
 * element. The String constructor builds one directly, and serialize then writes a mustUnderstand
 * AckRequested element holding that Identifier. Externalization stores only the identifier string.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.header;

import com.ixretia.wasp.soap.util.SAAJUtils;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

/**
 * @wasp.exclude
 */
public class AckRequestedHeader extends Header {
    static final long serialVersionUID = 5851653975028907609L;
    /**
     * Identifier of the sequence whose acknowledgement is requested. It stays null after the
     * no-arg constructor until readExternal fills it.
     */
    private String wireId;

    public static final QName NAME =
        new QName(
            "http://schemas.xmlsoap.org/ws/2005/02/rm",
            "AckRequested");

    public AckRequestedHeader() {}

    public AckRequestedHeader(SOAPEnvelope request, SOAPElement headerElement)
        throws WSRMSerializationException, SOAPException {

        SOAPElement identifierEl = SAAJUtils.getChildElement(headerElement, Constants.identifierName);
        // A missing Identifier element and one with no text are rejected the same way, and no
        // sequence id is attached to the exception.
        if (identifierEl == null || identifierEl.getValue() == null) {
            throw new WSRMSerializationException(
                "AckRequested does not contain Identifier or it has no value",
                null);
        }

        this.wireId = identifierEl.getValue();
        // Detaching happens only after the value is read, and it removes the element from the
        // envelope so later header processing does not meet it again.
        headerElement.detachNode();
    }

    public AckRequestedHeader(String wireId) {
        this.wireId = wireId;
    }

    public QName getName() {
        return NAME;
    }

    /**
     * The Identifier text comes from the wireId parameter, which shadows the field. The field is
     * not read here.
     */
    public void serialize(SOAPHeader headerElement, String wireId) throws SOAPException {
        SOAPEnvelope env = (SOAPEnvelope) headerElement.getParentElement();
        env.addNamespaceDeclaration("wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
        SOAPHeaderElement header = (SOAPHeaderElement) headerElement.addChildElement(Constants.ackRequestedName);
        header.setMustUnderstand(true);
        SOAPElement identifierEl = header.addChildElement(Constants.identifierName);
        identifierEl.addTextNode(wireId);
    }

    public final String getWireId() {
        return wireId;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("AckRequested [");
        sb.append("identifier: ");
        sb.append(wireId);
        sb.append("]");

        return sb.toString();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        // Reads the single object that writeExternal writes.
        wireId = (String) in.readObject();

    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(wireId);

    }
}
