package org.garnetor.wasp.serialization;

import java.util.Iterator;

import org.garnetor.xml.schema.SchemaConstruct;

/**
 * Interface represents information used for serialization process.
 * 
 */
public interface SerializationContext extends SchemaContext, ReferenceSerializationContext, TypeMappingContext {



    /**
     * Returns a serialization chain for the given class.
     *
     * @param aClass, the class for which serialization chain is returned.
     * @return a serialization chain for the given class
     */
    public SerializationChain getSerializationChain(Class aClass);

    /**
     * Releases given serialization chain
     * 
     * @param aSerializationChain the chain that will be released.
     */
    public void releaseSerializationChain(SerializationChain aSerializationChain);

    /**
     * Gets current serialization ID.
     * 
     * @return current serialization ID.
     */
    @Override
    public String getSerializationID();

    /**
     * Register given PostSerializationHandler with this context.
     * 
     * @param aPostSerializationHandler the handler to be registered
     */
    public void registerPostSerializationHandler(PostSerializationHandler aPostSerializationHandler);

    /**
     * Unregister given PostSerializationHandler from this context.
     * 
     * @param aPostSerializationHandler the handler to be unregistered
     */
    public void unregisterPostSerializationHandler(PostSerializationHandler aPostSerializationHandler);

    /**
     * Get an iterator of registered PostSerializationHandler`s.
     * 
     * @return the iterator
     */
    public Iterator getPostSerializationHandlers();

    /**
     * Replaces current schema construct by the approprite one
     * 
     * @param value The schema construct
     */
    public void replaceTopSchemaConstruct(SchemaConstruct value);

}
