package com.garnetor.wasp.serialization;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.xml.schema.SimpleTypeEnumExtension;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads and writes enumeration classes: classes whose constants are their own public static final
 * fields and which give the XML value of a constant through getValue().
 */
public final class EnumHelper {

    private EnumHelper() {
    }

    /**
     * Returns the XML value of an enumeration constant, as its getValue() method gives it.
     *
     * @param enumObject the constant
     * @return the value, or null when the class has no getValue() method
     */
    public static String getEnumValue(Object enumObject) {
        Method getValue;
        try {
            getValue = enumObject.getClass().getMethod("getValue", new Class[0]);
        } catch (NoSuchMethodException e) {
            return null;
        }
        try {
            Object value = getValue.invoke(enumObject, new Object[0]);
            return value == null ? null : value.toString();
        } catch (IllegalAccessException e) {
            throw new RuntimeWrappedException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeWrappedException(e.getTargetException());
        }
    }

    /**
     * Returns the name of the public static final field of the constant's class that holds the
     * constant.
     *
     * @param enumObject the constant
     * @return the field name, or null when no field holds it
     * @throws IllegalAccessException if a field cannot be read
     */
    public static String getEnumField(Object enumObject) throws IllegalAccessException {
        Field[] fields = getConstantFields(enumObject.getClass());
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].get(null) == enumObject) {
                return fields[i].getName();
            }
        }
        for (int i = 0; i < fields.length; i++) {
            if (enumObject.equals(fields[i].get(null))) {
                return fields[i].getName();
            }
        }
        return null;
    }

    /**
     * Returns the constant of the enumeration class that has the given XML value. The value is
     * matched against the schema's enumeration values of the fields (when the type has them),
     * then against getValue() of the constants, then against the field names.
     *
     * @param targetClass the enumeration class
     * @param value the XML value
     * @param type the schema type of the value
     * @return the constant
     * @throws MessageProcessingException if no constant has the value
     */
    public static Object deserializeEnumeration(Class targetClass, String value, Type type)
            throws MessageProcessingException {
        try {
            Field[] fields = getConstantFields(targetClass);
            SimpleTypeEnumExtension ext = type == null ? null
                    : (SimpleTypeEnumExtension) type.getExtension(SimpleTypeEnumExtension.NAME);
            if (ext != null) {
                for (int i = 0; i < fields.length; i++) {
                    String name = fields[i].getName();
                    if (value.equals(ext.getXMLValue(name))
                            || (name.startsWith("val") && value.equals(ext.getXMLValue(name.substring(3))))) {
                        return fields[i].get(null);
                    }
                }
            }
            for (int i = 0; i < fields.length; i++) {
                Object constant = fields[i].get(null);
                if (constant != null && value.equals(getEnumValue(constant))) {
                    return constant;
                }
            }
            for (int i = 0; i < fields.length; i++) {
                if (value.equals(fields[i].getName()) || ("val" + value).equals(fields[i].getName())) {
                    return fields[i].get(null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DeserializationException("Can not read constants of " + targetClass.getName(), e);
        }
        throw new DeserializationException("Value '" + value + "' is not a constant of " + targetClass.getName());
    }

    /**
     * Returns the public static final fields of the class whose type is the class itself.
     */
    private static Field[] getConstantFields(Class enumClass) {
        Field[] all = enumClass.getFields();
        int count = 0;
        Field[] found = new Field[all.length];
        for (int i = 0; i < all.length; i++) {
            int modifiers = all[i].getModifiers();
            if (Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers) && all[i].getType() == enumClass) {
                found[count++] = all[i];
            }
        }
        Field[] ret = new Field[count];
        System.arraycopy(found, 0, ret, 0, count);
        return ret;
    }
}
