package com.garnetor.util.javaparser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The methods of one class as its source declares them.
 */
public class ClassInfo {

    private final String name;

    private final List methods = new ArrayList();

    ClassInfo(String name) {
        this.name = name;
    }

    /**
     * The binary name of the class, e.g. "com.x.Outer$Inner".
     */
    public String getName() {
        return name;
    }

    void addMethodInfo(MethodInfo methodInfo) {
        methods.add(methodInfo);
    }

    /**
     * The source declaration of the method, or null. Methods are matched by name, parameter
     * count and parameter types; when the types cannot be told from the source (e.g. type
     * variables), a single declaration with that name and count is taken.
     */
    public MethodInfo getMethodInfo(Method method) {
        Class[] params = method.getParameterTypes();
        List candidates = new ArrayList();
        for (int i = 0; i < methods.size(); i++) {
            MethodInfo info = (MethodInfo) methods.get(i);
            if (info.getName().equals(method.getName()) && info.getParameterTypes().length == params.length) {
                candidates.add(info);
            }
        }
        for (int i = 0; i < candidates.size(); i++) {
            MethodInfo info = (MethodInfo) candidates.get(i);
            if (typesMatch(info.getParameterTypes(), params)) {
                return info;
            }
        }
        return (candidates.size() == 1) ? (MethodInfo) candidates.get(0) : null;
    }

    private static boolean typesMatch(String[] sourceTypes, Class[] classes) {
        for (int i = 0; i < classes.length; i++) {
            if (!typeMatches(sourceTypes[i], classes[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * "String[]" matches String[].class: the dimensions must agree, and the name must be the
     * class's full name or end its source name, e.g. "Entry" or "Map.Entry" for Map.Entry.
     */
    private static boolean typeMatches(String sourceType, Class type) {
        String typeName = sourceType;
        int dims = 0;
        while (typeName.endsWith("[]")) {
            typeName = typeName.substring(0, typeName.length() - 2);
            dims++;
        }
        while (type.isArray()) {
            type = type.getComponentType();
            dims--;
        }
        if (dims != 0) {
            return false;
        }
        String className = type.getName().replace('$', '.');
        return className.equals(typeName) || className.endsWith("." + typeName);
    }

    public String toString() {
        return "ClassInfo: " + name + " " + methods;
    }
}
