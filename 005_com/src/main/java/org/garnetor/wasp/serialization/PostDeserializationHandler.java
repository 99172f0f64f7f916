package org.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * A handler registered with a deserialization context; it is called once the whole message has
 * been deserialized, e.g. to finish objects that needed later parts of the message.
 */
public interface PostDeserializationHandler {

    /**
     * Called when the deserialization of the message is finished.
     *
     * @param context the deserialization context
     * @throws MessageProcessingException if the handler fails
     */
    public void deserializationFinished(DeserializationContext context) throws MessageProcessingException;
}
