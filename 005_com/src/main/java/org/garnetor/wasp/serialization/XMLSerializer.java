package org.garnetor.wasp.serialization;

import org.garnetor.config.Configurable;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Serializer of the literal XML mechanism ("ixretia:xmlser/1.0"). It writes one object through a
 * token writer and may pass the work on to the next serializer of the chain.
 */
public interface XMLSerializer extends javax.xml.rpc.encoding.Serializer {

    /**
     * Writes the given object as the current schema construct of the context.
     *
     * @param dataWriter the writer the object is written to
     * @param data the object to write, may be null
     * @param context the serialization context
     * @param chain the chain this serializer was taken from
     * @throws MessageCreatingException if the object cannot be written
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
            SerializationChain chain) throws MessageCreatingException;

    /**
     * Walks the object and registers the objects it references with the context.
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
