/*
 * Inherits the sorted-set decoding unchanged, so sets decode into a TreeSet.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class TreeSetDeserializer extends SortedSetDeserializer
{
    public String getMechanismType()
    {
        return MECHANISM_TYPE;
    }
}
