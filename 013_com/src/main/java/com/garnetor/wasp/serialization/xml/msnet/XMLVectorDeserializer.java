/*
 * Supplies the empty Vector that the inherited list deserialization fills, using the requested
 * class when it can be built as a Vector and a plain Vector otherwise.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.Vector;

/**
 * Deserializes of java.util.Vector.
 */
public class XMLVectorDeserializer extends XMLListDeserializer
{
    private static final Class VECTOR_CLASS = Vector.class;
    /**
     * Creates empty Vector.
     * @see XMLListDeserializer#createCollectionImplementation
     */
    protected Collection createCollectionImplementation(Class c)
    {
        if (c != VECTOR_CLASS)
        {
            Vector vector = (Vector)XMLCollectionDeserializer.createFromTargetClass(c, Vector.class);
            if (vector != null) return vector;
        }
        return new Vector();
    }

}
