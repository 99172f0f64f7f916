package com.garnetor.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide cache of classes under keys chosen by the callers.
 */
public class ClassCache {

    private static final Map classes = new HashMap();

    private ClassCache() {
    }

    /**
     * Returns the class stored under the key, or null.
     */
    public static Class getClassForName(String key) {
        synchronized (classes) {
            return (Class) classes.get(key);
        }
    }

    /**
     * Stores the class under the key, replacing any class stored before.
     */
    public static void setClassForName(String key, Class clazz) {
        synchronized (classes) {
            classes.put(key, clazz);
        }
    }
}
