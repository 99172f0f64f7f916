package com.ixretia.wasp.wsrm.feb2005.provider.header;

import java.io.Externalizable;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPHeader;

/**
 * A WS-ReliableMessaging SOAP header of a message (Sequence, SequenceAcknowledgement,
 * AckRequested). Messages are stored with their headers, so headers are externalizable.
 */
public abstract class Header implements Externalizable {

    /**
     * Qualified name of the header element.
     */
    public abstract QName getName();

    /**
     * Wire identifier of the sequence the header names, or null for the sequence of its message.
     */
    public abstract String getWireId();

    /**
     * Writes the header element into the SOAP header, for the sequence of the wire identifier.
     */
    public abstract void serialize(SOAPHeader headerElement, String wireId) throws SOAPException;
}
