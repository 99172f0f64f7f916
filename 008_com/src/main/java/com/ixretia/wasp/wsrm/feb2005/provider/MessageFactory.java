package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;

import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Makes the messages of the reliable messaging.
 */
public interface MessageFactory {

    /**
     * A message to send in the sequence.
     */
    SourceMessage createSourceMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder, Policy policy,
            Invocation invocation, IOneWaySequence sequence, String correlationId) throws SOAPException;

    /**
     * A received message, read from its WS-ReliableMessaging headers.
     */
    DestinationMessage createDestinationMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder,
            Policy policy, Invocation invocation) throws WSRMSerializationException, SOAPException;

    /**
     * A WS-ReliableMessaging fault to send or deliver.
     */
    FaultMessage createFaultMessage(Fault fault, ContextHolder contextHolder,
            javax.xml.soap.MessageFactory messageFactory) throws SOAPException;

    /**
     * A message outside any sequence (a response on the back channel).
     */
    AnonymousMessage createAnonymousMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder)
            throws SOAPException;
}
