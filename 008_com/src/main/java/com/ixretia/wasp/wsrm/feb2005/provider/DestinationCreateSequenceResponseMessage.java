/*
 * Parses a CreateSequenceResponse body into the new sequence identifier, an optional expiry and an
 * optional acks-to endpoint taken from the Accept element. It also keeps the relatesTo value
 * supplied by the caller. The fields round-trip through writeExternal and readExternal in one
 * fixed order. handle is a no-op for this message type.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.wasp.serialization.xsdbuiltin.DateTimeException;
import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;

public class DestinationCreateSequenceResponseMessage extends DestinationMessage {

    private final static Category log = Category.getCategory(DestinationCreateSequenceResponseMessage.class
            .getName());

    private String identifier;

    private Duration expires;

    private EndpointReference acksTo;

    private String relatesTo;

    /**
     * Required elements are read with _getOneChildElement and optional ones with
     * _getUpOneChildElement, whose null result means the element is absent. Parse failures surface
     * as WSRMSerializationException.
     */
    public DestinationCreateSequenceResponseMessage(final WaspSOAPMessage message,
            final ContextHolder contextHolder,
            final Policy policy,
            final Invocation invocation,
            final String relatesTo) throws SOAPException, WSRMSerializationException {

        super(message, contextHolder, policy, invocation);

        final SOAPBody body = message.getSOAPPart().getEnvelope().getBody();

        final SOAPElement createSequenceResponseElement = _getOneChildElement(body,
                Constants.createSequenceResponseName);

        final SOAPElement identifierElement = _getOneChildElement(createSequenceResponseElement,
                Constants.identifierName);

        identifier = identifierElement.getValue();

        // A missing or empty identifier is rejected, since the response would name no usable
        // sequence.
        if (identifier == null || identifier.length() == 0)
            throw new WSRMSerializationException(
                    "Offered ID in CSR message must be valid URI, this is: " + identifier, null);

        final SOAPElement expiresElement = _getUpOneChildElement(createSequenceResponseElement,
                Constants.expiresName);

        // Only a present Expires element is parsed, and a malformed duration is rethrown as
        // WSRMSerializationException.
        if (expiresElement != null) {
            try {
                expires = new Duration(expiresElement.getValue());
            } catch (DateTimeException e) {
                throw new WSRMSerializationException(e, null);
            }
        } else {
            expires = null;
        }

        final SOAPElement acceptElement = _getUpOneChildElement(createSequenceResponseElement,
                Constants.acceptName);

        // AcksTo is read only inside Accept; without an Accept element acksTo stays null.
        if (acceptElement != null) {
            final SOAPElement acksToElement = _getOneChildElement(acceptElement, Constants.acksToName);
            final SOAPElement addressElement = _getOneChildElement(acksToElement, Constants.addressName);
            acksTo = new EndpointReference(addressElement.getValue());
        } else {
            acksTo = null;

        }

        this.relatesTo = relatesTo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Duration getExpires() {
        return expires;
    }

    public EndpointReference getAcksTo() {
        return acksTo;
    }

    public String getRelatesTo() {
        return relatesTo;
    }

    /**
     * Public no-argument constructor needed to create the object before readExternal fills it.
     */
    public DestinationCreateSequenceResponseMessage() {

    }

    public String toString() {
        return new StringBuffer(32).append("DestinationCreateSequenceResponseMessage[").append(this.sequenceId)
                .append(" - ").append(this.messageNumber).append(']').toString();
    }

    /**
     * Must read objects in exactly the order writeExternal writes them, with superclass state
     * first.
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        identifier = (String) in.readObject();
        expires = (Duration) in.readObject();
        acksTo = (EndpointReference) in.readObject();
        relatesTo = (String) in.readObject();
    }

    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(identifier);
        out.writeObject(expires);
        out.writeObject(acksTo);
        out.writeObject(relatesTo);
    }

    public void handle() throws Exception {
        //nothing done in the destination
    }
}
