package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.HashSet;

/**
 * Deserializes java.util.HashSet classes
 * 
 */
public class XMLHashSetDeserializer extends XMLSetDeserializer
{

    /**
     * Returns the HashSet implementation.
     * 
     * @param targetClass the java.lang.Class instance of Collection, which we want to
     * create is supplied only for checking.
     * @return the HashSet implementation
     */
    protected Collection createCollectionImplementation(Class targetClass)
    {
        // Other target classes are created as HashSet subclasses. A null result falls back to a
        // plain HashSet.
        if (targetClass != HASH_SET_CLASS)
        {
            // try to instantiate the requested subclass
            HashSet fromTargetClass = (HashSet)createFromTargetClass(targetClass, HashSet.class);
            if (fromTargetClass != null) return fromTargetClass;
        }
        return new HashSet();
    }

    private static final Class HASH_SET_CLASS = HashSet.class;
}
