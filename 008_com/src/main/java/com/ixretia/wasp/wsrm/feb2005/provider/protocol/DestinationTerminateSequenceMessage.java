/*
 * Represents a received TerminateSequence message on the destination side. After the inherited
 * constructor parses the SOAP message, the constructor pulls the sequence identifier out of the
 * body. writeExternal and readExternal carry that identifier after the inherited fields.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.protocol;

import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.DestinationMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.Invocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Policy;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * Destination TerminateSequence Message
 */
public class DestinationTerminateSequenceMessage extends DestinationMessage {

    private static final Category log =
            Category.getCategory(DestinationTerminateSequenceMessage.class.getName());

    /**
     * Holds the text of the Identifier element under TerminateSequence in the body. It stays null
     * after the no-argument constructor until readExternal sets it.
     */
    private String identifier;

    public String getIdentifier() {
        return identifier;
    }

    public DestinationTerminateSequenceMessage(WaspSOAPMessage message, ContextHolder context, Policy policy,
                                               Invocation invocation)
            throws SOAPException, WSRMSerializationException {
        super(message, context, policy, invocation);

        // Runs after super, so the message is already parsed. It finds the TerminateSequence
        // element in the body, then the Identifier element under it, and keeps that element's
        // text.
        identifier = _getOneChildElement(_getOneChildElement(message.getSOAPPart().getEnvelope().getBody(),
                Constants.terminateSequenceName), Constants.identifierName).getValue();
    }

    public DestinationTerminateSequenceMessage() {
    }

    public String toString() {
        return new StringBuffer(32).append("DestinationCreateSequenceMessage[").append(sequenceId).append(" - ")
                .append(messageNumber).append(']').toString();
    }

    /**
     * Reads the identifier after the inherited fields, in the same order writeExternal writes
     * them. Changing one order without the other misaligns the stream.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        identifier = (String) in.readObject();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(identifier);

    }
}
