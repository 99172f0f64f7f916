/*
 * Gives XMLEnumIterSerializer its element walk for java.util.Iterator values by casting data and
 * forwarding to hasNext and next.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Iterator;

/**
 * Serializes java.util.Iterator classes.
 * 
 */
public class XMLIteratorSerializer extends XMLEnumIterSerializer
{

    protected boolean hasNext(Object data)
    {
        return ((Iterator)data).hasNext();
    }

    protected Object next(Object data)
    {
        return ((Iterator)data).next();
    }
}
