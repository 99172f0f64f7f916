package com.ixretia.wasp.wsrm.feb2005.provider;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import javax.xml.soap.SOAPException;

import org.ixretia.wasp.rpc.handler.ContextHolder;
import org.ixretia.wasp.soap.WaspSOAPMessage;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * This class is message without RM. It is used for response inside anonymous CSR.
 * @keep-all
 */
public class AnonymousMessage extends WSRMMessage {
    /**
     * Default constructor for serialization
     */
    public AnonymousMessage() {
    }
    
    public AnonymousMessage(WaspSOAPMessage soapMessage, ContextHolder contextHolder) throws SOAPException {
        // The two trailing arguments are null because this message carries no RM data, so the
        // sequence, id and metadata getters below return null.
        super(soapMessage, contextHolder, null, null);
    }
    
    /**
     * @see WSRMMessage#syndicate
     */
    public WaspSOAPMessage syndicate() throws SOAPException {
        // Returns the wrapped SOAP message unchanged, with no RM headers added.
        return soapMessage;
    }
    
    /**
     * @see WSRMMessage#getSequenceId
     */
    public String getSequenceId() {
        return null;
    }
    
    /**
     * @see WSRMMessage#getSequence
     */
    public IOneWaySequence getSequence() {
        return null;
    }
    
    /**
     * @see WSRMMessage#getMetadata
     */
    public Externalizable getMetadata() {
        return null;
    }
    
    /**
     * @see WSRMMessage#readExternal
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    }
    
    /**
     * @see WSRMMessage#writeExternal
     */
    public void writeExternal(ObjectOutput out) throws IOException {
    }
    
    /**
     * @see Message#handle()
     */
    public void handle() throws Exception {
    }
    
    public String toString() {
        // Prints the inherited fields as they stand, even though getSequenceId() always returns
        // null here.
        return "AnonymousMessage[" + sequenceId + " - " + messageNumber + ']';
    }
}
