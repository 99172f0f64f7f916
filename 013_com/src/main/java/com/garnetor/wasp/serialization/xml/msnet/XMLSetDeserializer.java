package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Deserializes java.util.Set classes
 * 
 */
public class XMLSetDeserializer extends XMLCollectionDeserializer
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
        // Any Set implementation may be requested. HashSet is both the default and the fallback
        // when creation yields null.
        if (targetClass != HASH_SET_CLASS)
        {
            // try to instantiate the requested Set implementation
            Set fromTargetClass = (Set)createFromTargetClass(targetClass, Set.class);
            if (fromTargetClass != null) return fromTargetClass;
        }
        return new HashSet();
    }

    private static final Class HASH_SET_CLASS = HashSet.class;
}
