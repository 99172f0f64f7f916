/*
 * Gives one shared handle per Java class for building queries, exposing its table name and caching
 * a PersistentField per public field name, so repeated lookups return the same objects.
 */
package com.ixretia.persistence.query;

import com.ixretia.persistence.ClassParser;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class PersistentClass {

    /** Mapping Class -> PersistentClass instance */
    private static Map classToInstance = new HashMap();

    /** Get PersistentClass instance for this Class */
    public static PersistentClass getInstance(Class forClass) {
        // Created lazily on first request and kept in the static map from then on.
        PersistentClass instance = (PersistentClass)classToInstance.get(forClass);
        if (instance == null) {
            instance = new PersistentClass(forClass);
            classToInstance.put(forClass, instance);
        }
        return instance;
    }


    private Class thisClass;


    private PersistentClass(Class thisClass) {
        if (thisClass == null) {
            throw new NullPointerException("thisClass must not be null");
        }

        this.thisClass = thisClass;
        fields = new HashMap();
    }


    /** Get table name */
    public String getName() {
        return ClassParser.getTableNameFor(thisClass);
    }

    private Map fields = new HashMap();

    public PersistentField field(String fieldName) {
        PersistentField pf = (PersistentField)fields.get(fieldName);
        if (pf == null) {
            Field jf;
            try {
                // getField finds only public fields, including inherited ones; an unknown or
                // non-public name becomes an IllegalArgumentException carrying the reflection
                // message.
                jf = thisClass.getField(fieldName);
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException("Cannot find field " + fieldName +
                        ": " + e.getMessage());
            }

            // Cached under the requested name, so a second call for it skips reflection.
            pf = new PersistentField(jf, thisClass);
            fields.put(fieldName, pf);
        }

        return pf;
    }

}
