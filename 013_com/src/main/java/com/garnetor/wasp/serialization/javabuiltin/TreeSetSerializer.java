/*
 * Writes sets like SortedSetSerializer, with the structure type changed to TreeSet.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class TreeSetSerializer extends SortedSetSerializer
{
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public TreeSetSerializer()
    {
        super("http://garnetor.com/containers", "TreeSet");
    }
}
