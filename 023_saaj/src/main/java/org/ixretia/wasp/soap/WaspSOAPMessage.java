package org.ixretia.wasp.soap;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

/**
 * The product's SOAP message: a SAAJ message that also knows its protocol, its SOAP action and
 * the factory that made it, and that is released when no longer used.
 */
public abstract class WaspSOAPMessage extends SOAPMessage {

    /**
     * Frees the message; it must not be used afterwards.
     */
    public abstract void release();

    /**
     * Returns the protocol of the message, such as "soap11" or "soap12".
     */
    public abstract String getXMLProtocol();

    /**
     * Returns the factory that made this message.
     */
    public abstract MessageFactory getMessageFactory();

    /**
     * Returns the SOAP action of the message.
     */
    public abstract String getSOAPAction();

    /**
     * Sets the SOAP action of the message.
     */
    public abstract void setSOAPAction(String soapAction);

    /**
     * Returns the MIME type used for the attachments (for example multipart/related), or null.
     */
    public abstract String getAttachmentType();

    /**
     * Sets the MIME type used for the attachments.
     */
    public abstract void setAttachmentType(String attachmentType);

    /**
     * Returns a copy of the message.
     */
    public abstract Object clone();
}
