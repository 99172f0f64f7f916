/*
 * Each createConnection call returns a new ProviderConnectionImpl, which looks up the protocol
 * repository when it is built.
 */
package com.ixretia.jaxm.messaging;

import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPException;

public class SOAPConnectionFactoryImpl extends SOAPConnectionFactory {

    public SOAPConnectionFactoryImpl() {
    }

    public SOAPConnection createConnection() throws SOAPException {
        return new ProviderConnectionImpl();
    }
}
