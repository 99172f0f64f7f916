/*
 * Writes a map the same way as MapSerializer, but marks the outer structure with the SortedMap
 * type from the garnetor containers namespace.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class SortedMapSerializer extends MapSerializer
{
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public SortedMapSerializer()
    {
        super("http://garnetor.com/containers", "SortedMap");
    }

    /**
     * The first argument becomes the namespace and the second becomes the local name, because
     * super takes them in that order.
     */
    protected SortedMapSerializer(String structName, String structNamespace)
    {
        super(structName, structNamespace);
    }
}
