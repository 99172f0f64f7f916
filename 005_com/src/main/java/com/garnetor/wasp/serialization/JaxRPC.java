package com.garnetor.wasp.serialization;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.wasp.types.Holder;

/**
 * Access to parameter holders: the JAX-RPC holders (javax.xml.rpc.holders, value in the public
 * field "value") and the holders of org.garnetor.wasp.types.
 */
public final class JaxRPC {

    /**
     * Value type name to the JAX-RPC holder class defined for it.
     */
    private static final Map holderTypes = new HashMap();

    static {
        holderTypes.put("boolean", "javax.xml.rpc.holders.BooleanHolder");
        holderTypes.put("byte", "javax.xml.rpc.holders.ByteHolder");
        holderTypes.put("short", "javax.xml.rpc.holders.ShortHolder");
        holderTypes.put("int", "javax.xml.rpc.holders.IntHolder");
        holderTypes.put("long", "javax.xml.rpc.holders.LongHolder");
        holderTypes.put("float", "javax.xml.rpc.holders.FloatHolder");
        holderTypes.put("double", "javax.xml.rpc.holders.DoubleHolder");
        holderTypes.put("java.lang.Boolean", "javax.xml.rpc.holders.BooleanWrapperHolder");
        holderTypes.put("java.lang.Byte", "javax.xml.rpc.holders.ByteWrapperHolder");
        holderTypes.put("java.lang.Short", "javax.xml.rpc.holders.ShortWrapperHolder");
        holderTypes.put("java.lang.Integer", "javax.xml.rpc.holders.IntegerWrapperHolder");
        holderTypes.put("java.lang.Long", "javax.xml.rpc.holders.LongWrapperHolder");
        holderTypes.put("java.lang.Float", "javax.xml.rpc.holders.FloatWrapperHolder");
        holderTypes.put("java.lang.Double", "javax.xml.rpc.holders.DoubleWrapperHolder");
        holderTypes.put("java.lang.String", "javax.xml.rpc.holders.StringHolder");
        holderTypes.put("java.lang.Object", "javax.xml.rpc.holders.ObjectHolder");
        holderTypes.put("java.math.BigDecimal", "javax.xml.rpc.holders.BigDecimalHolder");
        holderTypes.put("java.math.BigInteger", "javax.xml.rpc.holders.BigIntegerHolder");
        holderTypes.put("java.util.Calendar", "javax.xml.rpc.holders.CalendarHolder");
        holderTypes.put("javax.xml.namespace.QName", "javax.xml.rpc.holders.QNameHolder");
        holderTypes.put("byte[]", "javax.xml.rpc.holders.ByteArrayHolder");
    }

    private JaxRPC() {
    }

    /**
     * Tells whether the object is a holder.
     *
     * @param o the object
     * @return true for a JAX-RPC or wasp holder
     */
    public static boolean isHolder(Object o) {
        return o instanceof javax.xml.rpc.holders.Holder || o instanceof Holder;
    }

    /**
     * Tells whether the class is a holder class.
     *
     * @param c the class
     * @return true for a JAX-RPC or wasp holder class
     */
    public static boolean isHolder(Class c) {
        return javax.xml.rpc.holders.Holder.class.isAssignableFrom(c) || Holder.class.isAssignableFrom(c);
    }

    /**
     * Returns the value a holder holds, primitives wrapped.
     *
     * @param holder the holder
     * @return the value
     * @throws IllegalAccessException if the value field cannot be read
     */
    public static Object getHolderValue(Object holder) throws IllegalAccessException {
        if (holder instanceof Holder) {
            return ((Holder) holder).getObjectValue();
        }
        return getValueField(holder).get(holder);
    }

    /**
     * Sets the value of a holder; null sets a primitive value to its default.
     *
     * @param holder the holder
     * @param value the value, primitives wrapped
     * @throws IllegalAccessException if the value field cannot be written
     */
    public static void setHolderValue(Object holder, Object value) throws IllegalAccessException {
        if (holder instanceof Holder) {
            ((Holder) holder).setObjectValue(value);
            return;
        }
        Field field = getValueField(holder);
        if (value == null && field.getType().isPrimitive()) {
            value = Array.get(Array.newInstance(field.getType(), 1), 0);
        }
        field.set(holder, value);
    }

    /**
     * Returns the class of the value a holder holds.
     *
     * @param holder the holder
     * @return the value class
     */
    public static Class getHolderValueClass(Object holder) {
        if (holder instanceof Holder) {
            return ((Holder) holder).getValueClass();
        }
        return getValueField(holder).getType();
    }

    /**
     * Returns the JAX-RPC holder class defined for a value type.
     *
     * @param valueType the value type name, e.g. "int" or "java.lang.String"
     * @return the holder class name, or null when JAX-RPC defines none
     */
    public static String getJAXRPCHolderType(String valueType) {
        return (String) holderTypes.get(valueType);
    }

    /**
     * Returns the public "value" field of a JAX-RPC holder.
     */
    private static Field getValueField(Object holder) {
        try {
            return holder.getClass().getField("value");
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Not a holder (no public field value): " + holder.getClass().getName());
        }
    }
}
