package org.garnetor.wasp;

import java.util.Set;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

/**
 * The XML protocols known to the runtime, by name. The runtime registers its implementation
 * under the name "org.garnetor.wasp.ProtocolRepository".
 */
public interface ProtocolRepository {
    /**
     * Creates the handler of a protocol.
     *
     * @param protocol the protocol name, or null for the default protocol
     * @return a new handler of the protocol
     * @throws UnknownProtocolException when no such protocol is registered
     */
    ProtocolHandler getProtocolHandler(String protocol) throws UnknownProtocolException;

    /**
     * Creates the message factory of a protocol.
     *
     * @param protocol the protocol name, or null for the default protocol
     * @return a new message factory of the protocol
     * @throws SOAPException when no such protocol is registered or the factory cannot be created
     */
    MessageFactory createMessageFactory(String protocol) throws SOAPException;

    /**
     * @return the names of the registered protocols
     */
    Set getProtocolNames();
}
