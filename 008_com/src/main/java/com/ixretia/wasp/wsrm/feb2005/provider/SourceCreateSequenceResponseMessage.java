/*
 * Represents an outgoing CreateSequenceResponse built from a sequence. The constructor creates a
 * new SOAP message with the CreateSequenceResponse action. Its body carries the sequence's wire ID
 * as Identifier, an optional Expires, and an Accept element with an AcksTo Address when acksTo is
 * given. The fields are externalized after the base message state so a stored response can be
 * rebuilt through the no-argument constructor.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

public class SourceCreateSequenceResponseMessage extends SourceMessage {

    private static final Category log = Category.getCategory(SourceCreateSequenceResponseMessage.class.getName());

    /**
     * Captured from the sequence at construction, so a later wire ID change does not alter this
     * field or the body already written.
     */
    private String identifier;

    private Duration expires;

    private EndpointReference acksTo;


    /**
     * CreateSequenceResponse message for the given one-way sequence.
     */
    public SourceCreateSequenceResponseMessage(
            ContextHolder contextHolder,
            Policy policy,
            Invocation invocation,
            IOneWaySequence sequence,
            String correlationId,
            EndpointReference acksTo,
            Duration expires)

            throws SOAPException {
        // The base constructor tolerates a null sequence, but the next line calls `getWireId`, so
        // this constructor requires a non-null sequence.
        super((WaspSOAPMessage) invocation.getMessageFactory().createMessage(), contextHolder, policy, invocation, sequence, correlationId);

        identifier = sequence.getWireId();
        this.acksTo = acksTo;
        this.expires = expires;

        soapMessage.setSOAPAction("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequenceResponse");
        final SOAPElement createSequenceResponseElement = soapMessage
                .getSOAPPart()
                .getEnvelope()
                .getBody()
                .addBodyElement(Constants.createSequenceResponseName);

        createSequenceResponseElement
                .addChildElement(Constants.identifierName)
                .addTextNode(identifier);


        // A null expiry leaves Expires out of the body.
        if (this.expires != null) {
            createSequenceResponseElement
                    .addChildElement(Constants.expiresName)
                    .addTextNode(expires.toString());
        }

        // The AcksTo address is written unchanged here, whereas the CreateSequence request passes
        // its address through anonymous-address denormalization.
        if (acksTo != null) {
            // write accept if acksTo provided
            createSequenceResponseElement
                    .addChildElement(Constants.acceptName)
                    .addChildElement(Constants.acksToName)
                    .addChildElement(Constants.addressName)
                    .addTextNode(acksTo.getAddress());
        }

    }


    /**
     * Used for restoring; fields stay null until `readExternal`.
     */
    public SourceCreateSequenceResponseMessage() {
    }


    public EndpointReference getAcksTo() {
        return acksTo;
    }


    public Duration getExpires() {
        return expires;
    }


    public String getIdentifier() {
        return identifier;
    }


    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        // The write order must match readExternal: acksTo, then expires, then identifier.
        out.writeObject(acksTo);
        out.writeObject(expires);
        out.writeObject(identifier);
    }


    /**
     * Reads acksTo, expires and identifier after the base state, in the order `writeExternal`
     * wrote them.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        acksTo = (EndpointReference) in.readObject();
        expires = (Duration) in.readObject();
        identifier = (String) in.readObject();
    }


    public String toString() {
        return new StringBuffer(32).append("SourceCreateSequenceResponseMessage[")
                .append(sequenceId).append(" - ")
                .append(messageNumber).append(']')
                .toString();
    }

}
