package org.ixretia.wasp.webservice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Attributes attached to the classes, fields, methods and method parameters of a service.
 * Each element maps to a map of attribute names to values.
 */
public interface Attributes {
    /**
     * @param clazz the class
     * @return the attributes of the class, or null
     */
    Map get(Class clazz);

    /**
     * @param field the field
     * @return the attributes of the field, or null
     */
    Map get(Field field);

    /**
     * @param method the method
     * @return the attributes of the method, or null
     */
    Map get(Method method);

    /**
     * @param method the method
     * @param parameter the index of the parameter
     * @return the attributes of the parameter, or null
     */
    Map get(Method method, int parameter);

    /**
     * Sets the attributes of a class.
     *
     * @param clazz the class
     * @param attributes the attributes
     */
    void set(Class clazz, Map attributes);

    /**
     * Sets the attributes of a field.
     *
     * @param field the field
     * @param attributes the attributes
     */
    void set(Field field, Map attributes);

    /**
     * Sets the attributes of a method.
     *
     * @param method the method
     * @param attributes the attributes
     */
    void set(Method method, Map attributes);

    /**
     * Sets the attributes of a method parameter.
     *
     * @param method the method
     * @param parameter the index of the parameter
     * @param attributes the attributes
     */
    void set(Method method, int parameter, Map attributes);
}
