package com.garnetor.wasp.serialization;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.Type;

/**
 * Reads and builds the classes generated for a schema choice. Such a class has one public static
 * final int constant per alternative (the alternative's local name upper-cased, prefixed with
 * the class name and '_' when the class extends another choice), an int discriminator field
 * ("disc", or the uncapitalized class name followed by "Disc"), a getter per alternative
 * ("get" and the capitalized local name, prefixed with the class name likewise), the constant
 * EMPTY_CHOICE (-1) when no alternative may be chosen, and a constructor taking the
 * discriminator and the value (after those of the base choices).
 */
public final class ChoiceHelper {

    /**
     * Name of the constant of an empty choice.
     */
    private static final String EMPTY_CHOICE = "EMPTY_CHOICE";

    /**
     * Discriminator of an empty choice.
     */
    private static final int EMPTY_DISCRIMINATOR = -1;

    private ChoiceHelper() {
    }

    /**
     * Returns the alternative of a choice type that has the given element name; the name is
     * compared exactly first, then ignoring case.
     *
     * @param choiceType the choice type, or a type containing the choice
     * @param name the element name
     * @return the construct, or null
     */
    public static SchemaConstruct getChoiceConstruct(Type choiceType, String name) {
        SchemaConstruct ret = findConstruct(choiceType, name, false);
        return ret != null ? ret : findConstruct(choiceType, name, true);
    }

