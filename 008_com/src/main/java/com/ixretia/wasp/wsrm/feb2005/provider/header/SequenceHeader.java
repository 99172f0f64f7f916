/*
 * Converts a WS-RM Sequence header, which tags a message with its sequence identifier and message
 * number, an optional last-message flag and an optional expiry time. The envelope constructor
 * validates Identifier and MessageNumber, takes LastMessage from its presence and parses Expires
 * as a DateTime, then detaches the element. serialize writes the same children back from the
 * fields. Externalization stores identifier, number, flag and expiry in a fixed order that
 * readExternal must match.
 */
package com.ixretia.wasp.wsrm.feb2005.provider.header;

import com.ixretia.wasp.soap.util.SAAJUtils;
import com.ixretia.wasp.wsrm.feb2005.provider.Constants;
import com.ixretia.wasp.wsrm.feb2005.provider.WSRMSerializationException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;
import javax.xml.soap.SOAPHeaderElement;

import org.garnetor.wasp.serialization.xsdbuiltin.DateTime;
import org.garnetor.wasp.serialization.xsdbuiltin.DateTimeException;

/**
 * @wasp.exclude
 */
public class SequenceHeader extends Header {
    static final long serialVersionUID = -3619797480538575977L;

    private String wireId;
    /**
     * Parsed with Long.parseLong, so this code accepts any long, including zero or negative
     * values.
     */
    private long messageNumber;
    /**
     * True only when a LastMessage child is present. The element's content is never read.
     */
    private boolean lastMessage;
    /**
     * Null means no expiry. It is null when the Expires element is missing or has no text, and
     * serialize then omits the element.
     */
    private Date expires;

    public static final QName NAME =
        new QName(
            "http://schemas.xmlsoap.org/ws/2005/02/rm",
            "Sequence");

    public SequenceHeader() {
    }

    public SequenceHeader(SOAPEnvelope request, SOAPElement headerElement)
        throws WSRMSerializationException, SOAPException {

        // Identifier is checked first because its value is quoted in every later error message.
        SOAPElement identifierEl = SAAJUtils.getChildElement(headerElement, Constants.identifierName);
        if (identifierEl == null || identifierEl.getValue() == null) {
            throw new WSRMSerializationException(
                "Sequence does not contain Identifier or it has no value",
                null);
        }

        SOAPElement messageNumberEl = SAAJUtils.getChildElement(headerElement, Constants.messageNumberName);
        if (messageNumberEl == null || messageNumberEl.getValue() == null) {
            throw new WSRMSerializationException(
                    "Sequence "+identifierEl.getValue()+" does not contain MessageNumber or it has no value",
                    identifierEl.getValue());
        }

        try {
            // For example, "12" gives 12, while "12a" or a number outside the long range fails and
            // is wrapped with the sequence id.
            messageNumber = Long.parseLong(messageNumberEl.getValue());
        } catch (NumberFormatException e) {
            throw new WSRMSerializationException(
                    "Sequence "+identifierEl.getValue()+
                    " has not correct format of MessageNumber element value: "+messageNumberEl.getValue(), e,identifierEl.getValue());
        }

        SOAPElement lastMessageEl = SAAJUtils.getChildElement(headerElement, Constants.lastMessageName);
        lastMessage = lastMessageEl != null;

        SOAPElement expiresEl = SAAJUtils.getChildElement(headerElement, Constants.expiresName);
        if (expiresEl == null || expiresEl.getValue() == null) {
            this.expires = null;            
        } else {
            try{
                // The text is parsed through DateTime, and a DateTimeException becomes a
                // serialization error that quotes the bad value.
                this.expires = new DateTime(expiresEl.getValue()).toJavaUtilDate();
            }catch(DateTimeException e){
                throw new WSRMSerializationException(
                        "Sequence "+identifierEl.getValue()+
                        " has not correct format of Expires element value: "+expiresEl.getValue(), e,identifierEl.getValue());
            }
        }        

        this.wireId = identifierEl.getValue();
        // Detaching only after all checks pass means a rejected Sequence header stays in the
        // envelope.
        headerElement.detachNode();
    }

    public SequenceHeader(String wireId, long messageNumber, boolean lastMessage, Date expires) {
        this.wireId = wireId;
        this.messageNumber = messageNumber;
        this.lastMessage = lastMessage;
        this.expires = expires;
    }

    public QName getName() {
        return NAME;
    }

    /**
     * Children are written in a fixed order: Identifier, MessageNumber, then an empty LastMessage
     * when the flag is set, then Expires only when it is not null. The Identifier text comes from
     * the wireId parameter, not the field.
     */
    public void serialize(SOAPHeader headerElement, String wireId) throws SOAPException {
        SOAPEnvelope env = (SOAPEnvelope) headerElement.getParentElement();
        env.addNamespaceDeclaration("wsrm", "http://schemas.xmlsoap.org/ws/2005/02/rm");
        SOAPHeaderElement header = (SOAPHeaderElement) headerElement.addChildElement(Constants.sequenceName);
        header.setMustUnderstand(true);
        SOAPElement identifierEl = header.addChildElement(Constants.identifierName);
        identifierEl.addTextNode(wireId);
        SOAPElement messageNumberEl = header.addChildElement(Constants.messageNumberName);
        messageNumberEl.addTextNode(new Long(messageNumber).toString());
        if (lastMessage) {
            header.addChildElement(Constants.lastMessageName);
        }
        if (this.expires != null) {
            SOAPElement expiresEl = header.addChildElement(Constants.expiresName);
            expiresEl.addTextNode(new DateTime(this.expires).toString());
        }
    }

    public final String getWireId() {
        return wireId;
    }

    public final long getMessageNumber() {
        return messageNumber;
    }

    public final boolean isLastMessage() {
        return lastMessage;
    }

    /**
     * This is the only setter, so the flag can be changed after construction, for example before
     * serialize.
     */
    public void setLastMessage(boolean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public final Date getExpires() {
        return expires;
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Sequence [");
        sb.append("identifier: ");
        sb.append(wireId);
        sb.append(", ");
        sb.append("msgNumber: ");
        sb.append(messageNumber);
        sb.append(", ");
        sb.append("lastMessage: ");
        sb.append(lastMessage);
        sb.append(", ");
        sb.append("expires: ");
        sb.append(expires);
        sb.append("]");

        return sb.toString();
    }

    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException {
        wireId = (String) in.readObject();
        messageNumber = in.readLong();
        lastMessage = in.readBoolean();
        // The read order mirrors writeExternal, and readObject and writeObject carry a null
        // expires as well.
        expires = (Date) in.readObject();

    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(wireId);
        out.writeLong(messageNumber);
        out.writeBoolean(lastMessage);
        out.writeObject(expires);

    }
}
