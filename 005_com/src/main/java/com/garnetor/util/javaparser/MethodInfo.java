package com.garnetor.util.javaparser;

/**
 * One method as its source declares it: the name, the parameter types as written (type
 * arguments dropped, "[]" per dimension) and the parameter names.
 */
public class MethodInfo {

    private final String name;

    private final String[] parameterTypes;

    private final String[] parameterNames;

    MethodInfo(String name, String[] parameterTypes, String[] parameterNames) {
        this.name = name;
        this.parameterTypes = parameterTypes;
        this.parameterNames = parameterNames;
    }

    public String getName() {
        return name;
    }

    public String[] getParameterTypes() {
        return parameterTypes;
    }

    /**
     * A new array each call, so callers may change it.
     */
    public String[] getParameterNames() {
        return (String[]) parameterNames.clone();
    }

    public String toString() {
        StringBuffer ret = new StringBuffer(name).append('(');
        for (int i = 0; i < parameterTypes.length; i++) {
            if (i > 0) {
                ret.append(", ");
            }
            ret.append(parameterTypes[i]).append(' ').append(parameterNames[i]);
        }
        return ret.append(')').toString();
    }
}
