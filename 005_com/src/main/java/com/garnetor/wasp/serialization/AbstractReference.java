package com.garnetor.wasp.serialization;

import org.garnetor.wasp.serialization.Reference;
import org.garnetor.xml.schema.Type;

/**
 * Base of the references: keeps the schema type and the chain of following references, and
 * passes a value set here on along that chain. Subclasses store the value where it belongs.
 */
public abstract class AbstractReference implements Reference {

    /**
     * Schema type of the awaited value.
     */
    private Type schemaType;

    /**
     * First reference chained after this one, or null.
     */
    private Reference nextReference;

    /**
     * Creates a reference for a value of the given schema type.
     *
     * @param schemaType the schema type
     */
    public AbstractReference(Type schemaType) {
        this.schemaType = schemaType;
    }

    /**
     * Appends the reference at the end of the chain, so references receive the value in the order
     * they were added.
     */
    public void setNextReference(Reference nextReference) {
        if (this.nextReference != null) {
            this.nextReference.setNextReference(nextReference);
        } else {
            this.nextReference = nextReference;
        }
    }

    public Type getSchemaType() {
        return schemaType;
    }

    /**
     * Passes the value on to the chained references.
     */
    public void setObjectValue(Object value) {
        if (nextReference != null) {
            nextReference.setObjectValue(value);
        }
    }
}
