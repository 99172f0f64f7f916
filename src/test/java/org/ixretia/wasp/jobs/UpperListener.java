/*
 * A request-response messaging listener that builds a new reply message from the first element in
 * the request body.
 */
package org.ixretia.wasp.jobs;

import java.util.Iterator;

import javax.xml.messaging.ReqRespListener;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

/**
 * A messaging service: answers a message with the text of its first body element in upper case.
 */
public class UpperListener implements ReqRespListener {
    public SOAPMessage onMessage(SOAPMessage message) {
        try {
            String text = null;
            Iterator i = message.getSOAPPart().getEnvelope().getBody().getChildElements();
            // Skips body children that are not SOAPElement, such as text nodes, and stops at the
            // first element.
            while (text == null && i.hasNext()) {
                Object child = i.next();
                if (child instanceof SOAPElement) {
                    text = ((SOAPElement) child).getValue();
                }
            }
            SOAPMessage reply = MessageFactory.newInstance().createMessage();
            SOAPEnvelope envelope = reply.getSOAPPart().getEnvelope();
            // If the body has no element, text stays null and toUpperCase throws
            // NullPointerException.
            envelope.getBody().addBodyElement(envelope.createName("upper", "u", "urn:upper")).addTextNode(text.toUpperCase());
            return reply;
        } catch (SOAPException e) {
            // onMessage cannot throw checked exceptions, so a SOAPException is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }
}
