/*
 * Inherits the sorted-map decoding unchanged, so maps decode into a TreeMap.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class TreeMapDeserializer extends SortedMapDeserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }
}
