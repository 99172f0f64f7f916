package com.garnetor.wasp.serialization.xml.msnet;

import java.util.Map;
import java.util.Properties;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.XMLDeserializer;

/**
 * Deserializes java.util.Properties classes and sets up all the keys
 * and values in correct manner.
 * 
 */
public class XMLPropertiesDeserializer extends XMLMapDeserializer implements XMLDeserializer
{

    /**
     * Returns the Properties implementation.
     * 
     * @param targetClass the java.lang.Class instance of Map, which we want to
     * create is supplied only for checking.
     * @return the Properties implementation
     */
    protected Map createMapImplementation(Class targetClass) {
        // Other target classes are created as Properties subclasses. A null result falls back to
        // plain Properties, which rejects null keys and values on put.
        if (targetClass != PROPERTIES_CLASS) {
            // try to instantiate the requested subclass
            Properties fromTargetClass = (Properties) XMLCollectionDeserializer.createFromTargetClass(
                                                  targetClass, Properties.class);
            if (fromTargetClass != null) {
                return fromTargetClass;
            }
        }
        return new Properties();
    }

    public void init(Configurable conf) {
        // nothing to init
    }

    private static final Class PROPERTIES_CLASS = Properties.class;

}
