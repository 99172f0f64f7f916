package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;

/**
 * Deserializes java.util.SortedMap classes and sets up all the keys
 * and values in correct manner.
 * 
 */
public class XMLSortedMapDeserializer extends XMLMapDeserializer implements XMLDeserializer {

    /**
     * Returns the TreeMap implementation.
     * 
     * @param targetClass the java.lang.Class instance of Map, which we want to
     * create is supplied only for checking.
     * @return the TreeMap implementation
     */
    protected Map createMapImplementation(Class targetClass) {
        // The fallback TreeMap has no comparator, so keys read from the message must be mutually
        // comparable or put throws.
        if (targetClass != TREE_MAP_CLASS) {
            // try to instantiate the requested subclass
            Map fromTargetClass = (Map) XMLCollectionDeserializer.createFromTargetClass(
                                                             targetClass, SortedMap.class);
            if (fromTargetClass != null) {
                return fromTargetClass;
            }
        }
        return new TreeMap();
    }

    public void init(Configurable conf) {
        // nothing to init
    }

    private static final Class TREE_MAP_CLASS = TreeMap.class;

}
