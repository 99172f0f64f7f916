package com.garnetor.util;

import java.lang.reflect.Method;

/**
 * Finds a method of a class from a descriptor: a plain method name, or a name followed by its
 * signature as made by {@link SignatureHelper}, e.g. "setName(Ljava/lang/String;)V" or just
 * "setName(Ljava/lang/String;)".
 */
public class MethodResolverHelper {

    private MethodResolverHelper() {
    }

    /**
     * Returns the matching public (possibly inherited) or declared method, or null when none
     * matches. A plain name matches the first method of that name.
     */
    public static Method resolveMethod(Class clazz, String descriptor) {
        String name = descriptor;
        String signature = null;
        int p = descriptor.indexOf('(');
        if (p >= 0) {
            name = descriptor.substring(0, p).trim();
            signature = descriptor.substring(p).trim();
        }
        Method m = find(clazz.getMethods(), name, signature);
        if (m == null) {
            m = find(clazz.getDeclaredMethods(), name, signature);
        }
        return m;
    }

    private static Method find(Method[] methods, String name, String signature) {
        for (int i = 0; i < methods.length; i++) {
            if (!methods[i].getName().equals(name)) {
                continue;
            }
            if (signature == null) {
                return methods[i];
            }
            String full = SignatureHelper.getSignature(methods[i]);
            if (full.equals(signature) || full.substring(0, full.indexOf(')') + 1).equals(signature)) {
                return methods[i];
            }
        }
        return null;
    }
}
