package org.garnetor.wasp.serialization;

import org.garnetor.wasp.types.Holder;
import org.garnetor.xml.schema.Type;

/**
 * A place waiting for a value that is not known yet, e.g. a multi-referenced value whose element
 * comes later in the message. When the value arrives it is set here, and the reference passes it
 * on to the references chained after it.
 */
public interface Reference extends Holder {

    /**
     * Chains another reference after this one; it receives the value too.
     *
     * @param nextReference the reference to chain
     */
    public void setNextReference(Reference nextReference);

    /**
     * Returns the schema type of the awaited value.
     *
     * @return the schema type
     */
    public Type getSchemaType();
}
