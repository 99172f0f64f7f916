package org.garnetor.wasp.serialization;

import javax.xml.rpc.encoding.Deserializer;

/**
 * An ordered list of deserializers found for one class and schema type. Each deserializer either
 * reads the object or asks the chain for the next deserializer.
 */
public interface DeserializationChain {

    /**
     * Returns the next deserializer of the chain that has the given mechanism type and moves the
     * chain past it. Deserializers of other mechanism types are skipped.
     *
     * @param mechanismType the mechanism type, e.g. "ixretia:xmlser/1.0"
     * @return the next deserializer of that mechanism type
     * @throws IllegalStateException if the chain has no such deserializer left
     */
    public Deserializer getNextDeserializerAs(String mechanismType);

    /**
     * Tells whether the chain still holds a deserializer not yet handed out.
     *
     * @return true if there are more deserializers
     */
    public boolean hasMoreDeserializers();
}
