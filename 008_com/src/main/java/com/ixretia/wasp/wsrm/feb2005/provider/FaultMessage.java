/*
 * Carries a Fault as a reliable-messaging message so that it can be sent like other messages.
 * syndicate asks the fault to build its own SOAP message using the stored message factory. The
 * message belongs to no sequence, has no metadata, and handle does nothing. Only the
 * three-argument constructor sets the fault, and getWireId and syndicate dereference it.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.provider.fault.Fault;

import java.io.Externalizable;

import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

public class FaultMessage extends WSRMMessage {
    private Fault fault;
    private ContextHolder contextHolder;
    private javax.xml.soap.MessageFactory messageFactory;

    public FaultMessage() {
    }

    public FaultMessage(Fault fault, ContextHolder contextHolder, javax.xml.soap.MessageFactory messageFactory) {
	this.fault = fault;
	this.contextHolder = contextHolder;
	this.messageFactory = messageFactory;
    }

    public Fault getFault() {
	return fault;
    }

    public String getWireId() {
	return fault.getWireId();
    }

    public ContextHolder getContextHolder() {
	return contextHolder;
    }
	
    public WaspSOAPMessage syndicate() throws SOAPException {
	return fault.syndicate(messageFactory);
    }

    public void handle() throws Exception {
    }

    public IOneWaySequence getSequence() {
	return null;
    }

    public Externalizable getMetadata() {
	return null;
    }

    public String toString() {
	// sequenceId is never set in this class, so it shows whatever the inherited field holds.
	return new StringBuffer(32).append("FaultMessage[").append(sequenceId).append(" - ").append(fault).append(']').toString();
    }
}
