package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap12.pools.WaspSOAPMessagePool;

/**
 * Builds SOAP 1.2 messages, the protocol handler registered as "soap12". It differs from the
 * SOAP 1.1 factory only in the messages it hands out and the protocol it accepts.
 */
public class WaspSOAPMessageFactoryImpl extends com.ixretia.saaj.soap.WaspSOAPMessageFactoryImpl {

    /**
     * Messages come from the SOAP 1.2 message pool.
     */
    protected InitializableWaspSoapMessageImpl newWaspSOAPMessageImpl() {
        return WaspSOAPMessagePool.getWaspSOAPMessage();
    }

    /**
     * Only "soap12" message sources are accepted.
     */
    protected String getXMLProtocol() {
        return "soap12";
    }
}
