/*
 * Keeps attribute maps in memory for classes, fields, methods and individual method parameters, in
 * four synchronized maps. Parameter attributes are nested two levels: the Method maps to a table
 * from Integer index to attribute map. set replaces any earlier entry under the same key, and get
 * returns the stored map or null. clone builds a new store from shallow copies of every attribute
 * map, so changes to the maps of one store do not reach the other, although the attribute values
 * are shared.
 */
package com.ixretia.wasp.webservice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.ixretia.wasp.webservice.Attributes;

public class AttributesImpl implements Attributes {
    /**
     * Each table starts at capacity 11 with load factor 0.75 and is wrapped so that single get and
     * put calls are synchronized.
     */
    private Map classAttributes = Collections.synchronizedMap(new HashMap(11, 0.75f));
    private Map fieldAttributes = Collections.synchronizedMap(new HashMap(11, 0.75f));
    private Map methodAttributes = Collections.synchronizedMap(new HashMap(11, 0.75f));
    private Map methodParameterAttributes = Collections.synchronizedMap(new HashMap(11, 0.75f));

    public Map get(Class clazz) {
        return (Map) classAttributes.get(clazz);
    }

    public Map get(Field field) {
        return (Map) fieldAttributes.get(field);
    }

    public Map get(Method method) {
        return (Map) methodAttributes.get(method);
    }

    /**
     * Returns null both when the method has no parameter attributes at all and when the given
     * index has none.
     */
    public Map get(Method method, int parameter) {
        Map parameterAttributes = (Map) methodParameterAttributes.get(method);
        if (parameterAttributes != null)
            return (Map) parameterAttributes.get(new Integer(parameter));

        return null;
    }

    public void set(Class clazz, Map attributes) {
        // Collections.synchronizedMap returns a view backed by the caller's map, not a copy. Later
        // changes made through the caller's reference are therefore visible through get.
        classAttributes.put(clazz, Collections.synchronizedMap(attributes));
    }

    public void set(Field field, Map attributes) {
        fieldAttributes.put(field, Collections.synchronizedMap(attributes));
    }

    public void set(Method method, Map attributes) {
        methodAttributes.put(method, Collections.synchronizedMap(attributes));
    }

    /**
     * The method's existing parameter table is reused when present; otherwise a new HashMap is
     * started. For example, set(m, 0, a) followed by set(m, 1, b) leaves m mapped to 0→a and 1→b.
     * Unlike the other setters, the attribute map itself is stored unwrapped.
     */
    public void set(Method method, int parameter, Map attributes) {
        Map parameterAttributes = null;
        if ((parameterAttributes = (Map) methodParameterAttributes.get(method)) == null) {
            parameterAttributes = new HashMap();
        }
        parameterAttributes.put(new Integer(parameter), attributes);
        methodParameterAttributes.put(method, Collections.synchronizedMap(parameterAttributes));
    }

    /**
     * The new store is filled only through its own set methods, so each copied map is wrapped the
     * same way as an original entry.
     */
    public Object clone() {
        Attributes attributes = new AttributesImpl();

        //copy class attributes
        {
            Iterator iteratorClass = classAttributes.keySet().iterator();
            while (iteratorClass.hasNext()) {
                Class clazz = (Class) iteratorClass.next();
                Map attrs = (Map) classAttributes.get(clazz);
                Map newMap = new HashMap();
                // putAll copies the entries only; the keys and values are shared with the source
                // map.
                newMap.putAll(attrs);
                attributes.set(clazz, newMap);
            }
        }

        //copy field attributes
        {
            Iterator iteratorField = fieldAttributes.keySet().iterator();
            while (iteratorField.hasNext()) {
                Field field = (Field) iteratorField.next();
                Map attrs = (Map) fieldAttributes.get(field);
                Map newMap = new HashMap();
                newMap.putAll(attrs);
                attributes.set(field, newMap);
            }
        }

        //copy method attributes
        {
            Iterator iteratorMethod = methodAttributes.keySet().iterator();
            while (iteratorMethod.hasNext()) {
                Method method = (Method) iteratorMethod.next();
                Map attrs = (Map) methodAttributes.get(method);
                Map newMap = new HashMap();
                newMap.putAll(attrs);
                attributes.set(method, newMap);
            }
        }

        //copy method parameter attributes
        {
            Iterator iteratorMethodParameter = methodParameterAttributes.keySet().iterator();
            while (iteratorMethodParameter.hasNext()) {
                Method method = (Method) iteratorMethodParameter.next();
                Map parameterAttrs = (Map) methodParameterAttributes.get(method);
                Iterator methodParameters = parameterAttrs.keySet().iterator();
                while (methodParameters.hasNext()) {
                    Integer parameter = (Integer) methodParameters.next();
                    Map attrs = (Map) parameterAttrs.get(parameter);
                    Map newMap = new HashMap();
                    newMap.putAll(attrs);
                    // Copies go back in one index at a time, and the set method merges them into a
                    // single table per method.
                    attributes.set(method, parameter.intValue(), newMap);
                }
            }
        }

        return attributes;
    }
}
