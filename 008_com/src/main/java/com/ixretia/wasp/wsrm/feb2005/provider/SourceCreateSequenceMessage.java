/*
 * Represents an outgoing CreateSequence request. The constructor creates a new SOAP message from
 * the invocation's factory and sets the CreateSequence SOAP action. It then writes a body
 * containing the AcksTo address, an optional Expires element and an optional Offer with its own
 * Identifier and Expires. The same values are kept in fields, which `writeExternal` and
 * `readExternal` store and restore after the base message state; the no-argument constructor
 * exists for that restore path.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wsaddressing.WSAddressingHandler;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.garnetor.wasp.serialization.xsdbuiltin.Duration;
import org.ixretia.logging.Category;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.policy.PolicyException;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * <code>SourceCreateSequenceMessage</code> represents <code>CreateSequence</code> message before it is sent on the wire.
 */
public class SourceCreateSequenceMessage extends SourceMessage {

    private static final Category log = Category.getCategory(SourceCreateSequenceMessage.class.getName());

    /**
     * This field is required, and the constructor rejects null.
     */
    private EndpointReference acksTo;

    /**
     * Null means no Expires element is written.
     */
    private Duration expires;

    /**
     * Null means no Offer element is written, and then offeredExpires is ignored as well.
     */
    private String offeredId;

    private Duration offeredExpires;


    /**
    * CreateSequence message for the given one-way sequence.
    */
    public SourceCreateSequenceMessage(ContextHolder contextHolder, Policy policy, Invocation invocation, IOneWaySequence sequence, String correlationId, EndpointReference acksTo, Duration expires, String offeredId, Duration offeredExpires) throws SOAPException, PolicyException {
        // The base constructor runs before the null check, so a SOAP message is created even when
        // acksTo turns out to be null.
        super((WaspSOAPMessage) invocation.getMessageFactory().createMessage(), contextHolder, policy, invocation, sequence, correlationId);

        // DoubleCheck
        if (acksTo == null) {
            throw new IllegalArgumentException("<AcksTo> cannot be null in <CreateSequence>");
        }

        this.acksTo = acksTo;
        this.expires = expires;
        this.offeredId = offeredId;
        this.offeredExpires = offeredExpires;

        soapMessage.setSOAPAction("http://schemas.xmlsoap.org/ws/2005/02/rm/CreateSequence");
        final SOAPElement createSequenceElement = soapMessage
                .getSOAPPart()
                .getEnvelope()
                .getBody()
                .addBodyElement(Constants.createSequenceName);

        // The address is passed through `deNormalizeAnonymousAddress` with the addressing URI
        // computed from EndpointReference before it is written as the AcksTo Address text.
        String address = acksTo.getAddress();
        final String addressingUri = EndpointReference.computeAddressingURI();
        address = WSAddressingHandler.deNormalizeAnonymousAddress(addressingUri, address);

        createSequenceElement
                .addChildElement(Constants.acksToName)
                .addChildElement(Constants.addressName)
                .addTextNode(address);

        if (expires != null) {
            createSequenceElement.addChildElement(Constants.expiresName).addTextNode(expires.toString());
        }

        // Offered expiry appears only inside Offer, so a value given without an offered ID is kept
        // in the field but never written to the body.
        if (offeredId != null) {
            final SOAPElement offerElement = createSequenceElement.addChildElement(Constants.offerName);
            offerElement.addChildElement(Constants.identifierName).addTextNode(offeredId);

            if (offeredExpires != null) {
                offerElement.addChildElement(Constants.expiresName).addTextNode(offeredExpires.toString());
            }
        }
    }


    /**
     * Used when the message is restored; fields stay null until `readExternal` fills them.
     */
    public SourceCreateSequenceMessage() {
    }


    public EndpointReference getAcksTo() {
        return acksTo;
    }


    public Duration getExpires() {
        return expires;
    }


    public String getOfferedId() {
        return offeredId;
    }


    public Duration getOfferedExpires() {
        return offeredExpires;
    }


    /**
     * The base state is written first, then the four fields in this order; `readExternal` must
     * read in the same order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(acksTo);
        out.writeObject(expires);
        out.writeObject(offeredId);
        out.writeObject(offeredExpires);
    }


    /**
     * Reads the base state first and then casts each field in write order; a mismatch would throw
     * ClassCastException or assign wrong values.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        acksTo = (EndpointReference) in.readObject();
        expires = (Duration) in.readObject();
        offeredId = (String) in.readObject();
        offeredExpires = (Duration) in.readObject();
    }


    public String toString() {
        return new StringBuffer(32).append("SourceCreateSequenceMessage[")
                .append(sequenceId).append(" - ")
                .append(messageNumber).append(']')
                .toString();
    }

}
