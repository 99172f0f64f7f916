/*
 * Writes a set the same way as SetSerializer, but marks the outer structure with the SortedSet
 * type from the garnetor containers namespace.
 */
package com.garnetor.wasp.serialization.javabuiltin;

public class SortedSetSerializer extends SetSerializer
{
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public SortedSetSerializer()
    {
        super("http://garnetor.com/containers", "SortedSet");
    }

    /**
     * Passes the namespace and local name through to SetSerializer, so subclasses can choose their
     * own structure type.
     */
    protected SortedSetSerializer(String structNamespace, String structName)
    {
        super(structNamespace, structName);
    }
}
