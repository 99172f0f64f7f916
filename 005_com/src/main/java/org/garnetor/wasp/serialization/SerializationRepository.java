package org.garnetor.wasp.serialization;

import java.util.Map;

/**
 * The repository of the configured serializations: it creates the contexts used to serialize and
 * deserialize under a serialization ID and knows where the schemas of that ID are.
 */
public interface SerializationRepository {

    /**
     * Creates a deserialization context; give it back through
     * {@link #releaseDeserializationContext}.
     *
     * @param serializationID the serialization ID, or null for the default one
     * @param encodingURI the encoding style, or null for literal XML
     * @return the context
     */
    public DeserializationContext createDeserializationContext(String serializationID, String encodingURI);

    /**
     * Gives back a context created by {@link #createDeserializationContext}.
     *
     * @param ctx the context
     */
    public void releaseDeserializationContext(DeserializationContext ctx);

    /**
     * Creates a type mapping context; give it back through {@link #releaseTypeMappingContext}.
     *
     * @param serializationID the serialization ID, or null for the default one
     * @param encodingURI the encoding style, or null for literal XML
     * @param language the programming language the types are mapped to
     * @return the context
     */
    public TypeMappingContext createTypeMappingContext(String serializationID, String encodingURI,
            String language);

    /**
     * Gives back a context created by {@link #createTypeMappingContext}.
     *
     * @param ctx the context
     */
    public void releaseTypeMappingContext(TypeMappingContext ctx);

    /**
     * Returns the schema locations known for the serialization ID and encoding.
     *
     * @param serializationID the serialization ID
     * @param encodingURI the encoding style
     * @return a new map from namespace URI to schema location URL
     */
    public Map getNamespaceLocationMap(String serializationID, String encodingURI);
}
