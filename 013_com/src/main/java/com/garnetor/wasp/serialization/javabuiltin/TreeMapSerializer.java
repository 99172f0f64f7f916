/*
 * Writes maps like SortedMapSerializer, with the structure type changed to TreeMap.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class TreeMapSerializer extends SortedMapSerializer
{
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public TreeMapSerializer()
    {
        super("http://garnetor.com/containers", "TreeMap");
    }
}
