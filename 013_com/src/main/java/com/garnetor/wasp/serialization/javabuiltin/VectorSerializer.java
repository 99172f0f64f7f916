/*
 * Writes a list the same way as ListSerializer, but marks the outer structure with the Vector type
 * from the xml-soap namespace.
 */
package com.garnetor.wasp.serialization.javabuiltin;

/**
 * Serializer for java.util.Vector
 */
public class VectorSerializer extends ListSerializer
{
    public String getMechanismType()
    {
        return "ixretia:encser/1.0";
    }

    public VectorSerializer()
    {
        super("http://xml.apache.org/xml-soap", "Vector");
    }
}
