package org.garnetor.wasp.serialization;

import org.garnetor.config.Configurable;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenWriter;

/**
 * Serializer of the encoded (SOAP encoding) mechanism. It writes one object through an
 * encoding token writer and may pass the work on to the next serializer of the chain.
 */
public interface Serializer extends javax.xml.rpc.encoding.Serializer {

    /**
     * Writes the given object as the current schema construct of the context.
     *
     * @param dataWriter the writer the object is written to
     * @param data the object to write, may be null
     * @param arrayPos position of the item when it is written into an array, or null
     * @param context the serialization context
     * @param chain the chain this serializer was taken from
     * @throws MessageCreatingException if the object cannot be written
     */
    public void serialize(EncodingTokenWriter dataWriter, Object data, int[] arrayPos,
            SerializationContext context, SerializationChain chain) throws MessageCreatingException;

    /**
     * Walks the object and registers the objects it references with the context, so that
     * multi-referenced objects can be written once.
     *
     * @param data the object to walk
     * @param context the serialization context
     * @param chain the chain this serializer was taken from
     * @throws MessageCreatingException if the object cannot be walked
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain chain)
            throws MessageCreatingException;

    /**
     * Initializes the serializer from its configuration.
     *
     * @param configurable the configuration of the serializer
     */
    public void init(Configurable configurable);
}
