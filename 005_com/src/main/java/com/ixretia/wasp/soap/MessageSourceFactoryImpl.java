/*
 * Hands out MessageSourceImpl objects taken from an ObjectPool that MessageSourceFactory fills,
 * rather than creating one per message.
 */
package com.ixretia.wasp.soap;

import com.garnetor.soap.RootNotEnvelopeException;
import com.garnetor.soap.VersionMismatchException;
import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;

import java.io.IOException;

import javax.xml.rpc.handler.soap.SOAPMessageContext;

import org.garnetor.transport.InputMessage;
import org.garnetor.xml.TokenizerException;
import org.ixretia.wasp.soap.MessageSource;
import org.ixretia.wasp.soap.UnsupportedMessageTypeException;

public class MessageSourceFactoryImpl extends org.ixretia.wasp.soap.MessageSourceFactory {

    private Pool pool;

    /**
     * Each factory instance builds its own pool once, with MessageSourceFactory supplying new
     * objects.
     */
    public MessageSourceFactoryImpl() {
        pool = new ObjectPool();
        pool.init(new MessageSourceFactory(), 40);
    }

    public MessageSource getMessageSource(InputMessage message, SOAPMessageContext messageContext) throws IOException, TokenizerException, UnsupportedMessageTypeException, VersionMismatchException, RootNotEnvelopeException {
        // The cast relies on the pool's factory creating only MessageSourceImpl objects; the
        // pooled object receives the pool before init reads the message and context.
        MessageSourceImpl messageSource = (MessageSourceImpl) pool.get();
        messageSource.setPool(pool);
        messageSource.init(message, messageContext);
        return messageSource;
    }
}
