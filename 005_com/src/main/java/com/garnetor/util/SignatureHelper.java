package com.garnetor.util;

import java.lang.reflect.Method;

/**
 * Builds method signatures in the JVM descriptor form, e.g. "(Ljava/lang/String;[I)V", from
 * reflection objects or from Java type names such as "java.lang.String" or "int[]".
 */
public class SignatureHelper {

    private static final String[] PRIMITIVE_NAMES = {
        "boolean", "byte", "char", "short", "int", "long", "float", "double", "void"
    };

    private static final Class[] PRIMITIVE_CLASSES = {
        Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE, Integer.TYPE, Long.TYPE, Float.TYPE,
        Double.TYPE, Void.TYPE
    };

    private static final String[] PRIMITIVE_CODES = {
        "Z", "B", "C", "S", "I", "J", "F", "D", "V"
    };

    private SignatureHelper() {
    }

    /**
     * Returns the descriptor of the method's parameters and return type.
     */
    public static String getSignature(Method method) {
        return getSignature(method.getParameterTypes(), method.getReturnType());
    }

    /**
     * Returns the descriptor of a method with the given parameter and return types.
     */
    public static String getSignature(Class[] params, Class returnType) {
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < params.length; i++) {
            sb.append(typeCode(params[i]));
        }
        sb.append(')');
        sb.append(typeCode(returnType));
        return sb.toString();
    }

    private static String typeCode(Class c) {
        if (c.isArray()) {
            return "[" + typeCode(c.getComponentType());
        }
        if (c.isPrimitive()) {
            for (int i = 0; i < PRIMITIVE_CLASSES.length; i++) {
                if (PRIMITIVE_CLASSES[i] == c) {
                    return PRIMITIVE_CODES[i];
                }
            }
        }
        return "L" + c.getName().replace('.', '/') + ";";
    }

    /**
     * Returns the descriptor code of a Java type name such as "int", "java.lang.String" or
     * "byte[][]"; of a declaration such as "int[] count" only the type counts.
     */
    private static String typeCode(String typeName) {
        typeName = typeName.trim();
        if (typeName.indexOf(' ') > 0) {
            typeName = typeName.substring(0, typeName.indexOf(' '));
        }
        if (typeName.endsWith("[]")) {
            return "[" + typeCode(typeName.substring(0, typeName.length() - 2));
        }
        for (int i = 0; i < PRIMITIVE_NAMES.length; i++) {
            if (PRIMITIVE_NAMES[i].equals(typeName)) {
                return PRIMITIVE_CODES[i];
            }
        }
        return "L" + typeName.replace('.', '/') + ";";
    }

    /**
     * Returns the descriptor of a method with the given Java return and parameter type names.
     */
    public static String methodTypeToSignature(String returnType, String[] args) {
        return methodTypeToSignature(args) + typeCode(returnType);
    }

    /**
     * Returns the parameter part "(...)" of the descriptor of the given Java type names.
     */
    public static String methodTypeToSignature(String[] args) {
        StringBuffer sb = new StringBuffer("(");
        for (int i = 0; i < args.length; i++) {
            sb.append(typeCode(args[i]));
        }
        sb.append(')');
        return sb.toString();
    }

    /**
     * Returns the Java name of the class, with "[]" for each array dimension, e.g. "int[]".
     */
    public static String convertName(Class c) {
        if (c.isArray()) {
            return convertName(c.getComponentType()) + "[]";
        }
        return c.getName();
    }
}
