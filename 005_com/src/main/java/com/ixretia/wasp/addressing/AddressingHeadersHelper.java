package com.ixretia.wasp.addressing;

import java.util.Map;

import javax.xml.soap.SOAPException;

import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.EndpointReference;

/**
 * Builds the WS-Addressing headers of outgoing messages ("addressing.output" in the call context
 * data) from those of the incoming message ("addressing.input").
 */
public class AddressingHeadersHelper {

    /** Call context key of the headers of the incoming message. */
    public static final String INPUT = "addressing.input";

    /** Call context key of the headers of the outgoing message. */
    public static final String OUTPUT = "addressing.output";

    private AddressingHeadersHelper() {
    }

    /**
     * Returns where replies to a message go: its ReplyTo, else its From, else null.
     */
    public static EndpointReference getReplyAddress(AddressingHeaders headers) {
        if (headers.replyTo != null) {
            return headers.replyTo;
        }
        return headers.from;
    }

    /**
     * Sets up the headers of a response to the incoming message: sent to its reply address and
     * relating to its message id. Nothing is done without incoming headers.
     */
    public static void createAndSetupResponseOMIHfromIMIH(Map contextData) {
        AddressingHeaders input = (AddressingHeaders) contextData.get(INPUT);
        if (input != null) {
            contextData.put(OUTPUT, new AddressingHeaders(orAnonymous(getReplyAddress(input)), input));
        }
    }

    /**
     * Sets up the headers of a fault answering the incoming message: sent to its FaultTo, else
     * its reply address, and relating to its message id. Nothing is done without incoming
     * headers.
     */
    public static void createAndSetupFaultOMIHfromIMIH(Map contextData) {
        AddressingHeaders input = (AddressingHeaders) contextData.get(INPUT);
        if (input != null) {
            EndpointReference to = input.faultTo != null ? input.faultTo : getReplyAddress(input);
            contextData.put(OUTPUT, new AddressingHeaders(orAnonymous(to), input));
        }
    }

    /**
     * Sets up the headers of a protocol (control) message sent back to the sender of the incoming
     * message: a new message id and no relation. Nothing is done without incoming headers.
     */
    public static void createAndSetupControlOMIHfromIMIH(Map contextData) {
        AddressingHeaders input = (AddressingHeaders) contextData.get(INPUT);
        if (input != null) {
            EndpointReference to = input.from != null ? input.from : getReplyAddress(input);
            contextData.put(OUTPUT, new AddressingHeaders(orAnonymous(to), AddressingHeaders.generateUniqueMessageID()));
        }
    }

    /**
     * Sets up the headers of a request sent to "to" whose replies go to "from"; the message id is
     * the conversation id, or a new one when it is null. Headers already set keep their other
     * fields.
     */
    public static void createAndSetupOMIH(EndpointReference to, EndpointReference from, String conversationID,
            Map contextData) throws SOAPException {
        AddressingHeaders output = (AddressingHeaders) contextData.get(OUTPUT);
        if (output == null) {
            output = new AddressingHeaders(to);
        }
        output.to = to;
        output.from = from;
        output.replyTo = from;
        output.messageID = conversationID != null ? conversationID : AddressingHeaders.generateUniqueMessageID();
        contextData.put(OUTPUT, output);
    }

    private static EndpointReference orAnonymous(EndpointReference to) {
        return to != null ? to : new EndpointReference();
    }
}
