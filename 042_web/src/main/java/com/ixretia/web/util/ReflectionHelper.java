/*
 * Walks an object graph along a path that split cuts into steps, and readStep resolves each step
 * against the object the previous step reached. Reading follows every step; setting and setter
 * lookup follow all steps but the last and then act on that last step. A bracket step indexes an
 * array or List, a step on a Map is a key lookup, and any other step is a bean property found
 * through Introspector, or else a public field. Values written to properties and fields pass
 * through convert to fit the target type, and getters are invoked through read. No state is kept
 * between calls.
 */
package com.ixretia.web.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes properties of objects by path: names separated by dots, each a bean property,
 * a public field or a map key, and "[i]" for the item i of an array or list ("domain.name",
 * "[2].alias", "values.[0]").
 */
public class ReflectionHelper {

    /** Whether values of the class are shown as one text (strings, numbers, booleans, chars). */
    public static boolean isPrimitive(Class type) {
        // Any subclass of Number, such as BigDecimal, also counts, not only the wrapper classes.
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class;
    }

    /** The value at the path, or null when a step on the way is null. */
    public Object readPropertyObject(Object obj, String path) throws PropertyAccessException {
        // An empty path addresses the object itself.
        if (path == null || path.length() == 0) {
            return obj;
        }
        String[] steps = split(path);
        Object o = obj;
        // The walk stops at the first null. For "domain.name" with a null domain the result is
        // null and no exception is thrown, while a missing property on a non-null object does
        // throw.
        for (int i = 0; i < steps.length && o != null; i++) {
            o = readStep(o, steps[i]);
        }
        return o;
    }

    /** Sets the value at the path. */
    public void setObjectProperty(Object obj, String path, Object value) throws PropertyAccessException {
        // Unlike readPropertyObject, path must not be null here, because split reads its length. A
        // path made only of dots, such as "..", gives no steps.
        String[] steps = split(path);
        if (steps.length == 0) {
            throw new PropertyAccessException("No property to set");
        }
        Object o = obj;
        // Only the steps before the last are read. For "[2].alias" the loop reaches item 2, and
        // alias is then written on that item.
        for (int i = 0; i < steps.length - 1 && o != null; i++) {
            o = readStep(o, steps[i]);
        }
        // A null on the way is an error here, because there is no object left to write into.
        if (o == null) {
            throw new PropertyAccessException("Null on the way to " + path);
        }
        writeStep(o, steps[steps.length - 1], value);
    }

    /** The setter of the last name of the path, on the object the rest of the path reaches. */
    public Method getWriteMethod(Object obj, String path) throws PropertyAccessException {
        String[] steps = split(path);
        Object o = obj;
        for (int i = 0; i < steps.length - 1 && o != null; i++) {
            o = readStep(o, steps[i]);
        }
        // With no steps the loop never runs and o is still obj, so the length test is what rejects
        // an empty path.
        if (o == null || steps.length == 0) {
            throw new PropertyAccessException("No object for " + path);
        }
        // Only a bean property can satisfy this. A final step naming a public field or a map key
        // has no setter, so it throws.
        PropertyDescriptor pd = descriptor(o.getClass(), steps[steps.length - 1]);
        if (pd == null || pd.getWriteMethod() == null) {
            throw new PropertyAccessException("No setter for " + path + " in " + o.getClass().getName());
        }
        return pd.getWriteMethod();
    }

