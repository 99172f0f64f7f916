/*
 * Uses the Set decoding inherited from SetDeserializer, but returns a TreeSet, so the decoded
 * elements are kept in sorted order.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import java.util.Set;
import java.util.TreeSet;

public class SortedSetDeserializer extends SetDeserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    protected Set createSet()
    {
        return new TreeSet();
    }
}
