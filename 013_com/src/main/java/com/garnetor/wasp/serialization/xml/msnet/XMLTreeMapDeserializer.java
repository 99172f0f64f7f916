/*
 * Supplies the empty map that the inherited map deserialization fills: a plain TreeMap, or an
 * instance built from a requested subclass of TreeMap.
 */
package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Map;
import java.util.TreeMap;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;

/**
 * Deserializer for instances of java.util.TreeMap.
 *
 */
public class XMLTreeMapDeserializer extends XMLMapDeserializer implements XMLDeserializer
{
    private static final Class TREE_MAP_CLASS = TreeMap.class;
    /**
     * @see XMLMapDeserializer#createMapImplementation
     */
    protected Map createMapImplementation(Class c)
    {
        // The exact TreeMap class skips the lookup; for any other class, a null result from
        // createFromTargetClass falls back to a plain TreeMap.
        if (c != TREE_MAP_CLASS)
        {
            TreeMap sm = (TreeMap)XMLCollectionDeserializer.createFromTargetClass(c, TreeMap.class);
            if (sm != null) return sm;
        }
        return new TreeMap();
    }

	public void init(Configurable conf)
	{
		// no name - no configuration
	}


}
