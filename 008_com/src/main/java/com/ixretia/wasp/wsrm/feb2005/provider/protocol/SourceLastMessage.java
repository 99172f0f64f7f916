/*
 * Builds an outgoing WS-RM last message on the source side. A fresh SOAP message from the
 * invocation's factory goes to the inherited constructor with the sequence and correlation id, and
 * the message is then tagged with the LastMessage SOAP action.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.protocol;

import com.ixretia.wasp.wsrm.feb2005.provider.Invocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Policy;
import com.ixretia.wasp.wsrm.feb2005.provider.SourceMessage;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * WS-RM Last Message.
 */
public class SourceLastMessage extends SourceMessage {

    private static final Category log = Category.getCategory(SourceLastMessage.class.getName());

    public SourceLastMessage(ContextHolder context, Policy policy, Invocation invocation,
                             IOneWaySequence sequence, String messageCorrelationId)
            throws SOAPException {
        // Create the SOAPMessage
        super((WaspSOAPMessage) invocation.getMessageFactory().createMessage(), context, policy, invocation, sequence, messageCorrelationId);
        // Set after super so that it applies to the message the superclass stored in soapMessage.
        soapMessage.setSOAPAction("http://schemas.xmlsoap.org/ws/2005/02/rm/LastMessage");
    }


    public SourceLastMessage() {
    }

    public WaspSOAPMessage getSoapMessage() {
        return soapMessage;
    }

    public String toString() {
        // Formats sequenceId and messageNumber; for example, sequence s1 and number 3 give
        // "DestinationLastMessage[s1 - 3]".
        return new StringBuffer(32).append("DestinationLastMessage[").append(sequenceId).append(" - ")
                .append(messageNumber).append(']').toString();
    }
}
