/*
 * Stand-in for the JAXM 1.1 API (javax.xml.messaging), written from what this product's code uses.
 */
package javax.xml.messaging;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;

/**
 * A connection to a messaging provider.
 */
public interface ProviderConnection {

    /** Returns what describes the provider. */
    ProviderMetaData getMetaData() throws JAXMException;

    /** Returns a message factory for the given profile (protocol). */
    MessageFactory createMessageFactory(String profile) throws JAXMException;

    /** Sends the message to the destination it names. */
    void send(SOAPMessage message) throws JAXMException;

    /** Closes the connection. */
    void close() throws JAXMException;
}
