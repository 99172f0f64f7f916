package org.ixretia.wasp.soap;

import com.garnetor.soap.RootNotEnvelopeException;
import com.garnetor.soap.VersionMismatchException;
import com.ixretia.wasp.soap.MessageSourceFactoryImpl;

import java.io.IOException;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.transport.InputMessage;
import org.garnetor.xml.TokenizerException;

/**
 * Makes message sources from transport input.
 */
public abstract class MessageSourceFactory {

    /**
     * Returns a new factory of the product's message sources.
     */
    public static MessageSourceFactory newInstance() {
        return new MessageSourceFactoryImpl();
    }

    /**
     * Detects the protocol of the input message and returns a source that reads it.
     */
    public abstract MessageSource getMessageSource(InputMessage message, SOAPMessageContext messageContext)
            throws IOException, TokenizerException, UnsupportedMessageTypeException, VersionMismatchException,
            RootNotEnvelopeException;
}
