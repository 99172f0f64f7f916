package org.ixretia.wasp.soap;

import java.io.IOException;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPException;

import org.garnetor.wasp.ProtocolHandler;

/**
 * A message factory of one protocol that also builds messages from received message sources. It is
 * the protocol handler that the protocol repository registers under the protocol's name.
 */
public abstract class WaspMessageFactory extends MessageFactory implements ProtocolHandler {

    /**
     * Builds a message that reads the given source.
     */
    public abstract WaspSOAPMessage createMessage(MessageSource source) throws SOAPException, IOException;

    /**
     * Returns the transport method the protocol's messages are sent with, such as "post".
     */
    public abstract String getTransportMethod();
}
