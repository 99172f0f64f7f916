/*
 * Represents a received WS-RM last message on the destination side. The inherited constructor
 * parses the SOAP message, and handle passes this message to its invocation's deliverLastMessage.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.protocol;

import com.ixretia.wasp.wsrm.feb2005.provider.DestinationMessage;
import com.ixretia.wasp.wsrm.feb2005.provider.Invocation;
import com.ixretia.wasp.wsrm.feb2005.provider.Policy;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;

import javax.xml.soap.SOAPException;

import org.ixretia.logging.Category;
import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * DestinationLastMessage.
 */
public class DestinationLastMessage extends DestinationMessage {

    private static final Category log =
            Category.getCategory(DestinationLastMessage.class.getName());

    public DestinationLastMessage(WaspSOAPMessage message, ContextHolder context, Policy policy, Invocation invocation)
            throws SOAPException, WSRMSerializationException {
        super(message, context, policy, invocation);
    }

    /**
     * Leaves the inherited fields unset; they hold only what later code assigns to them.
     */
    public DestinationLastMessage() {
    }

    /**
     * Formats sequenceId and messageNumber; for example, sequence s1 and number 3 give
     * "DestinationLastMessage[s1 - 3]".
     */
    public String toString() {
        return new StringBuffer(32).append("DestinationLastMessage[").append(sequenceId).append(" - ")
                .append(messageNumber).append(']').toString();
    }

    /**
     * Any exception thrown by the invocation reaches the caller unchanged.
     */
    public void handle() throws Exception {
        getInvocation().deliverLastMessage(this);
    }
}
