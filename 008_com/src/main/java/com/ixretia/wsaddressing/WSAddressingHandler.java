package com.ixretia.wsaddressing;

import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.MessageContext;
import javax.xml.rpc.handler.soap.SOAPMessageContext;
import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPMessage;

import org.ixretia.wasp.addressing.AddressingHeaders;
import org.ixretia.wasp.addressing.Constants;
import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.handler.WaspGenericHandler;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.webservice.CallContext;
import org.ixretia.wasp.webservice.Current;

/**
 * The WS-Addressing handler of the default handler chains: an outgoing message gets the
 * headers of the output addressing headers of the call context ("addressing.output": To,
 * Action, MessageID, RelatesTo, From, ReplyTo, FaultTo); the headers of an incoming message
 * become its input addressing headers ("addressing.input") and its wsa:Action its SOAP action.
 * Other handlers are placed relative to it (the WS-RM handler goes before it on the client and
 * after it on the server).
 */
public class WSAddressingHandler extends WaspGenericHandler {

    /** The namespace the headers are written in. */
    private static final String NAMESPACE = Constants.WSA_2003_03;

    public boolean handleOutput(MessageContext context) {
        CallContext callContext = Current.getCallContext();
        if (callContext == null) {
            return true;
        }
        AddressingHeaders headers = (AddressingHeaders) callContext.getContextData().get("addressing.output");
        CallContext outer = outer(callContext);
        if (headers == null && outer != null) {
            // a message resent from a bookmark carries its headers in the call it was sent in
            headers = (AddressingHeaders) outer.getContextData().get("addressing.output");
        }
        SOAPMessage message = ((SOAPMessageContext) context).getMessage();
        if (headers == null || message == null) {
            return true;
        }
        try {
            writeHeaders(message, headers);
        } catch (SOAPException e) {
            throw new JAXRPCException(e);
        }
        return true;
    }

    public boolean handleInput(MessageContext context) {
        SOAPMessage message = ((SOAPMessageContext) context).getMessage();
        CallContext callContext = Current.getCallContext();
        if (message == null || callContext == null) {
            return true;
        }
        try {
            AddressingHeaders headers = readHeaders(message);
            if (headers != null) {
                Map data = callContext.getContextData();
                data.put("addressing.input", headers);
                CallContext outer = outer(callContext);
                if (outer != null) {
                    outer.getContextData().put("addressing.input", headers);
                }
            }
        } catch (SOAPException e) {
            throw new JAXRPCException(e);
        }
        return true;
    }

    /**
     * Writes the addressing headers into the message (nothing when it has a wsa:MessageID
     * already); the SOAP action of the message becomes wsa:Action.
     */
    public static void writeHeaders(SOAPMessage message, AddressingHeaders headers) throws SOAPException {
        SOAPEnvelope envelope = message.getSOAPPart().getEnvelope();
        SOAPHeader header = envelope.getHeader();
        if (header == null) {
            header = envelope.addHeader();
        }
        if (header.getChildElements(envelope.createName("MessageID", "wsa", NAMESPACE)).hasNext()) {
            return;
        }
        if (headers.to != null && headers.to.getAddress() != null) {
            add(envelope, header, "To", headers.to.getAddress());
        }
        String action = (message instanceof WaspSOAPMessage) ? ((WaspSOAPMessage) message).getSOAPAction() : null;
        if (action != null && action.length() > 0) {
            add(envelope, header, "Action", action);
        }
        if (headers.messageID != null) {
            add(envelope, header, "MessageID", headers.messageID);
        }
        for (int i = 0; headers.relatesTo != null && i < headers.relatesTo.length; i++) {
            if (headers.relatesTo[i] != null && headers.relatesTo[i].messageID != null) {
                SOAPElement relatesTo = add(envelope, header, "RelatesTo", headers.relatesTo[i].messageID);
                QName type = headers.relatesTo[i].type;
                if (type != null) {
                    relatesTo.addNamespaceDeclaration("wsat", type.getNamespaceURI());
                    relatesTo.addAttribute(envelope.createName("RelationshipType"), "wsat:" + type.getLocalPart());
                }
            }
        }
        reference(envelope, header, "From", headers.from);
        reference(envelope, header, "ReplyTo", headers.replyTo);
        reference(envelope, header, "FaultTo", headers.faultTo);
    }