    /**
     * Dots and '[' end the current name, and ']' ends a bracket step that keeps both brackets. So
     * "values.[0]" gives "values", "[0]" and "a[1].b" gives "a", "[1]", "b". Empty names between
     * consecutive dots are dropped.
     */
    private static String[] split(String path) {
        List l = new java.util.ArrayList();
        StringBuffer cur = new StringBuffer();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            if (c == '.') {
                if (cur.length() > 0) {
                    l.add(cur.toString());
                }
                cur.setLength(0);
            } else if (c == '[') {
                if (cur.length() > 0) {
                    l.add(cur.toString());
                }
                cur.setLength(0);
                // The '[' stays in the step so that readStep and writeStep recognise an index by
                // its first character.
                cur.append(c);
            } else {
                cur.append(c);
                if (c == ']') {
                    l.add(cur.toString());
                    cur.setLength(0);
                }
            }
        }
        // The last name has no terminator, so it is added here.
        if (cur.length() > 0) {
            l.add(cur.toString());
        }
        return (String[]) l.toArray(new String[0]);
    }

    private Object readStep(Object o, String step) throws PropertyAccessException {
        if (step.startsWith("[")) {
            // "[2]" gives 2. Text that is not a number throws NumberFormatException, and an index
            // out of range throws from Array.get or List.get; neither is wrapped in
            // PropertyAccessException.
            int index = Integer.parseInt(step.substring(1, step.length() - 1));
            if (o.getClass().isArray()) {
                return Array.get(o, index);
            }
            if (o instanceof List) {
                return ((List) o).get(index);
            }
            throw new PropertyAccessException("Not an array: " + o.getClass().getName());
        }
        // Maps are tested before bean properties, so the step "empty" on a map returns the entry
        // under that key, not isEmpty().
        if (o instanceof Map) {
            return ((Map) o).get(step);
        }
        // A readable property wins over a public field of the same name. The field is looked up
        // only when no getter exists.
        PropertyDescriptor pd = descriptor(o.getClass(), step);
        try {
            if (pd != null && pd.getReadMethod() != null) {
                return read(pd.getReadMethod(), o);
            }
            // getField finds public fields only, including inherited ones.
            Field f = o.getClass().getField(step);
            return f.get(o);
        } catch (NoSuchFieldException e) {
            throw new PropertyAccessException("No property " + step + " in " + o.getClass().getName());
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new PropertyAccessException("Can't read " + step, e.getTargetException());
        } catch (Exception e) {
            throw new PropertyAccessException("Can't read " + step, e);
        }
    }

    private void writeStep(Object o, String step, Object value) throws PropertyAccessException {
        if (step.startsWith("[")) {
            int index = Integer.parseInt(step.substring(1, step.length() - 1));
            if (o.getClass().isArray()) {
                // Index steps store the value as given, without convert.
                Array.set(o, index, value);
            } else if (o instanceof List) {
                ((List) o).set(index, value);
            } else {
                throw new PropertyAccessException("Not an array: " + o.getClass().getName());
            }
            return;
        }
        // The value is stored unconverted, with the step text as the key.
        if (o instanceof Map) {
            ((Map) o).put(step, value);
            return;
        }
        PropertyDescriptor pd = descriptor(o.getClass(), step);
        try {
            if (pd != null && pd.getWriteMethod() != null) {
                Method m = pd.getWriteMethod();
                m.setAccessible(true);
                // convert adapts the value to the property type, so "42 " given to an int setter
                // arrives as Integer 42.
                m.invoke(o, new Object[] {convert(value, pd.getPropertyType())});
                return;
            }
            Field f = o.getClass().getField(step);
            f.set(o, convert(value, f.getType()));
        } catch (NoSuchFieldException e) {
            throw new PropertyAccessException("No writable property " + step + " in " + o.getClass().getName());
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new PropertyAccessException("Can't set " + step, e.getTargetException());
        } catch (Exception e) {
            throw new PropertyAccessException("Can't set " + step, e);
        }
    }

    /** A null for a primitive type becomes its zero; a text becomes a number or boolean. */
    private static Object convert(Object value, Class type) {
        // Text is converted only for int, long, boolean and their wrappers; other types receive
        // the text as it is. Boolean.valueOf yields true only for "true" in any case, so "yes"
        // becomes false. A text that is not a number throws NumberFormatException, which writeStep
        // wraps.
        if (value instanceof String && !type.isInstance(value)) {
            String s = ((String) value).trim();
            if (type == int.class || type == Integer.class) return Integer.valueOf(s);
            if (type == long.class || type == Long.class) return Long.valueOf(s);
            if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(s);
        }
        // Method.invoke and Field.set cannot pass null for a primitive, so the type's zero is used
        // instead.
        if (value == null && type.isPrimitive()) {
            if (type == boolean.class) return Boolean.FALSE;
            if (type == long.class) return new Long(0);
            if (type == double.class) return new Double(0);
            if (type == float.class) return new Float(0);
            if (type == short.class) return new Short((short) 0);
            if (type == byte.class) return new Byte((byte) 0);
            if (type == char.class) return new Character((char) 0);
            // int is the only primitive property type still unhandled at this point.
            return new Integer(0);
        }
        return value;
    }

    /**
     * Calls a getter. A getter of a class hidden in a module (a certificate of the JDK's own
     * provider) is called through the same method of its public superclass or interface
     * (X509Certificate, Principal).
     */
    private static Object read(Method m, Object o) throws Exception {
        // Under the module system setAccessible can throw an unchecked exception. That is ignored
        // here, and the invoke below decides whether the call works.
        try {
            m.setAccessible(true);
        } catch (RuntimeException e) {
            // a module that does not open the class: the method is called as it is
        }
        try {
            return m.invoke(o, new Object[0]);
        } catch (IllegalAccessException e) {
            // The search goes from the runtime class up through its superclasses, trying each
            // class before its directly declared interfaces. The first public type that declares a
            // method with the same name and parameters is used to invoke the getter on o.
            for (Class k = o.getClass(); k != null; k = k.getSuperclass()) {
                Class[] types = k.getInterfaces();
                Class[] all = new Class[types.length + 1];
                all[0] = k;
                System.arraycopy(types, 0, all, 1, types.length);
                for (int i = 0; i < all.length; i++) {
                    if (java.lang.reflect.Modifier.isPublic(all[i].getModifiers())) {
                        try {
                            return all[i].getMethod(m.getName(), m.getParameterTypes()).invoke(o, new Object[0]);
                        } catch (NoSuchMethodException other) {
                            // not declared there
                        } catch (IllegalAccessException other) {
                            // hidden as well
                        }
                    }
                }
            }
            // When no public type works, the original access error is rethrown.
            throw e;
        }
    }

    /**
     * Names are those Introspector derives, such as "name" from getName or isName. The "class"
     * property inherited from Object is included, so the step "class" returns getClass(). An
     * introspection failure counts as no property, which makes the callers fall back to a field.
     */
    private static PropertyDescriptor descriptor(Class c, String name) {
        try {
            PropertyDescriptor[] pds = Introspector.getBeanInfo(c).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++) {
                if (pds[i].getName().equals(name)) {
                    return pds[i];
                }
            }
        } catch (IntrospectionException e) {
        }
        return null;
    }
}
