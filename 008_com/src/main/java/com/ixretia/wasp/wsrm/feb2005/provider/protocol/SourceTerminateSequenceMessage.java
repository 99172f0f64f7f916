/*
 * Builds an outgoing TerminateSequence message on the source side. Both constructors create a SOAP
 * message from the invocation's factory and pass a wire id to _init. _init records the wire id as
 * identifier, sets the TerminateSequence SOAP action and adds a TerminateSequence element holding
 * an Identifier element with the id. writeExternal and readExternal carry the identifier after the
 * inherited fields.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.protocol;

import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.Invocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Policy;
import com.ixretia.wasp.wsrm.feb2005.provider.SourceMessage;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Source TerminateSequence Message
 */
public class SourceTerminateSequenceMessage extends SourceMessage {


    private static final Category log =
            Category.getCategory(SourceTerminateSequenceMessage.class.getName());

    private String identifier;

    /**
     * Builds the message from a bare wire id, with no sequence, policy or context. The superclass
     * no-argument constructor runs implicitly, so only soapMessage and identifier are set here.
     */
    public SourceTerminateSequenceMessage(String wireId, Invocation invocation) throws SOAPException {
        // Create the SOAPMessage
        soapMessage = (WaspSOAPMessage) invocation.getMessageFactory().createMessage();
        _init(wireId);

    }

    public SourceTerminateSequenceMessage(ContextHolder context, Policy policy, Invocation invocation,
                                          IOneWaySequence sequence, String messageCorrelationId) throws SOAPException {
        // Create the SOAPMessage
        super((WaspSOAPMessage) invocation.getMessageFactory().createMessage(), context, policy, invocation, sequence, messageCorrelationId);
        // The wire id comes from the sequence itself, so the body names the sequence being ended.
        _init(sequence.getWireId());
    }

    /**
     * soapMessage must already be set, because this method writes the action and body into it.
     * Each call adds another TerminateSequence body element.
     */
    private void _init(String wireId) throws SOAPException {
        this.identifier = wireId;
        soapMessage.setSOAPAction(
                "http://schemas.xmlsoap.org/ws/2005/02/rm/TerminateSequence");

        SOAPElement terminateSequenceElement = soapMessage.getSOAPPart().getEnvelope().getBody().addBodyElement(Constants.terminateSequenceName);
        SOAPElement identifierElement = terminateSequenceElement.addChildElement(Constants.identifierName);
        identifierElement.addTextNode(wireId);
    }


    public SourceTerminateSequenceMessage() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(identifier);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        identifier = (String) in.readObject();
    }

    public WaspSOAPMessage getSoapMessage() {
        return soapMessage;
    }

    public String toString() {
        // For example, wire id urn:a gives "SourceTerminateSequenceMessage[urn:a]".
        return new StringBuffer(32).append("SourceTerminateSequenceMessage[").append(identifier).append(']').toString();
    }
}
