package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.provider.header.Header;

import java.io.Externalizable;

import javax.xml.namespace.QName;
import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * A message handled by the reliable messaging: its SOAP message, the WS-ReliableMessaging headers
 * read from or written to it, its sequence and number, and the invocation that carries it. Messages
 * are kept in the message stores, so they are externalizable.
 */
public interface Message extends Externalizable {

    long getMessageNumber();

    String getSequenceId();

    IOneWaySequence getSequence();

    Policy getPolicy();

    ContextHolder getContextHolder();

    Invocation getInvocation();

    /**
     * The SOAP message to send or deliver, with the WS-ReliableMessaging headers of this message.
     */
    WaspSOAPMessage syndicate() throws SOAPException;

    void addHeader(Header header);

    Header getHeader(QName name);

    Header[] getHeaders(QName name);

    /**
     * Does what the message asks of its side (send it, deliver it, answer it).
     */
    void handle() throws Exception;

    boolean isLast();

    void setLast(boolean last);

    boolean isFault();

    javax.xml.soap.MessageFactory getMessageFactory();

    /**
     * Whether the message carries WS-ReliableMessaging headers.
     */
    boolean isWsrm();

    /**
     * Whether the message is a bare SequenceAcknowledgement.
     */
    boolean isOnlyAck();

    /**
     * What the store keeps beside the message (kept when the message itself is dropped).
     */
    Externalizable getMetadata();
}
