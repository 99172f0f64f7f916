/*
 * Builds each kind of reliable-messaging message by handing the arguments unchanged to that
 * message's constructor, so every call returns a new object and any SOAPException comes from the
 * constructor. It keeps no state, caches nothing and checks no argument.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;

import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Makes the messages of the reliable messaging with their constructors.
 */
public class MessageFactoryImpl implements MessageFactory {

    public SourceMessage createSourceMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder, Policy policy,
            Invocation invocation, IOneWaySequence sequence, String correlationId) throws SOAPException {
        return new SourceMessage(soapMessage, contextHolder, policy, invocation, sequence, correlationId);
    }

    /**
     * Declares WSRMSerializationException, which carries the wire identifier of the sequence whose
     * element was malformed (or null), so a caller can link a bad received message to its
     * sequence.
     */
    public DestinationMessage createDestinationMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder,
            Policy policy, Invocation invocation) throws WSRMSerializationException, SOAPException {
        return new DestinationMessage(soapMessage, contextHolder, policy, invocation);
    }

    /**
     * The SAAJ factory passed here goes to the fault message. Invocation.readResponse passes its
     * own getMessageFactory(), which is created on first use.
     */
    public FaultMessage createFaultMessage(Fault fault, ContextHolder contextHolder,
            javax.xml.soap.MessageFactory messageFactory) throws SOAPException {
        return new FaultMessage(fault, contextHolder, messageFactory);
    }

    public AnonymousMessage createAnonymousMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder)
            throws SOAPException {
        return new AnonymousMessage(soapMessage, contextHolder);
    }
}
