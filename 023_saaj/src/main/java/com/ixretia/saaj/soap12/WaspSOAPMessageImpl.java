package com.ixretia.saaj.soap12;

import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;

/**
 * SOAP 1.2 message: its SOAP part uses the SOAP 1.2 envelope namespace and content type.
 */
public class WaspSOAPMessageImpl extends InitializableWaspSoapMessageImpl {

    public String getXMLProtocol() {
        return "soap12";
    }

    protected com.ixretia.saaj.soap.SOAPPartImpl newSOAPPart() {
        return new SOAPPartImpl();
    }
}
