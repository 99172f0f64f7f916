/*
 * Parses a CreateSequence request body into the acks-to endpoint, an optional expiry and an
 * optional offered sequence with its identifier and expiry. It also keeps the message id supplied
 * by the caller. The same fields are written and read through writeExternal and readExternal in
 * one fixed order after the superclass state.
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

public class DestinationCreateSequenceMessage extends DestinationMessage {

    private final static Category log = Category.getCategory(DestinationCreateSequenceMessage.class.getName());

    private EndpointReference acksTo;

    private Duration expires;

    private String offeredId;

    private Duration offeredExpires;

    private String messageId;

    /**
     * Mandatory elements are read with _getOneChildElement, while optional ones come from
     * _getUpOneChildElement, whose null result means the element is absent. An unparsable duration
     * raises DateTimeException, which is rethrown as WSRMSerializationException.
     */
    public DestinationCreateSequenceMessage(final WaspSOAPMessage message,
            final ContextHolder contextHolder,
            final Policy policy,
            final Invocation invocation,
            String messageId) throws SOAPException, WSRMSerializationException {

        super(message, contextHolder, policy, invocation);

        final SOAPBody body = message.getSOAPPart().getEnvelope().getBody();

        final SOAPElement createSequenceElement = _getOneChildElement(body, Constants.createSequenceName);

        final SOAPElement acksToElement = _getOneChildElement(createSequenceElement, Constants.acksToName);

        final SOAPElement addressElement = _getOneChildElement(acksToElement, Constants.addressName);

        // Only the Address value of AcksTo is kept; the endpoint reference is built from that
        // string alone.
        acksTo = new EndpointReference(addressElement.getValue());

        final SOAPElement expiresElement = _getUpOneChildElement(createSequenceElement, Constants.expiresName);

        try {

            if (expiresElement != null)
                expires = new Duration(expiresElement.getValue());
            else
                expires = null;

            final SOAPElement offerElement = _getUpOneChildElement(createSequenceElement, Constants.offerName);

            if (offerElement != null) {

                final SOAPElement offeredIdElement = _getOneChildElement(offerElement, Constants.identifierName);

                offeredId = offeredIdElement.getValue();

                // An Offer present with a null or empty identifier is rejected rather than stored.
                if (offeredId == null || offeredId.length() == 0)
                    throw new WSRMSerializationException(
                            "Offered ID in CS message must be valid URI, this is: " + offeredId, null);

                final SOAPElement offeredExpires = _getUpOneChildElement(offerElement, Constants.expiresName);

                if (offeredExpires != null)
                    this.offeredExpires = new Duration(offeredExpires.getValue());
                else
                    this.offeredExpires = null;

            } else {

                // Both offer fields are set to null explicitly when the request carries no Offer
                // element.
                this.offeredId = null;
                this.offeredExpires = null;
            }

            this.messageId = messageId;

        } catch (DateTimeException e) {
            throw new WSRMSerializationException(e, null);
        }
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

    public String getMessageId() {
        return messageId;
    }

    /**
     * Public no-argument constructor needed to create the object before readExternal fills it.
     */
    public DestinationCreateSequenceMessage() {

    }

    /**
     * Uses the inherited sequence id and message number, not the parsed CreateSequence fields.
     */
    public String toString() {
        return new StringBuffer(32).append("DestinationCreateSequenceMessage[").append(this.sequenceId)
                .append(" - ").append(this.messageNumber).append(']').toString();
    }

    /**
     * Must read objects in exactly the order writeExternal writes them, with superclass state
     * first.
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        acksTo = (EndpointReference) in.readObject();
        expires = (Duration) in.readObject();
        offeredId = (String) in.readObject();
        offeredExpires = (Duration) in.readObject();
        messageId = (String) in.readObject();
    }

    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(acksTo);
        out.writeObject(expires);
        out.writeObject(offeredId);
        out.writeObject(offeredExpires);
        out.writeObject(messageId);
    }

}
