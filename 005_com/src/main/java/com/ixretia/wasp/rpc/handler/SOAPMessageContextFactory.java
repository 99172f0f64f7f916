package com.ixretia.wasp.rpc.handler;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.ixretia.wasp.rpc.handler.soap.WaspSOAPMessageContext;

/**
 * Makes the message contexts the handler chains run with.
 */
public class SOAPMessageContextFactory {

    private SOAPMessageContextFactory() {
    }

    /**
     * Returns a new, empty message context.
     */
    public static SOAPMessageContext newInstance() {
        return new WaspSOAPMessageContext();
    }
}
