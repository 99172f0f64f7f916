package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Hashtable;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;

/**
 * Deserializes java.util.Hashtable classes and sets up all the keys
 * and values in correct manner.
 * 
 */
public class XMLHashtableDeserializer extends XMLMapDeserializer implements XMLDeserializer
{

    /**
     * Returns the Hashtable implementation.
     * 
     * @param targetClass the java.lang.Class instance of Map, which we want to
     * create is supplied only for checking.
     * @return the Hashtable implementation
     */
    protected Map createMapImplementation(Class targetClass) {
        // Other target classes are created as Hashtable subclasses. A null result falls back to a
        // plain Hashtable, which rejects null keys and values on put.
        if (targetClass != HASHTABLE_CLASS) {
            // try to instantiate the requested subclass
            Hashtable fromTargetClass = (Hashtable) XMLCollectionDeserializer.createFromTargetClass(
                                                  targetClass, Hashtable.class);
            if (fromTargetClass != null) {
                return fromTargetClass;
            }
        }
        return new Hashtable();
    }

    public void init(Configurable conf) {
        // nothing to init
    }

    private static final Class HASHTABLE_CLASS = Hashtable.class;

}
