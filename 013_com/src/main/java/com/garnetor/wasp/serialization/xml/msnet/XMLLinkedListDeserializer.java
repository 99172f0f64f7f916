package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Deserializes java.util.LinkedList classes.
 * 
 */
public class XMLLinkedListDeserializer extends XMLListDeserializer
{

    /**
     * Returns the LinkedList implementation.
     * 
     * @param targetClass the java.lang.Class instance of Collection, which we want to
     * create is supplied only for checking.
     * @return the LinkedList implementation
     */
    protected Collection createCollectionImplementation(Class targetClass)
    {
        // Other target classes are created as LinkedList subclasses. A null result falls back to a
        // plain LinkedList.
        if (targetClass != LINKED_LIST_CLASS)
        {
            // try to instantiate the requested subclass
            LinkedList fromTargetClass = (LinkedList)createFromTargetClass(targetClass, LinkedList.class);
            if (fromTargetClass != null) return fromTargetClass;
        }
        return new LinkedList();
    }

    private static final Class LINKED_LIST_CLASS = LinkedList.class;
}
