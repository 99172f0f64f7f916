/*
 * Looks up the protocol repository in the context once, at construction, and asks it for a message
 * factory with a null argument. Every create call and getTransportMethod is then passed to that
 * factory unchanged.
 */
package com.ixretia.saaj.soap;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.ProtocolRepository;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.WaspMessageFactory;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * The default implementation of the factory which can create a WASP message
 * based on the default protocol which is defined at the creation time.
 * 
 */
public class DefaultMessageFactory extends WaspMessageFactory {
    /**
     * Factory that receives every call; set once by the constructor.
     */
    private WaspMessageFactory msgFactory;

    public DefaultMessageFactory() throws RuntimeWrappedException {
        ProtocolRepository repository =
               (ProtocolRepository)Context.getInstance("org.garnetor.wasp.ProtocolRepository");

        try {
            msgFactory = (WaspMessageFactory)repository.createMessageFactory(null);
        } catch (SOAPException e) {
            // A creation failure surfaces as an unchecked RuntimeWrappedException, since the
            // constructor declares only that exception.
            throw new RuntimeWrappedException(e);
        }
    }

    public SOAPMessage createMessage() throws SOAPException {
        return msgFactory.createMessage();
    }

    public SOAPMessage createMessage(final MimeHeaders headers, final InputStream is) throws IOException, SOAPException {
        return msgFactory.createMessage(headers, is);
    }

    public WaspSOAPMessage createMessage(MessageSource messageSource)
            throws SOAPException, IOException {
        return msgFactory.createMessage(messageSource);
    }

    public String getTransportMethod() {
        return msgFactory.getTransportMethod();
    }
}
