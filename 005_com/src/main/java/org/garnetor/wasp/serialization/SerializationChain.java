package org.garnetor.wasp.serialization;

import javax.xml.rpc.encoding.Serializer;

/**
 * An ordered list of serializers found for one class and schema type. Each serializer either
 * writes the object or asks the chain for the next serializer.
 */
public interface SerializationChain {

    /**
     * Returns the next serializer of the chain that has the given mechanism type and moves the
     * chain past it. Serializers of other mechanism types are skipped.
     *
     * @param mechanismType the mechanism type, e.g. "ixretia:xmlser/1.0"
     * @return the next serializer of that mechanism type
     * @throws IllegalStateException if the chain has no such serializer left
     */
    public Serializer getNextSerializerAs(String mechanismType);

    /**
     * Tells whether the chain still holds a serializer not yet handed out.
     *
     * @return true if there are more serializers
     */
    public boolean hasMoreSerializers();
}
