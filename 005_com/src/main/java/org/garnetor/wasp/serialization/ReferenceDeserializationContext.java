package org.garnetor.wasp.serialization;

import java.util.Iterator;

import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Resolves multi-referenced values while reading: references wait for values identified by an ID,
 * and values are bound to their IDs as they are read.
 */
public interface ReferenceDeserializationContext {

    /**
     * Registers a reference waiting for the value of the given ID.
     *
     * @param id the ID (or href) of the awaited value
     * @param reference the waiting reference
     * @throws MessageProcessingException if the reference cannot be registered
     */
    public void addReference(String id, Reference reference) throws MessageProcessingException;

    /**
     * Binds a value to its ID and hands it to the references waiting for it.
     *
     * @param id the ID
     * @param value the value
     */
    public void setReferencedValue(String id, Object value);

    /**
     * Resolves the references to values of this message; fails for those never bound.
     *
     * @throws MessageProcessingException if a reference stays unresolved
     */
    public void resolveLocalReferences() throws MessageProcessingException;

    /**
     * Returns the references to values outside the message (e.g. attachments).
     *
     * @return an iterator over the remote references
     */
    public Iterator getRemoteReferences();

    /**
     * Returns the class expected for the value of the given ID.
     *
     * @param id the ID
     * @return the class, or null when nothing waits for the ID
     */
    public Class getReferencedClass(String id);

    /**
     * Returns the schema type expected for the value of the given ID.
     *
     * @param id the ID
     * @return the type, or null when nothing waits for the ID
     */
    public Type getReferencedSchemaType(String id);
}
