package com.garnetor.wasp.serialization.xml.msnet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Deserializes java.util.List classes.
 * 
 */
public class XMLListDeserializer extends XMLCollectionDeserializer
{

    /**
     * Returns the ArrayList implementation.
     * 
     * @param targetClass the java.lang.Class instance of Collection, which we want to
     * create is supplied only for checking.
     * @return the ArrayList implementation
     */
    protected Collection createCollectionImplementation(Class targetClass)
    {
        // Any List implementation may be requested. ArrayList is both the default and the fallback
        // when creation yields null.
        if (targetClass != ARRAY_LIST_CLASS)
        {
            // try to instantiate the requested List implementation
            List fromTargetClass = (List)createFromTargetClass(targetClass, List.class);
            if (fromTargetClass != null) return fromTargetClass;
        }
        return new ArrayList();
    }

    private static final Class ARRAY_LIST_CLASS = ArrayList.class;
}