    /**
     * Reads the addressing headers of the message (any supported WS-Addressing version); null
     * when it has none. wsa:Action becomes the SOAP action of the message.
     */
    public static AddressingHeaders readHeaders(SOAPMessage message) throws SOAPException {
        SOAPHeader header = message.getSOAPPart().getEnvelope().getHeader();
        if (header == null) {
            return null;
        }
        AddressingHeaders headers = null;
        for (Iterator i = header.getChildElements(); i.hasNext();) {
            Object node = i.next();
            if (!(node instanceof SOAPElement)) {
                continue;
            }
            SOAPElement element = (SOAPElement) node;
            Name name = element.getElementName();
            if (!Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.containsKey(name.getURI())) {
                continue;
            }
            if (headers == null) {
                headers = new AddressingHeaders(new EndpointReference());
                headers.to = null;
            }
            String local = name.getLocalName();
            String value = text(element);
            if ("To".equals(local)) {
                headers.to = new EndpointReference(value);
            } else if ("MessageID".equals(local)) {
                headers.messageID = value;
            } else if ("RelatesTo".equals(local)) {
                headers.setRelatedMessageID(value, null);
            } else if ("Action".equals(local)) {
                if (message instanceof WaspSOAPMessage && value != null) {
                    ((WaspSOAPMessage) message).setSOAPAction(value);
                }
            } else if ("From".equals(local)) {
                headers.from = new EndpointReference(address(element));
            } else if ("ReplyTo".equals(local)) {
                headers.replyTo = new EndpointReference(address(element));
            } else if ("FaultTo".equals(local)) {
                headers.faultTo = new EndpointReference(address(element));
            }
        }
        return headers;
    }

    /**
     * Returns the address as it is written for the given addressing namespace: an anonymous
     * address becomes the anonymous URI of that namespace, any other address is returned as is.
     *
     * @param addressingUri the WS-Addressing namespace used on the wire
     * @param address the normalized address
     * @return the address for the wire
     */
    public static String deNormalizeAnonymousAddress(String addressingUri, String address) {
        if (address == null || addressingUri == null) {
            return address;
        }
        boolean anonymous = EndpointReference.ANONYMOUS.equals(address)
            || Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.containsValue(address);
        if (!anonymous) {
            return address;
        }
        String wireAddress = (String) Constants.WSA_TO_ADDRESS_ANONYMOUS_MAPPING.get(addressingUri);
        return (wireAddress == null) ? address : wireAddress;
    }

    /**
     * The call a client's call runs in (a bookmark resending a message), or null.
     */
    private static CallContext outer(CallContext callContext) {
        Object outer = callContext.getContextData().get("wasp.client.overlappedCallContext");
        return (outer instanceof CallContext && outer != callContext) ? (CallContext) outer : null;
    }

    private static SOAPElement add(SOAPEnvelope envelope, SOAPHeader header, String local, String value)
            throws SOAPException {
        SOAPElement element = header.addHeaderElement(envelope.createName(local, "wsa", NAMESPACE));
        element.addTextNode(value);
        return element;
    }

    private static void reference(SOAPEnvelope envelope, SOAPHeader header, String local, EndpointReference reference)
            throws SOAPException {
        if (reference == null || reference.getAddress() == null) {
            return;
        }
        SOAPElement element = header.addHeaderElement(envelope.createName(local, "wsa", NAMESPACE));
        element.addChildElement(envelope.createName("Address", "wsa", NAMESPACE))
            .addTextNode(deNormalizeAnonymousAddress(NAMESPACE, reference.getAddress()));
    }

    private static String address(SOAPElement element) {
        for (Iterator i = element.getChildElements(); i.hasNext();) {
            Object node = i.next();
            if (node instanceof SOAPElement && "Address".equals(((SOAPElement) node).getElementName().getLocalName())) {
                return text((SOAPElement) node);
            }
        }
        return null;
    }

    private static String text(SOAPElement element) {
        String value = element.getValue();
        return (value == null) ? null : value.trim();
    }
}
