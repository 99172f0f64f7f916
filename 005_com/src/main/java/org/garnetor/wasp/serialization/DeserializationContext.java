package org.garnetor.wasp.serialization;

import java.util.Iterator;

import org.garnetor.xml.schema.SchemaConstruct;

/**
 * Interface represents information used for deserialization process.
 * 
 */
public interface DeserializationContext extends ReferenceDeserializationContext, DeserializedObjectsStack, SchemaContext, TypeMappingContext    {

    /**
     * Enters XML element. It resets all structures and marks that we are now
     * within this element
     * 
     * @param namespaceURI
     *            namespace URI of the enterred element
     * @param localName
     *            local name of the enterred element
     * @param prefix
     *            prefix of the enterred element
     * @param attributes
     *            String with XML text representing attributes of enterred
     *            element
     */
    public void enter(String namespaceURI, String localName, String prefix, String attributes);

    /**
     * Leaves XML element
     */
    @Override
    public void leave();

    /**
     * Returns deserialization chain for given class.
     * 
     * @param aClass the class
     * @return the deserialization chain for given class
     */
    public DeserializationChain getDeserializationChain(Class aClass);
    /**
     * Release previously borrowed deserialization chain from context
     * 
     * @param aDeserializationChain the chain to be released.
     */
    public void releaseDeserializationChain(DeserializationChain aDeserializationChain);

    /**
     * Returns ClassLoader used for class loading in this context.
     * 
     * @return the ClassLoader
     */
    public ClassLoader getClassLoader();

    /**
     * sets ClassLoader used for class loading in this context.
     * 
     * @param aClassLoader the classloader.
     */
    public void setClassLoader(ClassLoader aClassLoader);

    /**
     * Gets current serialization ID.
     * 
     * @return current serialization ID.
     */
    @Override
    public String getSerializationID();

    /**
     * Register given PostDeserializationHandler with this context.
     * 
     * @param aPostDeserializationHandler the handler to be registered
     */
    public void registerPostDeserializationHandler(PostDeserializationHandler aPostDeserializationHandler);

    /**
     * Unregister given PostDeserializationHandler from this context.
     * 
     * @param aPostDeserializationHandler the handler to be unregistered
     */
    public void unregisterPostDeserializationHandler(PostDeserializationHandler aPostDeserializationHandler);

    /**
     * Get an iterator of registered PostDeserializationHandler`s.
     * 
     * @return the iterator
     */
    public Iterator getPostDeserializationHandlers();

    /**
     * replaces current schema construct by the approprite one
     * 
     * @param value
     *            Schema construct
     */
    public void replaceTopSchemaConstruct(SchemaConstruct value);

}
