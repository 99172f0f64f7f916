package com.ixretia.wasp.wsrm.feb2005;

import com.ixretia.wasp.wsrm.feb2005.provider.Constants;

import java.util.Iterator;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

/**
 * Reading WS-ReliableMessaging elements of received messages.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The first child element of the name; a missing element (or parent) is an error of the
     * received message.
     */
    public static SOAPElement getElement(SOAPElement parent, Name name) throws SOAPException {
        if (parent != null) {
            Iterator i = parent.getChildElements(name);
            while (i.hasNext()) {
                Object o = i.next();
                if (o instanceof SOAPElement) {
                    return (SOAPElement) o;
                }
            }
        }
        throw new SOAPException("The received message has no " + name.getQualifiedName() + " element");
    }

    /**
     * The sequence identifier (the text of the wsrm:Identifier child) of the element.
     */
    public static String getSequenceId(SOAPEnvelope envelope, SOAPElement element) throws SOAPException {
        SOAPElement identifier = getElement(element, Constants.identifierName);
        String value = identifier.getValue();
        if (value == null || value.trim().length() == 0) {
            throw new SOAPException("The sequence Identifier of the received message is empty");
        }
        return value.trim();
    }
}
