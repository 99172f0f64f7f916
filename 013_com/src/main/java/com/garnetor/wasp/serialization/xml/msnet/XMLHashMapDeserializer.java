package com.garnetor.wasp.serialization.xml.msnet;

import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;

/**
 * Deserializes java.util.HashMap classes and sets up all the keys
 * and values in correct manner.
 * 
 */
public class XMLHashMapDeserializer extends XMLMapDeserializer implements XMLDeserializer
{

    /**
     * Returns the HashMap implementation.
     * 
     * @param targetClass the java.lang.Class instance of Map, which we want to
     * create is supplied only for checking.
     * @return the HashMap implementation
     */
    protected Map createMapImplementation(Class targetClass) {
        // Any other target class must be a HashMap subclass. If createFromTargetClass returns
        // null, a plain HashMap is used instead.
        if (targetClass != HASH_MAP_CLASS) {
            // try to instantiate the requested subclass
            HashMap fromTargetClass = (HashMap) XMLCollectionDeserializer.createFromTargetClass(
                                                  targetClass, HashMap.class);
            if (fromTargetClass != null) {
                return fromTargetClass;
            }
        }
        return new HashMap();
    }

    public void init(Configurable conf) {
        // nothing to init
    }

    private static final Class HASH_MAP_CLASS = HashMap.class;

}
