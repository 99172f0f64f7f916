/*
 * Uses the Map decoding inherited from MapDeserializer, but returns a TreeMap, so the decoded keys
 * are kept in sorted order.
 */
package com.garnetor.wasp.serialization.javabuiltin;

import java.util.Map;
import java.util.TreeMap;

public class SortedMapDeserializer extends MapDeserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }

    protected Map createMap()
    {
        return new TreeMap();
    }
}
