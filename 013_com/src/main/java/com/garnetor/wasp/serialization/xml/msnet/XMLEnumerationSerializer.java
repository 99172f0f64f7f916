/*
 * Gives XMLEnumIterSerializer its element walk for java.util.Enumeration values by casting data
 * and forwarding to hasMoreElements and nextElement.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Enumeration;

/**
 * Serializes java.util.Enumeration classes.
 * 
 */
public class XMLEnumerationSerializer extends XMLEnumIterSerializer
{

    protected boolean hasNext(Object data)
    {
        return ((Enumeration)data).hasMoreElements();
    }

    protected Object next(Object data)
    {
        return ((Enumeration)data).nextElement();
    }
}