    private static SchemaConstruct findConstruct(Type type, String name, boolean ignoreCase) {
        if (type == null || type.getSubconstructs() == null) {
            return null;
        }
        SchemaConstruct[] list = type.getSubconstructs();
        for (int i = 0; i < list.length; i++) {
            if (list[i] == null) {
                continue;
            }
            if (list[i].getName() != null) {
                String localPart = list[i].getName().getLocalPart();
                if (ignoreCase ? localPart.equalsIgnoreCase(name) : localPart.equals(name)) {
                    return list[i];
                }
            } else if (list[i] instanceof Type) {
                SchemaConstruct found = findConstruct((Type) list[i], name, ignoreCase);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the discriminator of the alternative with the given element name.
     *
     * @param choiceClass the choice class
     * @param name the element name
     * @return the discriminator
     * @throws IllegalArgumentException if the class has no such alternative
     */
    public static int getChoiceClassDiscriminator(Class choiceClass, String name) {
        Field[] constants = getDiscriminatorConstants(choiceClass);
        String tag = name.toUpperCase();
        String prefixedTag = getPrefix(choiceClass) + tag;
        try {
            for (int i = 0; i < constants.length; i++) {
                if (constants[i].getName().equals(tag) || constants[i].getName().equals(prefixedTag)) {
                    return constants[i].getInt(null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
        throw new IllegalArgumentException("No alternative " + name + " in choice " + choiceClass.getName());
    }

    /**
     * Returns the class of the alternative with the given element name, as its getter declares
     * it.
     *
     * @param choiceClass the choice class
     * @param name the element name
     * @param value the value of the alternative, whose class is taken when there is no getter
     * @return the class
     */
    public static Class getChoiceClass(Class choiceClass, String name, Object value) {
        Method getter = findGetter(choiceClass, name);
        if (getter != null) {
            return getter.getReturnType();
        }
        return value != null ? value.getClass() : Object.class;
    }

    /**
     * Creates a choice instance with the given alternative chosen.
     *
     * @param choiceClass the choice class
     * @param discriminator the discriminator of the alternative
     * @param value the value of the alternative
     * @return the instance
     */
    public static Object newInstance(Class choiceClass, int discriminator, Object value) {
        Constructor[] constructors = choiceClass.getDeclaredConstructors();
        for (int i = 0; i < constructors.length; i++) {
            Class[] params = constructors[i].getParameterTypes();
            if (params.length < 2 || params.length % 2 != 0) {
                continue;
            }
            boolean pairs = true;
            for (int j = 0; j < params.length; j += 2) {
                pairs = pairs && params[j] == Integer.TYPE && params[j + 1] == Object.class;
            }
            if (!pairs) {
                continue;
            }
            Object[] args = new Object[params.length];
            for (int j = 0; j < params.length - 2; j += 2) {
                args[j] = new Integer(EMPTY_DISCRIMINATOR);
            }
            args[params.length - 2] = new Integer(discriminator);
            args[params.length - 1] = value;
            return construct(constructors[i], args);
        }
        throw new IllegalArgumentException("No (int, Object) constructor in choice " + choiceClass.getName());
    }

    /**
     * Creates a choice instance with no alternative chosen.
     *
     * @param choiceClass the choice class
     * @return the instance
     */
    public static Object newEmptyInstance(Class choiceClass) {
        return newInstance(choiceClass, EMPTY_DISCRIMINATOR, null);
    }

    /**
     * Tells whether no alternative of the choice is chosen.
     *
     * @param data the choice instance
     * @param choiceClassName the name of the choice class among the classes of the instance, or
     *                        null for the instance's own class
     * @return true for an empty choice
     */
    public static boolean isChoiceEmpty(Object data, String choiceClassName) {
        Class choiceClass = data.getClass();
        for (Class c = data.getClass(); choiceClassName != null && c != null; c = c.getSuperclass()) {
            if (c.getName().equals(choiceClassName)) {
                choiceClass = c;
            }
        }
        return canBeEmpty(choiceClass) && getDiscriminator(data, choiceClass) == EMPTY_DISCRIMINATOR;
    }

    /**
     * Returns the upper-cased name of the chosen alternative, without the class name prefix.
     *
     * @param data the choice instance
     * @param choiceClass the choice class among the classes of the instance
     * @return the name, or null when no constant has the discriminator
     */
    public static String getChoiceDiscriminatorString(Object data, Class choiceClass) {
        int discriminator = getDiscriminator(data, choiceClass);
        Field[] constants = getDiscriminatorConstants(choiceClass);
        String prefix = getPrefix(choiceClass);
        try {
            for (int i = 0; i < constants.length; i++) {
                if (constants[i].getInt(null) == discriminator) {
                    String tag = constants[i].getName();
                    return tag.startsWith(prefix) ? tag.substring(prefix.length()) : tag;
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
        return null;
    }

    /**
     * Returns the value of an alternative through its getter.
     *
     * @param data the choice instance
     * @param memberName the Java member name of the alternative
     * @return the value
     */
    public static Object getChoiceValue(Object data, String memberName) {
        Method getter = findGetter(data.getClass(), memberName);
        if (getter == null) {
            throw new IllegalArgumentException("No getter for " + memberName + " in " + data.getClass().getName());
        }
        try {
            return getter.invoke(data, new Object[0]);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeWrappedException(e.getTargetException());
        }
    }

    /**
     * Splits a choice class into its alternatives, in discriminator order.
     *
     * @param choiceClass the class
     * @param values receives the element names of the alternatives
     * @param fields receives the Java field names of the alternatives
     * @param getters receives the getter methods of the alternatives
     * @param parents receives the class declaring each alternative
     * @return false when the class is not a choice class
     */
    public static boolean decomposeChoice(Class choiceClass, List values, List fields, List getters, List parents) {
        if (getDiscriminatorField(choiceClass) == null) {
            return false;
        }
        Field[] constants = getDiscriminatorConstants(choiceClass);
        if (constants.length == 0) {
            return false;
        }
        String prefix = getPrefix(choiceClass);
        String classPrefix = uncapitalize(getSimpleName(choiceClass));
        List ordered = new ArrayList();
        try {
            for (int i = 0; i < constants.length; i++) {
                int pos = 0;
                while (pos < ordered.size() && ((Field) ordered.get(pos)).getInt(null) < constants[i].getInt(null)) {
                    pos++;
                }
                ordered.add(pos, constants[i]);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
        for (int i = 0; i < ordered.size(); i++) {
            String tag = ((Field) ordered.get(i)).getName();
            String name = tag.startsWith(prefix) ? tag.substring(prefix.length()) : tag;
            Method getter = findGetter(choiceClass, name);
            if (getter == null) {
                return false;
            }
            String mname = getter.getName().substring(3);
            if (prefix.length() > 0 && mname.startsWith(getSimpleName(choiceClass))) {
                mname = mname.substring(getSimpleName(choiceClass).length());
            }
            String elementName = uncapitalize(mname);
            String fieldName = elementName;
            Field[] declared = choiceClass.getDeclaredFields();
            for (int j = 0; j < declared.length; j++) {
                if (declared[j].getName().equalsIgnoreCase(elementName)
                        || declared[j].getName().equalsIgnoreCase(classPrefix + mname)) {
                    fieldName = declared[j].getName();
                }
            }
            values.add(elementName);
            fields.add(fieldName);
            getters.add(getter);
            parents.add(getter.getDeclaringClass());
        }
        return true;
    }

    /**
     * Tells whether the choice class allows no alternative to be chosen.
     *
     * @param choiceClass the class
     * @return true when the class has the EMPTY_CHOICE constant
     */
    public static boolean canBeEmpty(Class choiceClass) {
        Field[] fields = choiceClass.getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            if (EMPTY_CHOICE.equals(fields[i].getName()) && Modifier.isStatic(fields[i].getModifiers())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the discriminator constants declared by the class, EMPTY_CHOICE left out.
     */
    private static Field[] getDiscriminatorConstants(Class choiceClass) {
        Field[] declared = choiceClass.getDeclaredFields();
        List ret = new ArrayList();
        for (int i = 0; i < declared.length; i++) {
            int modifiers = declared[i].getModifiers();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers)
                    && declared[i].getType() == Integer.TYPE && !EMPTY_CHOICE.equals(declared[i].getName())) {
                ret.add(declared[i]);
            }
        }
        return (Field[]) ret.toArray(new Field[ret.size()]);
    }

    /**
     * Returns the discriminator field declared by the class, or null.
     */
    private static Field getDiscriminatorField(Class choiceClass) {
        String prefixed = uncapitalize(getSimpleName(choiceClass)) + "Disc";
        Field[] declared = choiceClass.getDeclaredFields();
        for (int i = 0; i < declared.length; i++) {
            if (declared[i].getType() == Integer.TYPE && !Modifier.isStatic(declared[i].getModifiers())
                    && ("disc".equals(declared[i].getName()) || prefixed.equals(declared[i].getName()))) {
                return declared[i];
            }
        }
        return null;
    }

    /**
     * Reads the discriminator of the given choice class level of the instance.
     */
    private static int getDiscriminator(Object data, Class choiceClass) {
        Field field = getDiscriminatorField(choiceClass);
        if (field == null) {
            throw new IllegalArgumentException(choiceClass.getName() + " is not a choice class");
        }
        try {
            field.setAccessible(true);
            return field.getInt(data);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    /**
     * Returns the prefix of the constant names: the upper-cased class name and '_' when the
     * discriminator field is prefixed too, else "".
     */
    private static String getPrefix(Class choiceClass) {
        Field field = getDiscriminatorField(choiceClass);
        if (field != null && !"disc".equals(field.getName())) {
            return getSimpleName(choiceClass).toUpperCase() + "_";
        }
        return "";
    }

    /**
     * Finds the getter of the alternative of the given name, with or without the class name
     * prefix, ignoring case.
     */
    private static Method findGetter(Class choiceClass, String name) {
        String plain = "get" + name;
        String prefixed = "get" + getSimpleName(choiceClass) + name;
        Method[] methods = choiceClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getParameterTypes().length == 0
                    && (methods[i].getName().equalsIgnoreCase(plain) || methods[i].getName().equalsIgnoreCase(prefixed))) {
                return methods[i];
            }
        }
        return null;
    }

    private static Object construct(Constructor constructor, Object[] args) {
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (InstantiationException e) {
            throw new RuntimeWrappedException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeWrappedException(e.getTargetException());
        }
    }

    private static String getSimpleName(Class c) {
        String name = c.getName();
        return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
    }

    private static String uncapitalize(String s) {
        if (s.length() == 0) {
            return s;
        }
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }
}
