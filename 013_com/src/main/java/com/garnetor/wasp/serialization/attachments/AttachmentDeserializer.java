/*
 * Encoded-mechanism deserializer for attachments that holds no state: init does nothing, and every
 * deserialize call throws UnsupportedOperationException, so the chain must never route an
 * attachment value to it.
 */
package com.garnetor.wasp.serialization.attachments;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.Deserializer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

public class AttachmentDeserializer implements Deserializer {

    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass, DeserializationContext context, DeserializationChain chain) throws MessageProcessingException {
        throw new UnsupportedOperationException("This deserializer should have never been called, since MessageAttachment is always a reference");
    }




    public String getMechanismType() {
        return MECHANISM_TYPE;
    }

    public void init(Configurable conf) {
    }
}
