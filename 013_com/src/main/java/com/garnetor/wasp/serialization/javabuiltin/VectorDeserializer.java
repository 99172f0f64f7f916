/*
 * Overrides createList so that the list decoding inherited from ListDeserializer fills and returns
 * a Vector.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import java.util.List;
import java.util.Vector;

public class VectorDeserializer extends ListDeserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    protected List createList()
    {
        return new Vector();
    }
}
