/*
 * Reads attribute declarations from a configuration part and records them in an Attributes store,
 * keyed by reflective Class, Field, Method and method-parameter objects. parseAttributes narrows
 * the configuration to AttributablePart and walks each declared class. parseClass loads that class
 * and passes its declared fields and methods to parseField and parseMethod, and parseMethod passes
 * each declared parameter on to parseMethodParameter. The first lookup failure stops the whole
 * walk with a reflective exception, and entries already recorded stay in the store.
 */
package com.ixretia.wasp.webservice;

import com.garnetor.util.MethodResolverHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.ixretia.wasp.dd.AttributablePart;
import org.ixretia.wasp.webservice.Attributes;

public class AttributesHelper {
    /**
     * A null config is a no-op. A config that has no attributes or no classes records nothing.
     */
    public static void parseAttributes(Configurable config, ClassLoader classLoader, Attributes attributes) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        if (config != null) {
            AttributablePart attrConfig = (AttributablePart) config.narrow(AttributablePart.class);

            org.ixretia.wasp.dd.Attributes attr = attrConfig.getAttributes();
            if (attr != null) {
                org.ixretia.wasp.dd.Attributes.Class classes[] = attr.getClasses();
                if (classes != null) {
                    for (int i = 0; i < classes.length; i++) {
                        parseClass(classes[i], classLoader, attributes);
                    }
                }
            }
        }
    }

    private static void parseClass(org.ixretia.wasp.dd.Attributes.Class clazz, ClassLoader classLoader, Attributes attributes) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        String className = clazz.getName();
        // Passing false loads the class through the given loader without running its static
        // initializers. A name the loader cannot find throws ClassNotFoundException.
        Class classObj = Class.forName(className, false, classLoader);

        org.ixretia.wasp.dd.Attributes.Class.Attribute[]  classAttrs = clazz.getAttributes();
        if (classAttrs != null) {
            // The map is handed to the store before it is filled. With AttributesImpl the store
            // keeps a synchronized view backed by this map, so the puts below still show through.
            // An empty attribute array still records an empty map, and a repeated key keeps its
            // last value.
            Map map = new HashMap();
            attributes.set(classObj, map);
            for (int i = 0; i < classAttrs.length; i++) {
                map.put(classAttrs[i].getKey(), classAttrs[i].getValue());
            }
        }

        org.ixretia.wasp.dd.Attributes.Class.Field[]  classFields = clazz.getFields();
        if (classFields != null) {
            for (int i = 0; i < classFields.length; i++) {
                parseField(classFields[i], classObj, attributes);
            }
        }

        org.ixretia.wasp.dd.Attributes.Class.Method[]  classMethods = clazz.getMethods();
        if (classMethods != null) {
            for (int i = 0; i < classMethods.length; i++) {
                parseMethod(classMethods[i], classObj, attributes);
            }
        }
    }

    private static void parseField(org.ixretia.wasp.dd.Attributes.Class.Field field, Class clazz, Attributes attributes) throws NoSuchFieldException {
        String fieldName = field.getName();
        // Class.getField finds only public fields, inherited ones included. Any other name throws
        // NoSuchFieldException.
        Field fieldObj = clazz.getField(fieldName);

        org.ixretia.wasp.dd.Attributes.Class.Attribute[]  fieldAttrs = field.getAttributes();
        if (fieldAttrs != null) {
            Map map = new HashMap();
            attributes.set(fieldObj, map);
            for (int i = 0; i < fieldAttrs.length; i++) {
                map.put(fieldAttrs[i].getKey(), fieldAttrs[i].getValue());
            }
        }
    }

    private static void parseMethod(org.ixretia.wasp.dd.Attributes.Class.Method method, Class clazz, Attributes attributes) throws NoSuchMethodException {
        String methodName = method.getName();
        // The configured name is handed to MethodResolverHelper unchanged. A null result is turned
        // into NoSuchMethodException below.
        Method methodObj = parseMethodDescriptor(clazz, methodName);
        if (methodObj != null) {
            org.ixretia.wasp.dd.Attributes.Class.Attribute[]  methodAttrs = method.getAttributes();
            if (methodAttrs != null) {
                Map map = new HashMap();
                attributes.set(methodObj, map);
                for (int i = 0; i < methodAttrs.length; i++) {
                    map.put(methodAttrs[i].getKey(), methodAttrs[i].getValue());
                }
            }

            // Parameters are read only after the method has resolved, because each one is checked
            // against that Method's parameter count.
            org.ixretia.wasp.dd.Attributes.Class.Method.Parameter[] methodParameters = method.getParameters();
            if (methodParameters != null) {
                for (int i = 0; i < methodParameters.length; i++) {
                    parseMethodParameter(methodParameters[i], methodName, methodObj, attributes);
                }
            }
        } else {
            throw new NoSuchMethodException("Cannot found method " + methodName + " on class " +
                    clazz.getName());
        }
    }

    private static void parseMethodParameter(org.ixretia.wasp.dd.Attributes.Class.Method.Parameter parameter, String methodName, Method method, Attributes attributes) throws NoSuchMethodException {
        int parameterNumber = parameter.getNumber();
        // Valid numbers count from zero. For a method with 2 parameters, numbers 0 and 1 are
        // accepted, and number 2 throws.
        if (method.getParameterTypes().length > parameterNumber) {
            org.ixretia.wasp.dd.Attributes.Class.Attribute[]  methodParamterAttrs = parameter.getAttributes();
            if (methodParamterAttrs != null) {
                Map map = new HashMap();
                // The attributes are stored under the Method plus the parameter number, not under
                // a separate reflective parameter object.
                attributes.set(method, parameterNumber, map);
                for (int i = 0; i < methodParamterAttrs.length; i++) {
                    map.put(methodParamterAttrs[i].getKey(), methodParamterAttrs[i].getValue());
                }
            }
        } else {
            throw new NoSuchMethodException("Cannot found method  " + methodName + " with " +
                    parameterNumber + " paramter(s) on class " +
                    method.getDeclaringClass().getName());
        }
    }

    /**
     * The method name from the configuration is passed as the descriptor; resolving it to a Method
     * is left entirely to MethodResolverHelper.
     */
    private static Method parseMethodDescriptor(Class clazz, String methodDescriptor) throws NoSuchMethodException {
        return MethodResolverHelper.resolveMethod(clazz, methodDescriptor);
    }
}
